/*
 * Carries the phone number for an SMS code request under the fixed Reg/sms pair.
 */
package nordevio.chaoban.com.code.request;

/**
 * 获取短信
 */
public class SmsRequest {
    public final String model = "Reg";
    public final String action = "sms";
    public String phone;

    public SmsRequest(String phone) {
        this.phone = phone;
    }
}
