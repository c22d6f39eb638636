// Stand-in for the B4A runtime's ServiceHelper (not served by any registry): the service's foreground
// mode and the starter service's start plumbing.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** Called once the process's BA is built; from then on start commands run at once. */
    public static void init() {
        StarterHelper.ready = true;
    }

    public void StopAutomaticForeground() {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }

    public static class StarterHelper {
        static boolean ready;
        private static final ArrayList<Runnable> waitForLayout = new ArrayList<Runnable>();

        public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> ba) {
            context.startService(intent);
        }

        /** Runs the start now and returns true when the process is ready; else returns false. */
        public static boolean onStartCommand(BA ba, Runnable start) {
            if (!ready)
                return false;
            start.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            waitForLayout.add(r);
        }

        /** Each queued start removes itself when it has run. */
        public static void removeWaitForLayout() {
            waitForLayout.remove(0);
        }

        public static void runWaitForLayouts() {
            for (Runnable r : new ArrayList<Runnable>(waitForLayout))
                r.run();
        }

        /** The intent that a receiver forwarded, else the starting intent itself. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            Intent forwarded = intent == null ? null : (Intent) intent.getParcelableExtra("b4a_internal_intent");
            return AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), forwarded != null ? forwarded : intent);
        }
    }
}
