// Stand-in for the B4A runtime (anywheresoftware.b4a.Msgbox): the modal dialogs. A dialog is shown and the
// main thread's messages run in a nested loop until it is closed, so the calling sub waits for the answer.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

public class Msgbox {
    public static boolean isDismissing;
    private static final ArrayList<Dialog> shown = new ArrayList<Dialog>();
    private static Method next;

    public static void dismiss(boolean closeAll) {
        isDismissing = true;
        for (Dialog d : new ArrayList<Dialog>(shown))
            d.dismiss();
        shown.clear();
    }

    /** Runs the main thread's messages, as its looper would, until done is true. */
    public static void waitUntil(BooleanSupplier done) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            while (!done.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
            return;
        }
        try {
            if (next == null) {
                next = MessageQueue.class.getDeclaredMethod("next");
                next.setAccessible(true);
            }
            MessageQueue queue = Looper.myQueue();
            while (!done.getAsBoolean()) {
                Message m = (Message) next.invoke(queue);
                if (m == null)
                    return;
                m.getTarget().dispatchMessage(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Shows the dialog and waits until it is closed. */
    public static void showAndWait(Dialog dialog) {
        final boolean[] closed = {false};
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                closed[0] = true;
            }
        });
        shown.add(dialog);
        dialog.show();
        waitUntil(() -> closed[0]);
        shown.remove(dialog);
    }

    /** Adds the buttons ("" hides one) and the icon, shows the dialog and returns the DialogResponse chosen. */
    public static int showWithButtons(Activity activity, AlertDialog.Builder b, String positive, String cancel,
            String negative, Bitmap icon) {
        final int[] answer = {DialogInterface.BUTTON_NEUTRAL};
        DialogInterface.OnClickListener click = (d, which) -> answer[0] = which;
        if (positive.length() > 0)
            b.setPositiveButton(positive, click);
        if (cancel.length() > 0)
            b.setNeutralButton(cancel, click);
        if (negative.length() > 0)
            b.setNegativeButton(negative, click);
        if (icon != null)
            b.setIcon(new BitmapDrawable(activity.getResources(), icon));
        showAndWait(b.create());
        return answer[0];
    }

    /** The activity a dialog of this module shows on, or null when none is visible. */
    public static Activity activityOf(BA ba) {
        if (ba != null && ba.activity != null)
            return ba.activity;
        BA activityBA = ba == null || ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
        return activityBA == null ? null : activityBA.activity;
    }
}
