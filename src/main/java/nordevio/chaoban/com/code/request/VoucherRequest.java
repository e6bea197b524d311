/*
 * Carries a bill id and its certificate text under the fixed Pay/certificate pair.
 */
package nordevio.chaoban.com.code.request;

/**
 * 水电费缴费信息
 */
public class VoucherRequest {

    public final String model = "Pay";
    public final String action = "certificate";

    //账单id
    public long id;
    /**
     * 电子发票凭证
     */
    public String certificate;
}
