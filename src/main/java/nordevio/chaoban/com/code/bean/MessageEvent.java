package nordevio.chaoban.com.code.bean;

/**
 * Carries one string; the constructor stores it as given.
 */
public class MessageEvent {
    public MessageEvent(String event){
        this.event = event;
    }
    public String event;
}
