package norraNo.ital;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;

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
        main._dbtablename = "/LOG";
        main._smtpserver = "Errori.txt";
        main._smtppassword = "Info.txt";
        main._filedelayms = StandIns.freePort();
    }

    @After
    public void stopServices() {
        Host.stop();
    }
}
