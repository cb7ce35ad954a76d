package ir.galvemex.app;

import org.junit.After;
import org.junit.BeforeClass;

/** A job test's frame: the stand-in server before the class, the screens a test opened closed after it. */
public abstract class JobsTestBase {

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }
}
