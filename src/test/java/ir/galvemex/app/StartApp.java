package ir.galvemex.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ir.galvemex.app.ui.update.LaunchActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stand-in server, then the app from its launcher. Prints the activity it
 * lands on with the screen's texts and saves target/start.png.
 *   -Dstart.link=galvemex://invite/...   open a deep link instead of the plain launcher intent
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String link = System.getProperty("start.link", "");
        if (!link.isEmpty()) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        }
        Activity landed = AppDriver.follow(AppDriver.open(launch), 3000);
        AppDriver.idle(2000);
        File png = new File("target/start.png");
        AppDriver.screenshot(landed, png);
        System.out.println("landed on: " + landed.getClass().getName());
        for (String text : AppDriver.texts(landed)) {
            System.out.println("  " + text);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
