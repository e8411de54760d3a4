/*
 * One Robolectric test checks keep-alive, the funStat reset and the Wi-Fi buttons. Keep-alive must
 * raise the camera's counter by exactly one, and the reset must return each funStat entry to its
 * index digit. The phone Wi-Fi buttons are checked through Robolectric's queue of started
 * activities, first in Ski mode and then in NotSki mode. Last comes a join to the internet network
 * and back to the camera network. Launcher drives the clicks and the helpers come from
 * BleJobsTest.
 */
package com.brisafen.boatvideoble;

import static com.brisafen.boatvideoble.BleJobsTest.connected;
import static com.brisafen.boatvideoble.BleJobsTest.disconnect;
import static com.brisafen.boatvideoble.BleJobsTest.text;
import static com.brisafen.boatvideoble.BleJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.brisafen.boatvideoble.stubs.GoProCamera;
import com.brisafen.boatvideoble.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BLE job 7 (its own JVM: the Wi-Fi joins): keep-alive, reset status, the camera and internet Wi-Fi joins, the phone's Wi-Fi panel. */
@RunWith(RobolectricTestRunner.class)
public class BleWifiJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String phoneSsid() {
        return ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replace("\"", "");
    }

    @Test
    public void job7KeepAliveResetAndTheWifiJoins() throws Exception {
        MainActivity a = connected();
        GoProCamera camera = GoProCamera.Companion.byName("GoPro 2965");
        // The counter is read first so the check after the keep-alive is relative: exactly one
        // more than before.
        int keepAlives = camera.getKeepAlives();
        Launcher.act(a, "click user11bleStatus");
        Launcher.act(a, "click buttR6d");
        // funStat[3] is the keep-alive entry ("pKA"), which is expected to end with the reported
        // resolution.
        until(() -> DataStore.INSTANCE.getFunStat()[3].endsWith("RES_4K"));
        assertEquals(keepAlives + 1, camera.getKeepAlives());
        Launcher.act(a, "click buttR6b");
        Launcher.act(a, "click updateDisplay");
        // After the reset each entry holds its own index digit, such as "[3-pKA]3".
        assertTrue(text(a, R.id.status_text5).contains("FunStat:[0-sBC]0[1-bCW]1[2-gST]2[3-pKA]3[4-bSC]4[5-bBN]5"));

        // Drains every queued started activity so the next read returns only what the phoneWifi
        // click starts; the loop body is empty on purpose.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        a.findViewById(R.id.phoneWifi).performClick(); // labels checked before the loop repaints them
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(text(a, R.id.phoneWifi).startsWith("SSID: WIFI (Click to Override): \"CSR00001\")"));
        a.findViewById(R.id.phoneWifi1).performClick(); // in Ski mode: only the help text
        // In Ski mode a plain click starts nothing and only writes the help text.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(text(a, R.id.help_text).startsWith("Change mode to 'NotSki-Record'"));
        // The long click switches the intent to NotSki Record and also opens the Wi-Fi panel.
        a.findViewById(R.id.phoneWifi1).performLongClick();
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("NotSki\nRecord", text(a, R.id.intentSki));
        a.findViewById(R.id.phoneWifi1).performClick();
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(text(a, R.id.user20wifiText).contains("CSR00001"));

        // NotSki (the long click): the loop no longer pulls the phone back to the camera Wi-Fi.
        assertEquals("BoatNet", ((android.widget.Spinner) a.findViewById(R.id.uploadType)).getSelectedItem());
        // buttR6c is expected to move the phone to the network named by the upload spinner, and
        // buttR6f back to the camera's.
        Launcher.act(a, "click buttR6c");
        until(() -> phoneSsid().equals("BoatNet"));
        a.findViewById(R.id.phoneWifi1).performClick();
        assertTrue(text(a, R.id.phoneWifi1).contains("BoatNet"));
        Launcher.act(a, "click buttR6f");
        until(() -> phoneSsid().equals("CSR00001"));

        disconnect(a);
    }
}
