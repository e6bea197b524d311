/*
 * Carries a repair-list query for one page; the only constructor replaces the default page of 1.
 */
package nordevio.chaoban.com.code.request;

/**
 * 维修列表
 */
public class RepairListRequest {
    public final String model = "Rep";
    public final String action = "repairlist";
    //页码，默认第一页数据
    public int page = 1;

    public RepairListRequest(int page) {
        this.page = page;
    }
}
