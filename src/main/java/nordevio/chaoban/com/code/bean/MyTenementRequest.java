/*
 * Request body whose defaults select the Ten model and the mytenement action, with random set to
 * 1.
 */
package nordevio.chaoban.com.code.bean;

public class MyTenementRequest {
    public String model = "Ten";
    public int random = 1;
    public String action = "mytenement";
}
