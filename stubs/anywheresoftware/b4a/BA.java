// Stand-in for the B4A runtime's BA (not served by any registry): a module's subs by name, event
// raising, and the conversions that the generated code calls.
package anywheresoftware.b4a;

import android.app.Service;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class BA {
    public static Context applicationContext;
    public final HashMap<String, Method> htSubs = new HashMap<String, Method>();
    public Service service;
    public boolean activityPaused = true;
    public Exception lastException;

    /**
     * This stub keeps only the context and ignores layout, parent, package name and class name,
     * unlike the B4A runtime, which keeps them.
     */
    public BA(Context context, Object layout, BA parent, String packageName, String className) {
        applicationContext = context.getApplicationContext();
    }

    /** Keeps each static sub "_name" of the module under "name". */
    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_"))
                htSubs.put(m.getName().substring(1).toLowerCase(), m);
        }
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    /** Calls the sub of the event's name with the params when the module has it; returns its result. */
    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
        // This stub ignores sender, allowDuringPause and throwErrorIfMissingSub: a missing sub
        // gives null and a paused module still gets the event, unlike the B4A runtime, which
        // honors those flags.
        Method m = htSubs.get(event.toLowerCase());
        if (m == null)
            return null;
        try {
            return m.invoke(null, params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public Object runHook(String hook, Object target, Object[] args) {
        return raiseEvent2(target, true, hook, false, args);
    }

    public void setActivityPaused(boolean paused) {
        activityPaused = paused;
    }

    public void setLastException(Exception e) {
        lastException = e;
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    /** A whole number is written without ".0". */
    public static String NumberToString(double d) {
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }

    public static char ObjectToChar(Object o) {
        return o instanceof Character ? (Character) o : String.valueOf(o).charAt(0);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    /** A sub that can wait: resume runs it from its state until it waits or ends. */
    public abstract static class ResumableSub {
        public int state;
        public int catchState;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }
}
