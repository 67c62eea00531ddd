// Host launcher (not part of the app): starts the program under Robolectric, its host here, and takes a user's
// input on standard input, one command a line: views, click NAME, longclick NAME, type NAME TEXT, pick N
// (item or button N of the open dialog; pick FOLDER answers the folder picker, pick - cancels it),
// screen FILE.png, wait SECONDS, quit. NAME is a view's tag or text (after click and longclick, the rest of the
// line), NAME#2 the second match.
// Run by the README's start command; -Dpos=R or C installs the POS app first.
package norraNo.ital;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.Msgbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private volatile boolean quit;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure f : result.getFailures())
            System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host.reset();
        String pos = System.getProperty("pos", "");
        if (!pos.isEmpty())
            System.out.println("POS app installed: " + Host.posPackage(pos) + " (" + Host.installPos(pos) + ")");
        StandIns.start();
        Host.boot();
        Host.startMain();
        System.out.println("App HTTP server: http://127.0.0.1:" + main._portaserver + "/");
        System.out.println("Exchange folder (INVIO's files, Tmp.sql, TmpRes*.txt): " + main._rootexportfolder);
        System.out.println("Commands: views, click NAME, longclick NAME, type NAME TEXT, pick N, screen FILE.png, wait SECONDS, quit");
        Handler main = new Handler(Looper.getMainLooper());
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null && !quit) {
                    final String command = line.trim();
                    if (command.startsWith("wait ")) {
                        Thread.sleep((long) (Double.parseDouble(command.substring(5).trim()) * 1000));
                        continue;
                    }
                    main.post(() -> execute(command));
                    if (command.equals("quit"))
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            quit = true;
        });
        input.setDaemon(true);
        input.start();
        int logged = 0;
        while (!quit) {
            List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("B4A");
            for (; logged < log.size(); logged++)
                System.out.println("log: " + log.get(logged).msg
                        + (log.get(logged).throwable != null ? " - " + log.get(logged).throwable : ""));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Host.pump();
            Thread.sleep(50);
        }
        Host.stop();
        StandIns.stop();
    }

    private void execute(String command) {
        try {
            String[] w = command.split(" ", 3);
            switch (w[0]) {
                case "views":
                    views();
                    break;
                case "click":
                    find(command.substring(6).trim()).performClick();
                    break;
                case "longclick":
                    find(command.substring(10).trim()).performLongClick();
                    break;
                case "type":
                    ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
                    break;
                case "pick":
                    pick(w[1]);
                    break;
                case "screen":
                    screen(w[1]);
                    break;
                case "quit":
                    Msgbox.dismiss(true);
                    quit = true;
                    break;
                case "":
                    break;
                default:
                    System.out.println("? unknown command: " + command);
            }
            if (!command.isEmpty() && !command.equals("quit"))
                System.out.println("ok: " + command);
        } catch (Exception e) {
            System.out.println("! " + command + ": " + e);
        }
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Every view of the open dialog, or of main's screen when none is open. */
    private static List<View> visible() {
        Dialog d = dialog();
        return Host.views(d != null ? d.getWindow().getDecorView() : Host.mainController.get().getWindow().getDecorView());
    }

    private static View find(String name) {
        int n = 1;
        int hash = name.lastIndexOf('#');
        if (hash > 0) {
            n = Integer.parseInt(name.substring(hash + 1));
            name = name.substring(0, hash);
        }
        for (View v : visible()) {
            if (!v.isShown())
                continue;
            boolean byTag = name.equals(String.valueOf(v.getTag()));
            boolean byText = v instanceof TextView && name.equals(((TextView) v).getText().toString());
            if ((byTag || byText) && --n == 0)
                return v;
        }
        throw new IllegalArgumentException("no view " + name);
    }

    private static void views() {
        Dialog d = dialog();
        if (Host.pickerOpen())
            System.out.println("folder picker open: pick FOLDER (or pick - to cancel)");
        if (d != null) {
            System.out.println("dialog: " + d.getClass().getSimpleName());
            ListView list = listOf(d);
            for (int i = 0; list != null && i < list.getCount(); i++)
                System.out.println("  item " + i + ": " + list.getItemAtPosition(i));
        }
        for (View v : visible()) {
            if (!(v instanceof TextView) && !(v.getTag() instanceof String))
                continue;
            System.out.println("  " + v.getClass().getSimpleName()
                    + (v.getTag() != null ? " tag=" + v.getTag() : "")
                    + (v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "")
                    + (v.isEnabled() ? "" : " (disabled)") + (v.isShown() ? "" : " (hidden)"));
        }
    }

    private static ListView listOf(Dialog d) {
        if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null)
            return ((AlertDialog) d).getListView();
        for (View v : visible())
            if (v instanceof ListView)
                return (ListView) v;
        return null;
    }

    /** pick N: item N of the dialog's list, or, past the items, its buttons; pick FOLDER answers the picker. */
    private static void pick(String what) {
        if (Host.pickerOpen()) {
            Host.answerPicker(what.equals("-") ? null : new File(what));
            return;
        }
        Dialog d = dialog();
        if (d == null)
            throw new IllegalStateException("no dialog open");
        int n = Integer.parseInt(what);
        ListView list = listOf(d);
        int items = list == null ? 0 : list.getCount();
        if (n < items) {
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
            return;
        }
        List<Button> buttons = new ArrayList<>();
        if (d instanceof AlertDialog)
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) d).getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE)
                    buttons.add(b);
            }
        if (n - items < buttons.size())
            buttons.get(n - items).performClick();
        else
            d.cancel();
    }

    private static void screen(String file) throws Exception {
        View root = Host.mainController.get().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        root.draw(c);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            c.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(c);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
