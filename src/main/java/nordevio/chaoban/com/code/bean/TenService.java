/*
 * A service contact with a name, a phone number and a certificate picture, where type picks phone
 * or certificate.
 */
package nordevio.chaoban.com.code.bean;

public class TenService {

    public long createat;
    public long bid;
    public long id;
    public String name;
    public String phone;
    public String certificatepic; //证书
    public int type; //1:电话，2：证书

}
