package nordevio.chaoban.com.code.bean;

/**
 * Holds one message text and its date as a raw long.
 */
public class Notify {
    public long date;
    public String msg;
}
