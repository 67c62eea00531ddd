/*
 * Checks that booting the device and then opening main set up the POS app's base folder with
 * FE/DaInviare, create the database file with more than ten MetodiNorraNo rows and ModSaveFE at 0,
 * and start norrano's HTTP server.
 */
package norraNo.ital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void bootAndActivityCreateSetUpTheFoldersTheDatabaseAndTheServer() throws Exception {
        Host.boot();
        Host.startMain();
        File base = new File(main._percorsobase);
        assertTrue(base.getPath(), base.getPath().contains("cassandraRisto.ital"));
        assertTrue(new File(base, "FE/DaInviare").isDirectory());
        assertTrue(new File(base, main._dbfilename).isFile());
        assertEquals("0", param("ModSaveFE"));
        assertTrue(Integer.parseInt(main._databasemain.ExecQuerySingleResult("select count(*) from MetodiNorraNo")) > 10);
        // The fourth field, 999, is the version the caller requires, so the server must refuse it
        // and report its own 1.17 against the 9.99 requested.
        String reply = Host.get("/@_@_@CRITAL@_@_@x@_@_@999@_@_@x");
        assertTrue(reply, reply.contains("Versione del programma NorraNo non corretta. Versione attuale: 1.17 Versione richiesta: 9.99"));
    }
}
