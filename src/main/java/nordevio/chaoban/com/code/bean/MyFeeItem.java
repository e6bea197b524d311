/*
 * Public-field record pairing two ids and their names with a remark and a status code.
 */
package nordevio.chaoban.com.code.bean;

public class MyFeeItem {
    public long id;
    public long tid;
    public long hid;
    public String desc; //remark
    public String hname;
    public String tname;
    public int status;
}
