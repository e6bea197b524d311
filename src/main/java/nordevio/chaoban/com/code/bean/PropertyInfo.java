package nordevio.chaoban.com.code.bean;

/**
 * Plain holder; fromtime and endtime are raw longs with no unit fixed here.
 */
public class PropertyInfo {
    public long id;
    public long fromtime;
    public long endtime;
    public String tname;
    public String hname;
    public long tid;
}
