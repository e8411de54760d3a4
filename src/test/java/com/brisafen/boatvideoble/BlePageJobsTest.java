/*
 * One Robolectric test walks the BLE page's per-camera buttons in sequence: record on and off, the
 * access point toggle, the Wi-Fi connect job, the camera-active checkbox, the message, status and
 * settings dumps, and sleep. Each step acts through Launcher, waits on the GoProCamera object's
 * flags or DataStore.funStat, and reads labels only after updateDisplay repaints them. The helpers
 * come from BleJobsTest.
 */
package com.brisafen.boatvideoble;

import static com.brisafen.boatvideoble.BleJobsTest.color;
import static com.brisafen.boatvideoble.BleJobsTest.connected;
import static com.brisafen.boatvideoble.BleJobsTest.disconnect;
import static com.brisafen.boatvideoble.BleJobsTest.text;
import static com.brisafen.boatvideoble.BleJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;

import com.brisafen.boatvideoble.stubs.GoProCamera;
import com.brisafen.boatvideoble.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BLE job 6: the BLE page's per-camera buttons change the camera stand-in and show its state. */
@RunWith(RobolectricTestRunner.class)
public class BlePageJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * WifiManager reports the SSID wrapped in double quotes, so they are stripped before comparing
     * with the bare name.
     */
    private String phoneSsid() {
        return ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replace("\"", "");
    }

    /**
     * performClick returns true when a click listener ran, which lets it sit inside an && chain so
     * the repaint happens before each label read.
     */
    private static boolean displayed(MainActivity a) {
        return a.findViewById(R.id.updateDisplay).performClick();
    }

    @Test
    public void job6BlePageButtonsChangeTheCameraAndShowItsState() throws Exception {
        MainActivity a = connected();
        GoProCamera camera = GoProCamera.Companion.byName("GoPro 2965");
        Launcher.act(a, "click user11bleStatus");
        Launcher.act(a, "click buttRC2");
        until(camera::getRecording);
        Launcher.act(a, "click buttR6e");
        // The label is polled only after updateDisplay repaints, because the recording state shown
        // can lag the camera.
        until(() -> displayed(a) && text(a, R.id.buttRC2).equals("Rec-On"));
        assertEquals(Color.RED, color(a, R.id.buttRC2));
        // Two clicks on buttRC1 are expected to leave the camera's access point off.
        Launcher.act(a, "click buttRC1");
        Launcher.act(a, "click buttRC1");
        until(() -> !camera.getApOn());
        Launcher.act(a, "click buttRC2");
        until(() -> !camera.getRecording());
        Launcher.act(a, "click buttR6e");
        // A red buttRC1 goes with the access point being off.
        until(() -> displayed(a) && text(a, R.id.buttRC2).equals("Rec-Off") && color(a, R.id.buttRC1) == Color.RED);

        // buttR6b resets funStat, so the Completed awaited next comes from this Wi-Fi connect and
        // not an earlier one.
        Launcher.act(a, "click buttR6b");
        Launcher.act(a, "click buttRC3");
        until(() -> DataStore.INSTANCE.getFunStat()[1].startsWith("Completed"));
        assertTrue(camera.getApOn());
        until(() -> phoneSsid().equals("CSR00001"));
        // The checkbox is expected to mark slot 1 active at once, without waiting.
        Launcher.act(a, "click checkRD4");
        assertTrue(a.b.getCActive()[1]);
        a.findViewById(R.id.buttR5a).performClick(); // read before the loop repaints message_text
        assertTrue(text(a, R.id.message_text).startsWith("Message: "));
        // The message log must contain the queued Wi-Fi connect job for slot 0.
        assertTrue(text(a, R.id.message_text).contains("bCW-Queued-single:[0]"));
        a.findViewById(R.id.buttR5b).performClick();
        assertTrue(text(a, R.id.message_text).contains("Status: 1 \n{"));
        a.findViewById(R.id.buttR6a).performClick();
        // The settings dump shows the camera's settings JSON, whose first key is expected to be
        // "2" with value "1".
        assertTrue(text(a, R.id.message_text).contains("Settings: {\"2\":\"1\""));
        // buttRC0 sends the camera to sleep, after which disconnect runs as in the other tests.
        Launcher.act(a, "click buttRC0");
        until(camera::getAsleep);
        disconnect(a);
    }
}
