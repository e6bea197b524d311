/*
 * Carries a fee query: the fixed Pay/fee pair plus the id given to the only constructor.
 */
package nordevio.chaoban.com.code.request;

/**
 * 水电煤查询
 */
public class FeeRequest {

    public final String model = "Pay";
    public final String action = "fee";

    public long id;

    public FeeRequest(long id) {
        this.id = id;
    }

}
