/*
 * Holds a paged fee-list query; page starts at 1, and time stays 0 until the caller sets it.
 */
package nordevio.chaoban.com.code.request;

/**
 * 房产费用查询
 */
public class PropertyFeesListRequest {

    public String model = "Pay";
    //页码，默认第一页数据
    public int page = 1;

    public String action = "myfeelist";

    public long time;//时间戳(查询当前时间往前 3个月的数据)
}
