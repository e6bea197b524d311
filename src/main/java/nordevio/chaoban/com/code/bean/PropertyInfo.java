/*
 * Ties one tenancy period, given as from and end times, to an id and two names.
 */
package nordevio.chaoban.com.code.bean;

public class PropertyInfo {
    public long id;
    public long fromtime;
    public long endtime;
    public String tname;
    public String hname;
    public long tid;
}
