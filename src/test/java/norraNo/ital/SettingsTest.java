/*
 * Exercises the settings screen of main under Robolectric through the activity's own handlers.
 * open boots the app, stores the send method and turns the named parameters into text editors by
 * blanking their Tipo. It then starts the activity with _inconfigprocedure set and returns
 * mostCurrent. Tests find views by tag or visible text, answer dialogs by queuing callbacks with
 * Host.onNextDialog and tapping list items with pick, then read the results back through param and
 * main's static fields. Editors whose layout cases the stored Tipo values never reach are built by
 * hand, with the tags those cases give them.
 */
package norraNo.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.keywords.Common;

/** The settings screen: each control through main's own subs on the built activity. */
public class SettingsTest extends AppTest {
    /** Boots, starts main and opens the settings screen for the send method, as SETTINGS does. */
    private static main open(int method, String... editorKeys) throws Exception {
        Host.boot();
        Host.startMain();
        set("ModSaveFE", method);
        // An empty Tipo makes _crea_row build a text editor for that parameter's row.
        for (String key : editorKeys)
            main._databasemain.ExecNonQuery2("update ParametriFE set Tipo='' where Chiave=?", Common.ArrayToList(new Object[] {key}));
        main._sendmethodid = method;
        main._inconfigprocedure = true;
        // Host.pump lets the activity finish starting, so mostCurrent and its views exist before
        // they are returned.
        Common.StartActivity(main.processBA, main.getObject());
        Host.pump();
        return main.mostCurrent;
    }

    /**
     * Views are searched in tree order; a matching tag or text returns the first hit, and no hit
     * fails the test.
     */
    private static View find(String name) {
        for (View v : Host.views(main.mostCurrent.getWindow().getDecorView()))
            if (name.equals(v.getTag()) || v instanceof TextView && name.equals(((TextView) v).getText().toString()))
                return v;
        throw new AssertionError("no view " + name);
    }

    /**
     * Works only for views whose background is a ColorDrawable; any other background throws
     * ClassCastException.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Taps the first item of the dialog's list that starts with the text. */
    private static void pick(Dialog d, String text) {
        // Uses the first ListView in the dialog and matches items by the start of their string
        // form, so "4 - " selects method 4.
        ListView lv = (ListView) Host.views(d.getWindow().getDecorView()).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        for (int i = 0; i < lv.getCount(); i++)
            if (String.valueOf(lv.getItemAtPosition(i)).startsWith(text)) {
                lv.performItemClick(lv.getChildAt(i), i, lv.getItemIdAtPosition(i));
                return;
            }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void showsTitleVersionMethodHeaderAndOneRowPerParameter() throws Exception {
        main m = open(4, "UtenteMail");
        assertTrue(m._pnl_main.getVisible());
        assertEquals("Gestione Parametri NorraNo CashAndra", m._lbl_titolo_settings.getText());
        assertEquals(-16249443, color(m._pnl_main.getObject()));
        assertEquals(" - 1.1717", m._lblversione.getText());
        assertEquals("Mail con file .XML allegato", m._btn_sceltametodoinvio.getText());
        // Panel 0 is the header row.
        assertEquals("Impostazioni:", text(m._pgdyellow._getpanel(0), 1));
        assertTrue(find("BottoneTest").isShown());
        // the header, the 10 parameters of method 4 (index, short description, the EditText of the row whose
        // Tipo is '', "?"), the spacer
        assertEquals(12, ((ViewGroup) ((ViewGroup) m._pgdyellow._asview().getObject()).getChildAt(0)).getChildCount());
        PanelWrapper user = m._pgdyellow._getpanel(3);
        assertEquals("2", text(user, 0));
        assertEquals("Nome Utente dell`indirizzo di posta elettronica", text(user, 1));
        EditText edit = (EditText) user.GetView(2).getObject();
        // The tag is the parameter key followed by "__", the part pConferma_Click splits on.
        assertEquals("UtenteMail__", edit.getTag());
        assertEquals("?", text(user, 3));
        PanelWrapper server = m._pgdyellow._getpanel(1);
        assertEquals("Server SMTP/SMTPS", text(server, 1));
        // The server row has no editor, so its "?" is the third view rather than the fourth.
        assertEquals("?", text(server, 2));
    }

    private static String text(PanelWrapper row, int i) {
        return ((TextView) row.GetView(i).getObject()).getText().toString();
    }

    /** On the default screen each text of the layout shows whole: no word broken, no line past the view's bottom. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTextOfTheLayoutShowsWhole() throws Exception {
        // NATIVE graphics mode measures text with real font metrics, so line breaks and heights
        // are meaningful.
        main m = open(5);
        // Runs the pending layout passes so getLayout and getHeight are populated.
        shadowOf(Looper.getMainLooper()).idle();
        for (TextView v : new TextView[] {m._lbl_titolo_settings.getObject(), m._btn_exitgriglia.getObject(),
                m._pconferma.getObject(), m._btn_sceltametodoinvio.getObject(), m._btntest.getObject(),
                m._btn_exit.getObject(), m._btn_exitsave.getObject()}) {
            Layout l = v.getLayout();
            String text = v.getText().toString();
            for (int i = 0; i < l.getLineCount(); i++) {
                int end = l.getLineEnd(i);
                // A line that ends other than at the end of the text must end on whitespace;
                // otherwise a word was broken across lines.
                assertTrue(text, end == text.length() || Character.isWhitespace(text.charAt(end - 1)));
            }
            assertTrue(text, l.getHeight() <= v.getHeight() - v.getTotalPaddingTop() - v.getTotalPaddingBottom());
        }
    }

    @Test
    public void theMethodIsChosenFromTheEnabledOnesAskingAgainUntilOneIsPicked() throws Exception {
        main m = open(1);
        // Method 1 has no connection test, so the Test button is hidden.
        assertFalse(find("BottoneTest").isShown());
        int[] items = new int[1];
        // The first chooser is cancelled after its items are counted; the next callback is queued
        // before the cancel so the chooser shown again is answered with method 4.
        Host.onNextDialog(d -> {
            items[0] = ((AlertDialog) d).getListView().getCount();
            Host.onNextDialog(d2 -> pick(d2, "4 - "));
            d.cancel();
        });
        m._btn_sceltametodoinvio.getObject().performClick();
        assertEquals(11, items[0]);
        assertEquals("4", param("ModSaveFE"));
        assertEquals(4, main._sendmethodid);
        assertEquals("Mail con file .XML allegato", m._btn_sceltametodoinvio.getText());
        // The rows are rebuilt for method 4, so row 1 now shows the SMTP server.
        assertEquals("Server SMTP/SMTPS", text(m._pgdyellow._getpanel(1), 1));
        assertTrue(find("BottoneTest").isShown());
    }

    @Test
    public void method2IsRefusedBelowAndroid6() throws Exception {
        main m = open(1);
        // Set after opening, so only the method check sees Android 5.1.
        main._sdkversion = 22;
        String[] seen = new String[1];
        Host.onNextDialog(d -> {
            // The second dialog is the refusal alert; its message is captured before it is closed.
            Host.onNextDialog(d2 -> {
                seen[0] = String.valueOf(shadowOf((AlertDialog) d2).getMessage());
                d2.cancel();
            });
            pick(d, "2 - ");
        });
        m._btn_sceltametodoinvio.getObject().performClick();
        assertEquals("Per questo tipo di salvataggio \u00e8 necessaria una versione di Android 6 o superiore.", seen[0]);
        // The refused choice leaves the stored method at 1.
        assertEquals("1", param("ModSaveFE"));
        assertEquals(1, main._sendmethodid);
    }

    @Test
    public void anEditOrAChoiceEnablesConfirmWhichSavesEachEditorThePrefixCleaned() throws Exception {
        main m = open(1, "PrefissoProgressivo1");
        // Set after opening; the cleaning below keeps only these characters.
        main._allowedprefixchars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        EditText edit = (EditText) find("PrefissoProgressivo1__");
        // _crea_row starts the EditText's tag with a hidden literal (read as ""), and pConferma_Click splits
        // the tag at "__" and compares the first part with another hidden literal: the sample prefix "__"
        // stands for them here, as the fields' sample values do in AppTest
        edit.setTag("__" + edit.getTag());
        // Confirm stays off until an editor changes.
        assertFalse(m._pconferma.getEnabled());
        // As the two cases show, the value is upper-cased, stripped of characters not in the
        // allowed set, cut to two characters and padded with a leading "0": " a-" becomes "A",
        // then "0A"; "b?c9" becomes "BC9", then "BC".
        edit.setText(" a-");
        assertTrue(m._pconferma.getEnabled());
        assertEquals(Color.GREEN, color(m._pconferma.getObject()));
        m._pconferma.getObject().performClick();
        assertEquals("0A", param("PrefissoProgressivo1"));
        // The editor is rewritten with the cleaned value as well.
        assertEquals("0A", edit.getText().toString());
        assertFalse(m._pconferma.getEnabled());
        assertEquals(Color.LTGRAY, color(m._pconferma.getObject()));
        edit.setText("b?c9");
        m._pconferma.getObject().performClick();
        assertEquals("BC", param("PrefissoProgressivo1"));
        // a list editor as _crea_row's case for a list builds it (the hidden Tipo literals never reach that case)
        SpinnerWrapper list = new SpinnerWrapper();
        list.Initialize(m.activityBA, "SceltaValore");
        list.Add("Lascia Invariato");
        list.Add("Rinomina");
        list.setSelectedIndex(0);
        list.setTag("@SPIN@__RinominaUSB");
        m._pplu.AddView(list.getObject(), 0, 0, 100, 50);
        // Pumped so any selection event raised by adding the list has run; Confirm must still be
        // off afterwards.
        Host.pump();
        assertFalse(m._pconferma.getEnabled());
        list.getObject().setSelection(1);
        Host.pump();
        assertTrue(m._pconferma.getEnabled());
        m._pconferma.getObject().performClick();
        // The index of the chosen item is stored: "Rinomina" is item 1.
        assertEquals("1", param("RinominaUSB"));
    }

    @Test
    public void helpShowsTheLongDescription() throws Exception {
        open(4);
        String[] seen = answerOk();
        // The first "?" in the tree belongs to the SMTP server row, whose long description is
        // shown.
        find("?").performClick();
        assertEquals("Informazioni sul parametro", seen[0]);
        assertTrue(seen[1].startsWith("Nome del Server SMTP/SMTPS che verr\u00e0 utilizzato per l'invio delle mail"));
    }

    private static String root() {
        return anywheresoftware.b4a.objects.streams.File.getDirRootExternal();
    }

    /** The path button as _crea_row's case for a path builds it (the hidden Tipo literals never reach that case). */
    private static ButtonWrapper pathButton(main m, String text) {
        ButtonWrapper b = new ButtonWrapper();
        b.Initialize(m.activityBA, "SceltaPercorso");
        // The parameter key sits between the two "__" separators of the tag.
        b.setTag("@BTN@__PercorsoSalvataggio__BP");
        b.setText(text);
        m._pplu.AddView(b.getObject(), 0, 0, 100, 50);
        return b;
    }

    @Test
    public void thePathIsChosenInTheFolderChooserAndTheLongClickRestoresTheDefault() throws Exception {
        main m = open(1);
        String root = root();
        // Created so the folder chooser has a "Fatture" entry to pick.
        new File(root, "Fatture").mkdirs();
        ButtonWrapper b = pathButton(m, root);
        Host.onNextDialog(d -> {
            pick(d, "Fatture");
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        b.getObject().performClick();
        assertEquals(root + "/Fatture", b.getText());
        assertTrue(m._pconferma.getEnabled());
        // A long click replaces the choice with the default FattureElettroniche folder under the
        // external root.
        b.getObject().performLongClick();
        assertEquals(root + "/FattureElettroniche", b.getText());
        set("PercorsoSalvataggio", "x");
        m._pconferma.getObject().performClick();
        assertEquals(root + "/FattureElettroniche", param("PercorsoSalvataggio"));
    }

    @Test
    public void method2StoresTheFolderChosenInThePicker() throws Exception {
        main m = open(2);
        File folder = new File(root(), "Saf");
        assertFalse(Host.pickerOpen());
        // For method 2 the button opens the system folder picker instead of the chooser dialog.
        pathButton(m, "").getObject().performClick();
        assertTrue(Host.pickerOpen());
        Host.answerPicker(folder);
        // The picked folder is stored straight away, without pressing Confirm.
        assertEquals(folder.getPath(), param("PercorsoSalvataggioSAF"));
    }

    @Test
    public void theConnectionTestIsRefusedWhileUnsavedThenRunsAndShowsItsResult() throws Exception {
        main m = open(7, "UserNameDH");
        ((EditText) find("UserNameDH__")).setText("u");
        String[] refused = answerOk();
        find("BottoneTest").performClick();
        assertEquals("Le impostazioni non sono ancora state salvate. Confermarle prima di procedere con il test.", refused[1]);
        assertFalse(main._istestinprogress);
        m._pconferma.getObject().performClick();
        find("BottoneTest").performClick();
        // While a test runs, both panels are disabled and a progress dialog is shown.
        assertTrue(main._istestinprogress);
        assertFalse(m._pnl_main.getEnabled());
        assertFalse(m._pplu.getEnabled());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Filled by hand with a title and a message, as a finished connection test leaves them.
        main._testresults.Add("Titolo");
        main._testresults.Add("Messaggio");
        String[] result = answerOk();
        // Shows the two results, closes the progress dialog, re-enables the panels and empties the
        // list.
        main._attendirispostatest();
        assertEquals("Titolo", result[0]);
        assertEquals("Messaggio", result[1]);
        assertFalse(progress.isShowing());
        assertTrue(m._pnl_main.getEnabled());
        assertTrue(m._pplu.getEnabled());
        assertEquals(0, main._testresults.getSize());
        String[] failed = answerOk();
        // With the list empty, a generic failure message is shown instead.
        main._attendirispostatest();
        assertEquals("Si sono verificati dei problemi durante la procedura di test della connessione.", failed[1]);
    }

    @Test
    public void leavingReAppliesTheProductSetUpBySettingsReleasesTheLockReArmsTheTimersAndHidesTheScreen()
            throws Exception {
        Host.boot();
        Host.startMain();
        String settings = "/@_@_@SETTINGS@_@_@x@_@_@117@_@_@x";
        // Opening settings through a request shows the screen and takes the save lock.
        assertEquals("OK_SETTINGS", Host.get(settings));
        main m = main.mostCurrent;
        assertTrue(m._pnl_main.getVisible() && main._issavelocked);
        String product = main._percorsobase;
        // Choosing method 1 sets up the product folders that leaving must re-apply.
        Host.onNextDialog(d -> pick(d, "1 - "));
        m._btn_sceltametodoinvio.getObject().performClick();
        File toSend = new File(product, "FE/DaInviare");
        // Removed so the check below proves leaving recreates it.
        toSend.delete();
        // Switched off so its re-enabling on exit can be seen.
        starter._timerrefresh.setEnabled(false);
        m._btn_exitgriglia.getObject().performClick();
        assertFalse(main._inconfigprocedure);
        assertFalse(main._issavelocked);
        assertFalse(m._pnl_main.getVisible());
        assertEquals(product, main._percorsobase);
        assertEquals(1, main._sendmethodid);
        assertTrue(toSend.isDirectory());
        assertTrue(new File(root(), "FattureElettroniche").isDirectory());
        assertTrue(starter._timerrefresh.getEnabled());
        assertTrue(starter._timerstart.getEnabled());
        // A second settings request succeeds, which shows the lock was released on leaving.
        assertEquals("OK_SETTINGS", Host.get(settings));
        assertTrue(m._pnl_main.getVisible() && main._issavelocked);
        starter._timerrefresh.setEnabled(false);
        // Exiting with save goes through the same clean-up as plain exit.
        m._btn_exitsave.getObject().performClick();
        assertFalse(main._inconfigprocedure);
        assertFalse(main._issavelocked);
        assertFalse(m._pnl_main.getVisible());
        assertTrue(starter._timerrefresh.getEnabled());
    }
}
