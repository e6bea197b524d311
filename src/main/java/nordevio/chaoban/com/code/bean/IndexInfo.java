package nordevio.chaoban.com.code.bean;

/**
 * Plain holder with public fields and no logic; callers set each field directly.
 */
public class IndexInfo {
    public long tid;
    public long id;
    public String name;
    public String pic;
    public String desc;
    public long createat;
    public String link;
}
