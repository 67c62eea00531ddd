package norraNo.ital;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

/**
 * Base of the tests: a new process with the POS app "R" installed, the process globals run, and sample
 * values for the hidden log folder and file names (in the tests only) so that the file logs can be written;
 * norrano's server listens on a free port so that test runs do not collide.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void newProcess() throws Exception {
        Host.reset();
        Host.installPos("R");
        BA.applicationContext = RuntimeEnvironment.getApplication();
        BA.packageName = BA.applicationContext.getPackageName();
        main.initializeProcessGlobals();
        main._cartellalog = "/LOG";
        main._filelogerrori = "Errori.txt";
        main._fileloginfo = "Info.txt";
        main._portaserver = StandIns.freePort();
    }

    @After
    public void stopServices() {
        Host.stop();
    }

    /** Sets the ParametriFE value of the key. */
    static void set(String key, Object value) {
        main._databasemain.ExecNonQuery2("update ParametriFE set Valore=? where Chiave=?",
                Common.ArrayToList(new Object[] {String.valueOf(value), key}));
    }

    /** The ParametriFE value of the key. */
    static String param(String key) {
        return main._databasemain.ExecQuerySingleResult2("select Valore from ParametriFE where Chiave=?", new String[] {key});
    }

    /**
     * Takes the lock and hands the exchange folder's file to handleXmlFile as INVIO does, waits for the channel
     * to finish and returns handleXmlFile's error text.
     */
    static String send(int method, String name) throws Exception {
        set("ModSaveFE", method);
        main._sendmethodid = method;
        assertTrue(mod1._acquirelock(norrano.processBA));
        String err = mod1.handleXmlFile(norrano.processBA, main._percorsoscambio, name, false, false);
        awaitWorkers();
        Host.pump();
        assertFalse("the lock is free again", main._issavelocked);
        return err;
    }

    /** Reads and removes the message written for the POS app about the file, as the POS app does. */
    static String tmpRes(String name) throws Exception {
        File f = new File(main._percorsoscambio, "TmpRes" + name.substring(3, 22) + ".txt");
        String text = Files.readString(f.toPath());
        f.delete();
        return text;
    }

    /** Waits for the FTP / mail worker threads; the events they posted run at the next pump. */
    static void awaitWorkers() throws Exception {
        for (int i = 0; i < 3000 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().endsWith("Wrapper")); i++)
            Thread.sleep(10);
    }

    /** Presses main's Test button for the method and returns the title and message of the outcome it shows. */
    static String[] testButton(int method) throws Exception {
        main._sendmethodid = method;
        main.mostCurrent._pconferma.setEnabled(false);
        main._bottonetest_click();
        awaitWorkers();
        String[] shown = answerOk();
        Host.pump();
        assertFalse(main._istestinprogress);
        return shown;
    }

    /** Answers the next dialog with its positive button and keeps its title and message. */
    static String[] answerOk() {
        String[] seen = new String[2];
        Host.onNextDialog(d -> {
            seen[0] = String.valueOf(shadowOf((AlertDialog) d).getTitle());
            seen[1] = String.valueOf(shadowOf((AlertDialog) d).getMessage());
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        return seen;
    }
}
