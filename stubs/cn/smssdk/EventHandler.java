// Stand-in for the Mob SMS SDK (cn.smssdk, not served by any registry): the event listener.
package cn.smssdk;

public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
