package com.brisafen.boatvideoble;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brisafen.boatvideoble.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 1, 2, 3 and 16 from the app's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartAndModesTest {

    private static String text(MainActivity a, String id) throws Exception {
        return ((TextView) Launcher.view(a, id)).getText().toString();
    }

    private static String page(MainActivity a) {
        ViewFlipper f = a.findViewById(R.id.myViewFlipper);
        return a.getResources().getResourceEntryName(f.getCurrentView().getId());
    }

    private static boolean admin(MainActivity a) {
        return a.findViewById(R.id.adminControl1).getVisibility() == View.VISIBLE;
    }

    private static void tap(MainActivity a, String id, int times) throws Exception {
        for (int i = 0; i < times; i++) Launcher.view(a, id).performClick();
    }

    @Test
    public void job1_opensOnMainPageLoopRunsVersionAndStatusShow() throws Exception {
        MainActivity a = Launcher.start();
        assertEquals("mainLayout", page(a));
        assertEquals(5, ((ViewFlipper) a.findViewById(R.id.myViewFlipper)).getChildCount());
        int before = a.loopCounter;
        Launcher.idle(3);
        assertTrue(a.loopCounter >= before + 2);
        assertEquals("" + a.loopCounter, text(a, "future4"));
        assertEquals("POST OK", text(a, "statusUnpostedV2"));
        assertTrue(text(a, "mode_text").startsWith("Intent: SKI/RECORD/LOAD."));
        String mode = text(a, "mode_text"), v = mode.substring(mode.lastIndexOf("[V:") + 3, mode.length() - 1);
        assertTrue(v, v.matches("2026-09-0\\d \\d\\d:\\d\\d")); // the fixed build time, in local time
        assertEquals("V:" + v.substring(2), text(a, "statusVersionV2"));
    }

    @Test
    public void job2_adminModeNavigationAndHelpTexts() throws Exception {
        MainActivity a = Launcher.start();
        tap(a, "userAdminMode", 1);
        assertTrue(text(a, "help_text").startsWith("Click Button's Label for description."));
        tap(a, "userAdminMode", 3);
        assertTrue(admin(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.intentManage).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iconLeft).getVisibility());
        String[][] route = {{"secondView", "secondLayout"}, {"thirdView2", "thirdLayout"}, {"fourthView3", "fifthLayout"},
                {"secondView5", "secondLayout"}, {"fourthView2", "fifthLayout"}, {"thirdView5", "thirdLayout"},
                {"secondView3", "secondLayout"}, {"mainView2", "mainLayout"}, {"thirdView", "thirdLayout"},
                {"mainView3", "mainLayout"}, {"fourthView", "fifthLayout"}, {"mainView5", "mainLayout"},
                {"user11bleStatus", "fifthLayout"}};
        for (String[] step : route) {
            Launcher.act(a, "click " + step[0]);
            assertEquals(step[0], step[1], page(a));
        }
        tap(a, "iWifi", 1);
        assertEquals("To select a pre-set Wifi network for POST LATER upload", text(a, "help_text"));
        // A fifth click is one too many: it leaves admin mode again.
        tap(a, "userAdminMode", 1);
        assertTrue(!admin(a));
    }

    @Test
    public void adminModeNeedsFourClicksWithinTheWindow() throws Exception {
        MainActivity a = Launcher.start();
        tap(a, "userAdminMode", 3);
        assertTrue(!admin(a));
        Launcher.idle(3.5); // the loop restarts the count
        tap(a, "userAdminMode", 3);
        assertTrue(!admin(a));
        tap(a, "userAdminMode", 1);
        assertTrue(admin(a));
    }

    @Test
    public void job3_intentModesCellDataAndModeText() throws Exception {
        MainActivity a = Launcher.start();
        Launcher.act(a, "click intentSki");
        assertEquals("Ski hr\nRecord", text(a, "intentSki"));
        assertTrue(a.preLoadHiRes);
        Launcher.act(a, "click intentSki");
        assertEquals("NotSki\nRecord", text(a, "intentSki"));
        Launcher.idle(1);
        assertEquals("wifi", text(a, "user01cellDataType"));
        assertTrue(text(a, "mode_text").startsWith("Intent: NOT SKI/RECORD/LOAD. POSTS SAVED VIDEOS"));
        Launcher.act(a, "click intentPost");
        assertEquals("NotPost\nNow", text(a, "intentPost"));
        Launcher.act(a, "click intentManage");
        assertEquals("Manage", text(a, "intentManage"));
        Launcher.idle(1);
        assertTrue(text(a, "mode_text").startsWith("Intent: NOT SKI/RECORD/LOAD, WONT POST. WILL REPORT LOCATION"));
        assertEquals("none", text(a, "user01cellDataType"));
        Launcher.act(a, "click intentSki");
        Launcher.act(a, "click intentPost");
        assertEquals("Ski\nRecord", text(a, "intentSki"));
        Launcher.idle(1);
        assertEquals("High-Data", text(a, "user01cellDataType"));
        assertTrue(text(a, "mode_text").startsWith("Intent: SKI/RECORD/LOAD. REPORTS LOCATION. Videos POST RIGHT AWAY."));
    }

    @Test
    public void intentAndCellDataCyclingOrder() throws Exception {
        MainActivity a = Launcher.start();
        assertEquals("none", text(a, "user01cellDataType"));
        String[] cell = {"High-Data", "Low-Data", "none"};
        boolean[] server = {true, true, false}, mobile = {true, false, false};
        for (int i = 0; i < 3; i++) {
            tap(a, "user01cellDataType", 1);
            assertEquals(cell[i], text(a, "user01cellDataType"));
            assertEquals(server[i], a.serverConnect);
            assertEquals(mobile[i], a.postMobile);
        }
        for (String s : new String[]{"Ski hr", "NotSki", "Ski", "Ski hr", "NotSki"}) {
            tap(a, "intentSki", 1);
            assertEquals(s + "\nRecord", text(a, "intentSki"));
            if (!s.equals("NotSki")) assertEquals(s.equals("Ski hr"), a.preLoadHiRes);
        }
        Launcher.idle(1);
        // NotSki with Post shows "wifi", which is outside the cycle: the click changes nothing
        tap(a, "user01cellDataType", 1);
        assertEquals("wifi", text(a, "user01cellDataType"));
    }

    @Test
    public void job16_adminTogglesChangeFlagsAndLabels() throws Exception {
        MainActivity a = Launcher.start();
        Launcher.act(a, "click secondView");
        for (String s : new String[]{"Loop-6sec", "Loop-9sec", "Loop-3sec"}) {
            Launcher.act(a, "click loopInterval");
            assertEquals(s, text(a, "loopInterval"));
        }
        Launcher.act(a, "click logStyle");
        assertEquals("Verbose-Log", text(a, "logStyle"));
        Launcher.act(a, "click setBM");
        assertEquals("BM2", text(a, "setBM"));
        Launcher.act(a, "click phoneGPS");
        assertTrue(!a.phoneGpsOn);
        Launcher.act(a, "click thirdView2");
        Launcher.act(a, "click forceWifi");
        Launcher.act(a, "click initMedia");
        Launcher.act(a, "click setFileSize");
        Launcher.act(a, "click mainView3");
        Launcher.act(a, "click checkServer");
        Launcher.idle(1.5);
        assertEquals("F-WifiOn", text(a, "forceWifi"));
        assertEquals("InitMedia-On", text(a, "initMedia"));
        assertEquals("Size-600M", text(a, "setFileSize"));
        assertEquals("Server-Off", text(a, "checkServer"));
        assertTrue(a.verboseLog && a.forceWifi && a.initMedia && !a.checkServer && a.loopInterval == 3);
    }
}
