/*
 * Carries a repair application under the fixed Rep/applyfor pair; the store id, property id, item,
 * description and picture are all set once by the single constructor.
 */
package nordevio.chaoban.com.code.request;

/**
 * 报修申请
 */
public class RepairRequest {
    public final String model = "Rep";
    public final String action = "applyfor";
    public long tid;//所属社区店id
    private long hid;//我的房产id
    public String goods; //维修物品
    public String content; //维修内容；
    public String pic; //图片内容；

    public RepairRequest(long tid, long hid, String goods, String content, String pic) {
        this.tid = tid;
        this.hid = hid;
        this.goods = goods;
        this.content = content;
        this.pic = pic;
    }

}
