// Stand-in for the SMS-code service (cn.smssdk): no SMS is sent. getVerificationCode makes a
// 4-digit code for the phone and writes it to the log; submitVerificationCode checks a code against
// it. Results go to the registered EventHandlers on the calling thread.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + phone, code);
        }
        // No SMS goes out here, unlike the SMSSDK service, which has its servers text the code to
        // the phone; the code is only written to the log, so a tester reads it from there.
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        boolean ok;
        synchronized (SMSSDK.class) {
            ok = code != null && code.equals(codes.get(country + phone));
            if (ok) {
                codes.remove(country + phone);
            }
        }
        if (ok) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    private static void report(int event, int result, Object data) {
        List<EventHandler> list;
        synchronized (SMSSDK.class) {
            list = new ArrayList<>(handlers);
        }
        for (EventHandler handler : list) {
            handler.afterEvent(event, result, data);
        }
    }
}
