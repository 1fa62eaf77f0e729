// Stand-in for the Mob SMS SDK (cn.smssdk): no SMS service is reachable here, so nothing is
// sent; every request reports a failure (result 0) to the registered handlers. The stand-in
// server, which cannot know a code, refuses any code typed in.
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private SMSSDK() {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String tempCode, String country, String phone) {
        String error = "短信服务不可用，验证码未发送";
        for (EventHandler handler : HANDLERS) {
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error);
        }
    }
}
