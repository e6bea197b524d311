/*
 * One repair request: user, house and ids, goods, description text, a picture, creation time and
 * status.
 */
package nordevio.chaoban.com.code.bean;

public class RepairRecord {
    public long id;
    public long uid;
    public long hid;
    public long createat;
    public long tid;
    public String goods;
    public String content;
    public String pic;
    public int status;
}
