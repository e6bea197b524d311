/*
 * Carries a single event string, set through the constructor and readable as a public field.
 */
package nordevio.chaoban.com.code.bean;

public class MessageEvent {
    public MessageEvent(String event){
        this.event = event;
    }
    public String event;
}
