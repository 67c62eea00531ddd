// Stand-in for the B4A Core library (anywheresoftware.b4a.objects.ServiceHelper): foreground-service glue of a B4A
// service. Here the Starter service does not gate the other components: they start at once.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    private final Service service;

    public ServiceHelper(Service service) {
        this.service = service;
    }

    /** One-time setup of the process: nothing is needed here. */
    public static void init() {
    }

    public void StartForeground(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public void StopForeground(int id) {
        service.stopForeground(true);
    }

    public static class StarterHelper {
        /** True: the activity goes on now. */
        public static boolean startFromActivity(Activity activity, BA ba, Runnable waitForLayout, boolean unused) {
            return true;
        }

        /** True: the service raises Service_Create now. */
        public static boolean startFromServiceCreate(BA ba, boolean unused) {
            return true;
        }

        /** Runs the start of the service now. */
        public static boolean onStartCommand(BA ba, Runnable handleStart) {
            handleStart.run();
            return true;
        }

        public static void addWaitForLayout(Runnable r) {
            r.run();
        }

        public static void removeWaitForLayout() {
        }

        /** Wraps the start intent, or the receiver's original intent that it carries. */
        public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
            if (intent != null && intent.hasExtra("b4a_internal_intent"))
                intent = intent.getParcelableExtra("b4a_internal_intent");
            IntentWrapper w = new IntentWrapper();
            w.setObject(intent);
            return w;
        }

        public static void startServiceFromReceiver(Context context, Intent intent, boolean unused, Class<?> cls) {
            context.startService(intent);
        }
    }
}
