// Stand-in for the B4A runtime (anywheresoftware.b4a.keywords.Common): the built-in keywords of the language.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final String CRLF = "\n";
    public static float Density = 1;
    public static final File File = new File();
    public static final DateTime DateTime = new DateTime();
    public static final Regex Regex = new Regex();
    public static final B4AApplication Application = new B4AApplication();
    private static ProgressDialog progressDialog;

    public static class DialogResponse {
        public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
        public static final int CANCEL = DialogInterface.BUTTON_NEUTRAL;
    }

    public static boolean Not(boolean value) {
        return !value;
    }

    public static int Asc(char c) {
        return c;
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static double Power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static boolean IsNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String NumberFormat2(double number, int minimumIntegers, int maximumFractions,
            int minimumFractions, boolean groupingUsed) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMinimumIntegerDigits(minimumIntegers);
        nf.setMaximumFractionDigits(maximumFractions);
        nf.setMinimumFractionDigits(minimumFractions);
        nf.setGroupingUsed(groupingUsed);
        return nf.format(number);
    }

    public static List ArrayToList(Object[] array) {
        List list = new List();
        list.setObject(new ArrayList<Object>(Arrays.asList(array)));
        return list;
    }

    public static void LogImpl(String id, String message, int color) {
        // The color argument is ignored here, so the message goes to Logcat as plain info text,
        // while in B4A a LogColor message shows in that color in the IDE's logs.
        Log.i("B4A", message);
    }

    public static B4AException LastException(BA ba) {
        B4AException e = new B4AException();
        e.setObject(BA.lastException);
        return e;
    }

    public static Object Sender(BA ba) {
        return ba.sharedProcessBA.sender;
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        BALayout vg = ba.vg;
        int width = vg != null && vg.getWidth() > 0 ? vg.getWidth()
                : BA.applicationContext.getResources().getDisplayMetrics().widthPixels;
        return (int) (width * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        BALayout vg = ba.vg;
        int height = vg != null && vg.getHeight() > 0 ? vg.getHeight()
                : BA.applicationContext.getResources().getDisplayMetrics().heightPixels;
        return (int) (height * percent / 100);
    }

    /** Lets the messages already waiting on the main thread run. */
    public static void DoEvents() {
        if (Looper.myLooper() != Looper.getMainLooper())
            return;
        final boolean[] reached = {false};
        new Handler(Looper.getMainLooper()).post(() -> reached[0] = true);
        Msgbox.waitUntil(() -> reached[0]);
    }

    /** Calls the sub of the component (its class) with the argument, at once, and returns its result. */
    public static Object CallSubNew2(BA ba, Object component, String sub, Object argument) throws Exception {
        Class<?> cls = componentClass(component);
        for (Method m : cls.getDeclaredMethods()) {
            if (m.getName().equals("_" + sub.toLowerCase(BA.cul)) && m.getParameterTypes().length == 1) {
                try {
                    m.setAccessible(true);
                    return m.invoke(null, argument);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        BA.LogInfo("CallSub: sub " + sub + " not found in " + cls.getName());
        return null;
    }

    /** Calls the sub (no arguments) of the component once the main thread's waiting messages have run. */
    public static void CallSubDelayed(BA ba, final Object component, final String sub) {
        BA.handler.post(() -> {
            try {
                Method m = componentClass(component).getDeclaredMethod("_" + sub.toLowerCase(BA.cul));
                m.setAccessible(true);
                m.invoke(null);
            } catch (InvocationTargetException e) {
                Log.e("B4A", "Error occurred in sub " + sub, e.getCause());
            } catch (Exception e) {
                Log.e("B4A", "CallSubDelayed: sub " + sub + " not called", e);
            }
        });
    }

    private static Class<?> componentClass(Object component) throws ClassNotFoundException {
        if (component instanceof Class)
            return (Class<?>) component;
        return Class.forName(BA.packageName + "." + String.valueOf(component).toLowerCase(BA.cul));
    }

    /** True while the component (a service or activity) is not running. */
    public static boolean IsPaused(BA ba, Object component) throws Exception {
        BA componentBA = (BA) componentClass(component).getField("processBA").get(null);
        return componentBA == null || componentBA.isActivityPaused();
    }

    public static void StartService(BA ba, Object component) throws Exception {
        BA.applicationContext.startService(new Intent(BA.applicationContext, componentClass(component)));
    }

    public static void StartActivity(BA ba, Object component) throws Exception {
        Intent intent = new Intent(BA.applicationContext, componentClass(component));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BA.applicationContext.startActivity(intent);
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        // The sender argument is ignored in this stub, so any event of that name resumes the sub,
        // while in B4A a Wait For with a sender filter resumes only on events raised by that
        // sender.
        ba.waitFor(event, sub);
    }

    public static void ToastMessageShow(final CharSequence message, final boolean longDuration) {
        Runnable show = () -> Toast.makeText(BA.applicationContext, message,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper())
            show.run();
        else
            BA.handler.post(show);
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        Activity activity = Msgbox.activityOf(ba);
        if (activity == null)
            return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    /** Shows a modal message with up to three buttons ("" hides one) and returns the DialogResponse chosen. */
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        Activity activity = Msgbox.activityOf(ba);
        if (activity == null) {
            BA.LogInfo("Msgbox without a visible activity: " + title + " - " + message);
            return DialogResponse.CANCEL;
        }
        return Msgbox.showWithButtons(activity, new AlertDialog.Builder(activity).setTitle(title).setMessage(message),
                positive, cancel, negative, icon);
    }
}
