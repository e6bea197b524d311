package nordevio.chaoban.com.code.request;

/**
 * 水电煤查询
 */
public class FeeRequest {

    /**
     * Final, so the model/action pair cannot change after construction.
     */
    public final String model = "Pay";
    public final String action = "fee";

    public long id;

    public FeeRequest(long id) {
        this.id = id;
    }

}
