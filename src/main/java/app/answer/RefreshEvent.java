/*
 * Event with an int type, posted on EventBus after like or follow changes.
 */
package app.answer;

public class RefreshEvent {

    public static int TYPE_DEFAULT = 1;

    public RefreshEvent(int type){
        this.type = type;
    }
    public int type;
}
