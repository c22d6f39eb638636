// Stand-in for the B4A runtime's Common keywords (not served by any registry): the calls that the
// generated code makes, with waits and delayed sub calls run on the main looper.
package anywheresoftware.b4a.keywords;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

public class Common {
    /**
     * Density is fixed at 1 in this stub, while B4A gives the display's scale factor (2 on a 320
     * dpi screen, since 320 / 160 = 2).
     */
    public static float Density = 1f;
    private static final Random random = new Random();
    /** Parked subs, each {event, ba, sub, sender}; used on the main thread only. */
    private static final ArrayList<Object[]> waiting = new ArrayList<Object[]>();

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Asc(char c) {
        return c;
    }

    /** From min to max - 1. */
    public static int Rnd(int min, int max) {
        return min + random.nextInt(max - min);
    }

    public static String BytesToString(byte[] data, int start, int length, String charset) throws Exception {
        return new String(data, start, length, charset);
    }

    public static Map createMap(Object[] keysAndValues) {
        LinkedHashMap<Object, Object> m = new LinkedHashMap<Object, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put(keysAndValues[i], keysAndValues[i + 1]);
        return AbsObjectWrapper.ConvertToWrapper(new Map(), m);
    }

    public static void LogImpl(String id, String message, int color) {
        // The color is ignored in this stub, while B4A's LogColor shows it in the IDE's log.
        Log.i("B4A", message);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** No progress dialog is shown in this process, so there is none to hide. */
    public static void ProgressDialogHide() {
    }

    public static B4AException LastException(BA ba) {
        return AbsObjectWrapper.ConvertToWrapper(new B4AException(), ba.lastException);
    }

    /** Parks the sub until the event comes from the sender (any sender when it is null). */
    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        waiting.add(new Object[] {event.toLowerCase(), ba, sub, sender});
    }

    public static void CallSubDelayed(BA ba, Object component, String sub) {
        // This stub only calls a static method of component, taken as a Class, and never starts
        // anything, while B4A's CallSubDelayed starts a target activity or service that isn't
        // running.
        deliver(component, sub, null, new Object[0]);
    }

    public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) {
        deliver(component, sub, arg, new Object[] {arg});
    }

    public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
        deliver(component, sub, arg1, new Object[] {arg1, arg2});
    }

    /** The sub's caller, if it waits for "complete" on this sub, later resumes with the value. */
    public static void ReturnFromResumableSub(BA.ResumableSub sub, Object value) {
        deliver(null, "complete", sub, new Object[] {value});
    }

    /**
     * Later, on the main looper: resumes the first sub parked for the event from this sender, else
     * calls the component's sub "_" + event.
     */
    private static void deliver(final Object component, String sub, final Object sender, final Object[] args) {
        final String event = sub.toLowerCase();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    for (Object[] w : waiting) {
                        if (w[0].equals(event) && (w[3] == null || unwrap(w[3]) == unwrap(sender))) {
                            waiting.remove(w);
                            ((BA.ResumableSub) w[2]).resume((BA) w[1], args);
                            return;
                        }
                    }
                    if (component == null)
                        return;
                    for (Method m : ((Class<?>) component).getMethods()) {
                        if (m.getName().equals("_" + event) && m.getParameterTypes().length == args.length) {
                            m.invoke(null, args);
                            return;
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static Object unwrap(Object o) {
        return o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObject() : o;
    }

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }
}
