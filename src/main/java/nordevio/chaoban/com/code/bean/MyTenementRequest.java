package nordevio.chaoban.com.code.bean;

/**
 * Every new instance starts with these fixed model, random and action values.
 */
public class MyTenementRequest {
    public String model = "Ten";
    public int random = 1;
    public String action = "mytenement";
}
