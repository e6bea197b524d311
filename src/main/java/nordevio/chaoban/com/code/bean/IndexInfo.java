/*
 * Public-field data holder for one listed item: ids, name, picture, description, link and creation
 * time.
 */
package nordevio.chaoban.com.code.bean;

public class IndexInfo {
    public long tid;
    public long id;
    public String name;
    public String pic;
    public String desc;
    public long createat;
    public String link;
}
