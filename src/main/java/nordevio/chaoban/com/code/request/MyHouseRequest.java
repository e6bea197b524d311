/*
 * Carries a property query: the fixed Ten/myhouse pair and the hid passed to the constructor.
 */
package nordevio.chaoban.com.code.request;

/**
 * 我的房产
 */
public class MyHouseRequest {
    public final String model = "Ten";
    public final String action = "myhouse";

    public long hid;//房产id

    public MyHouseRequest(long hid) {
        this.hid = hid;
    }
}
