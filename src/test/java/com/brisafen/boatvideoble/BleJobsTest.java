/*
 * Robolectric tests that start the app through Launcher, wait for the main page to show the bonded
 * camera connected, then click buttons and check labels, background colours, DataStore.funStat
 * entries and the flags of the GoProCamera object named "GoPro 2965". The static helpers text,
 * color, until, connected and disconnect are also imported by the other BLE test classes. until
 * polls with Launcher.idle(0.1) steps against a wall-clock deadline. Each test here ends with
 * disconnect.
 */
package com.brisafen.boatvideoble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.brisafen.boatvideoble.stubs.GoProCamera;
import com.brisafen.boatvideoble.stubs.Launcher;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BLE jobs 4 and 5 from the main page's buttons to the camera stand-ins, and a camera that stops answering. */
@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Works only when the background is a ColorDrawable; the ARGB int it returns is compared with
     * constants such as Color.CYAN.
     */
    static int color(MainActivity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /** Lets time pass until what holds (30 s of real time at most). */
    static void until(BooleanSupplier what) {
        // The deadline is wall-clock time, so a slow machine gets fewer idle steps in the same
        // 30000 ms, and the condition is checked before every step.
        long end = System.currentTimeMillis() + 30000;
        while (!what.getAsBoolean() && System.currentTimeMillis() < end) Launcher.idle(0.1);
        // The condition is evaluated once more after the loop, so a timeout fails the test instead
        // of returning quietly.
        assertTrue(what.getAsBoolean());
    }

    static MainActivity connected() throws Exception {
        MainActivity a = Launcher.start();
        // The whole label must match exactly, including the line break between the camera line and
        // "Connected!".
        until(() -> text(a, R.id.user10ConnectGp).equals("GoPro: (CSR00001)\nConnected!"));
        return a;
    }

    /** Ends connected from the start: clicking Disconnect sends SetSleep and stops the loop's auto-connect. */
    static void disconnect(MainActivity a) throws Exception {
        // Launcher.act takes a text command naming the action and the view id.
        Launcher.act(a, "click goproconnect");
        until(() -> text(a, R.id.goproconnect).equals("Connect"));
    }

    @Test
    public void job4ConnectsTheBondedCameraAndDisconnectPutsItToSleep() throws Exception {
        MainActivity a = connected();
        GoProCamera camera = GoProCamera.Companion.byName("GoPro 2965");
        assertEquals("Disconnect", text(a, R.id.goproconnect));
        // A connected camera is expected to have its access point switched on.
        assertTrue(camera.getApOn());
        disconnect(a);
        assertTrue(camera.getAsleep());
        assertEquals("GoPro: (CSR00001)\nDisconnected", text(a, R.id.user10ConnectGp));
        assertFalse(a.b.getAutoConnectBonded());
    }

    @Test
    public void job5BleScanFindsTheBondedCameraInRange() throws Exception {
        MainActivity a = connected();
        Launcher.act(a, "click user11bleStatus");
        // The message length is recorded before the scan, so the check below reads only text
        // appended afterwards; if it was 120 characters, substring(120) is what the scan added.
        int from = a.b.getDs("message").length();
        Launcher.act(a, "click bleScan");
        // funStat index 4 is the scan entry, shown as "[4-bSC]" in status_text5.
        until(() -> DataStore.INSTANCE.getFunStat()[4].startsWith("Completed"));
        Launcher.act(a, "click updateDisplay");
        assertEquals("GoPro 2965", text(a, R.id.buttRC3));
        // Cyan marks the button's camera as both selected and in range.
        assertEquals(Color.CYAN, color(a, R.id.buttRC3)); // selected and in range
        String found = text(a, R.id.message_text).substring(from);
        assertTrue(found, found.contains("[GoPro 2965] In Range"));
        assertTrue(text(a, R.id.status_text5).contains("[4-bSC]Completed"));
        disconnect(a);
    }

    /** A camera that stops answering fails its command and the queue goes on; so does a slot with no camera. */
    @Test
    public void aCommandToACameraThatStopsAnsweringOrToAnEmptySlotFails() throws Exception {
        MainActivity a = connected();
        GoProCamera camera = GoProCamera.Companion.byName("GoPro 2965");
        // A sleeping camera does not answer, so the command to slot 0 cannot complete.
        camera.setAsleep(true);
        Launcher.act(a, "click user11bleStatus");
        Launcher.act(a, "click buttRC2");
        Launcher.act(a, "click buttRD2");
        // Both waits read the same funStat[0] entry, so slot 0's failure must still be visible
        // before slot 1's result overwrites it; the regex accepts any number in the parentheses.
        until(() -> DataStore.INSTANCE.getFunStat()[0].matches("Failed: \\(\\d+\\) SetRecordOn \\[0\\] no answer"));
        until(() -> DataStore.INSTANCE.getFunStat()[0].matches("Failed: \\(\\d+\\) SetRecordOn \\[1\\] not connected"));
        Launcher.act(a, "click updateDisplay");
        assertTrue(text(a, R.id.status_text5).contains("SetRecordOn [1] not connected"));
        // The camera is woken first so the SetSleep sent by disconnect gets an answer.
        camera.setAsleep(false);
        disconnect(a);
    }
}
