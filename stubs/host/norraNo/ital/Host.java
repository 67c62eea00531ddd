// Host glue (not part of the app): plays the device's part under Robolectric for the launcher and the tests.
// It installs the POS app, starts main, delivers BOOT_COMPLETED, builds the services the app starts, brings main
// forward when the app starts it, runs the main looper, answers dialogs and sends HTTP requests to norrano.
package norraNo.ital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public final class Host {
    public static ActivityController<main> mainController;
    public static final LinkedHashMap<Class<?>, ServiceController<?>> services = new LinkedHashMap<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears what an earlier run left in the app's static fields, as a new process would. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {main.class, norrano.class, starter.class, httputils2service.class}) {
            set(c, "processBA", null);
            set(c, "mostCurrent", null);
        }
        set(main.class, "isFirst", true);
        set(main.class, "processGlobalsRun", false);
        set(main.class, "afterFirstLayout", false);
        mainController = null;
        services.clear();
    }

    /** Stops the services that were started (norrano's server frees its port). */
    public static void stop() {
        for (ServiceController<?> sc : services.values())
            sc.destroy();
        services.clear();
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static String posPackage(String pos) {
        return "C".equalsIgnoreCase(pos) ? "cashandra.italretail" : "cassandraRisto.ital";
    }

    /** Installs the POS app ("R" or "C") as the device would have it: its package and its files folder. */
    public static File installPos(String pos) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = posPackage(pos);
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app().getPackageManager()).installPackage(pi);
        File own = app().getExternalFilesDir(null);
        File dir = new File(own.getPath().replace(app().getPackageName(), pi.packageName));
        dir.mkdirs();
        return dir;
    }

    public static main startMain() {
        mainController = Robolectric.buildActivity(main.class).setup();
        pump();
        return mainController.get();
    }

    public static void boot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        pump();
    }

    /** Runs what is due on the main looper and starts what the app asked for, until nothing is left. */
    public static void pump() {
        ShadowApplication sa = shadowOf(app());
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent i;
            while ((i = sa.getNextStartedService()) != null) {
                startService(i);
                busy = true;
            }
            while ((i = sa.getNextStartedActivity()) != null) {
                bringForward(i);
                busy = true;
            }
        }
    }

    /** Lets the clock run on by the given time, in small steps, so that timers fire. */
    public static void advance(Duration d) {
        for (long ms = 0; ms < d.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pump();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void startService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            ServiceController sc = services.get(cls);
            if (sc == null) {
                sc = Robolectric.buildService((Class) cls, intent).create();
                services.put(cls, sc);
            }
            sc.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void bringForward(Intent intent) {
        if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(main.class.getName()))
            return;
        if (mainController == null) {
            mainController = Robolectric.buildActivity(main.class, intent).setup();
        } else {
            mainController.pause().newIntent(intent).resume();
        }
    }

    /** True while main waits for the system's folder picker (started by externalstorage). */
    public static boolean pickerOpen() {
        // every start is logged there, the plain ones (request code -1, e.g. StartActivity(Main)) too
        ShadowActivity.IntentForResult next = mainController == null ? null
                : shadowOf(mainController.get()).peekNextStartedActivityForResult();
        return next != null && next.requestCode >= 0;
    }

    /** Answers the folder picker as the user would: with the chosen folder, or cancelled when it is null. */
    public static void answerPicker(File folder) {
        ShadowActivity.IntentForResult request = shadowOf(mainController.get()).getNextStartedActivityForResult();
        shadowOf(mainController.get()).receiveResult(request.intent,
                folder == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                folder == null ? null : new Intent().setData(Uri.fromFile(folder)));
        pump();
    }

    /** Answers the next dialog that shows: the action runs inside the dialog's modal wait. */
    public static void onNextDialog(Consumer<Dialog> action) {
        final Dialog before = ShadowDialog.getLatestDialog();
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            int tries;

            public void run() {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d != before && d.isShowing())
                    action.accept(d);
                else if (tries++ < 10000)
                    h.post(this);
            }
        });
    }

    /** The view and every view inside it, each before its own children. */
    public static List<View> views(View v) {
        List<View> all = new ArrayList<>();
        all.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all.addAll(views(((ViewGroup) v).getChildAt(i)));
        return all;
    }

    /** Sends an HTTP request to the app's server and runs the main looper until the answer is there. */
    public static String request(int port, String path, String contentType, byte[] body) throws Exception {
        final Object[] result = new Object[1];
        Thread t = new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", contentType);
                    c.getOutputStream().write(body);
                }
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                result[0] = out.toString(StandardCharsets.UTF_8);
            } catch (Exception e) {
                result[0] = e;
            }
        });
        t.start();
        while (t.isAlive()) {
            pump();
            t.join(5);
        }
        pump();
        if (result[0] instanceof Exception)
            throw (Exception) result[0];
        return (String) result[0];
    }

    public static String get(String path) throws Exception {
        return request(main._portaserver, path, null, null);
    }
}
