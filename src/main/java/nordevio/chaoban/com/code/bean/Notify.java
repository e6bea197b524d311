/*
 * Holds one notification message together with its date as a long.
 */
package nordevio.chaoban.com.code.bean;

public class Notify {
    public long date;
    public String msg;
}
