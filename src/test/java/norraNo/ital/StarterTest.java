/*
 * Exercises the app's background side through Host, where the looper runs only when Host pumps it.
 * The tests cover norrano started in the foreground by the BOOT_COMPLETED broadcast, the starter's
 * timer and main's RestartTimer bringing destroyed services back, the refresh tick resending files
 * waiting in DaInviare, and mod1.compressAndArchive run on the starter's process. Each test but
 * the first also opens main with Host.startMain before acting.
 */
package norraNo.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.Test;

import anywheresoftware.b4a.keywords.Common;

/** The start at boot and the starter's timers and zip. */
public class StarterTest extends AppTest {
    @Test
    public void bootCompletedStartsNorranoWithItsServerAndNotification() throws Exception {
        Host.boot();
        assertTrue(Host.services.containsKey(norrano.class));
        assertFalse(Common.IsPaused(null, norrano.class));
        Notification n = shadowOf(norrano.mostCurrent).getLastForegroundNotification();
        assertEquals(Host.app().getResources().getIdentifier("invio2", "drawable", Host.app().getPackageName()),
                n.getSmallIcon().getResId());
        assertTrue(Host.get("/@_@_@CRITAL@_@_@x@_@_@117").endsWith("Errore nei parametri di richiamo del servizio."));
    }

    /**
     * Destroys the service's controller and drops it from Host.services, so the next start of that
     * class through Host.pump builds a fresh one; a service that was never started makes remove
     * return null and this line throw a NullPointerException.
     */
    static void pause(Class<?> service) {
        Host.services.remove(service).destroy();
    }

    @Test
    public void restartTimerRestartsThePausedServicesOnce() throws Exception {
        Host.boot();
        Host.startMain();
        // The timer is asserted to be enabled only after this request has gone through the server.
        RequestTest.req("CRITAL", "x");
        assertTrue(starter._timerstart.getEnabled());
        pause(starter.class);
        pause(httputils2service.class);
        // Host.advance steps the looper in 100 ms slices and pumps after each, so the service
        // starts the timer asks for are carried out within one refresh interval.
        Host.advance(Duration.ofMillis(main._refreshintervalms));
        assertFalse(Common.IsPaused(null, starter.class));
        assertFalse(Common.IsPaused(null, httputils2service.class));
        // The timer is expected to be off again after its round, so the paused services are
        // restarted only once.
        assertFalse(starter._timerstart.getEnabled());
        // main's own RestartTimer, armed when the settings screen is left, also restarts norrano
        pause(norrano.class);
        main._btn_exitsave_click();
        Host.advance(Duration.ofMillis(main._restartintervalms));
        assertFalse(Common.IsPaused(null, norrano.class));
        assertFalse(starter._timerstart.getEnabled());
    }

    @Test
    public void refreshTickResendsTheWaitingFilesInBatchMode() throws Exception {
        // Set before boot so that the sample name splits on underscores; its fourth field, 12, is
        // what the EsitiFE row must record as NFatt.
        main._separatorefile = "_";
        Host.boot();
        Host.startMain();
        String name = "IT_2024-01-01_10-00-00_12_A_1234567890.xml";
        Files.writeString(new File(main._percorsodainviare, name).toPath(), "<x/>");
        // The extra half second lets the tick and the resend it starts complete inside
        // Host.advance's 100 ms steps.
        Host.advance(Duration.ofMillis(main._refreshintervalms + 500));
        assertEquals("2 12", main._databasemain.ExecQuerySingleResult2(
                "select StatoOperazione||' '||NFatt from EsitiFE where NomeFile=?", new String[] {name}));
        assertFalse(main._issavelocked);
    }

    @Test
    public void compressAndArchiveZipsTheFilesThroughTheStarter() throws Exception {
        main._separatorefile = "_";
        Host.boot();
        Host.startMain();
        File dir = Files.createTempDirectory("arch").toFile();
        String[] names = {"IT_2024-01-01_10-00-00_12_A_1234567890.xml", "IT_2024-01-01_10-00-01_13_A_1234567890.xml"};
        for (String n : names)
            Files.writeString(new File(dir, n).toPath(), n);
        // The expected result is that both files are replaced by a single Arch_*.zip that holds
        // them under their own names.
        mod1.compressAndArchive(starter.processBA, 2, dir.getPath(), 60, "Arch");
        String[] left = dir.list();
        assertEquals(1, left.length);
        assertTrue(left[0], left[0].startsWith("Arch_") && left[0].endsWith(".zip"));
        ArrayList<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(dir, left[0]))) {
            zip.stream().forEach(e -> entries.add(e.getName()));
        }
        // Sorting removes any dependence on the order the entries were written; names is already
        // sorted, since the two names differ only in their seconds.
        Collections.sort(entries);
        assertEquals(java.util.Arrays.asList(names), entries);
    }
}
