package com.brisafen.boatvideoble;

import android.widget.TextView;

import com.brisafen.boatvideoble.stubs.GoProCamera;
import com.brisafen.boatvideoble.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: GPS fixes from the launcher drive lake, boat position and recording; event modes; lens preset. */
@RunWith(RobolectricTestRunner.class)
public class GpsJobsTest {

    static final int SHORTLINE = 0, REDWOOD_SHORES = 3, PLEASANT_SHORES = 14; // a north-south and two east-west lakes
    static final List<String> NS = Arrays.asList("NorthDrop", "NSPreGate", "NSMidCourse", "NSPreGateExit", "NSPreGateExitToDrop", "SouthDrop");
    static final List<String> SN = Arrays.asList("SouthDrop", "SNPreGate", "SNMidCourse", "SNPreGateExit", "SNPreGateExitToDrop", "NorthDrop");

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app started with the server off (its skier list also sends camera commands) and the bonded camera connected. */
    static MainActivity boat() throws Exception {
        MainActivity a = Launcher.start();
        Launcher.act(a, "menu check_server");
        for (int i = 0; i < 40 && !text(a, R.id.user11bleStatus).startsWith("Connected"); i++) Launcher.idle(1);
        return a;
    }

    /** A fix every 2 s (about 31 m) along the lake's course line, from t0 to t1 gate spans past its south gate;
     *  returns the boat positions shown, each once. */
    static List<String> drive(MainActivity a, int lake, double t0, double t1, double mph) {
        List<String> shown = new ArrayList<>();
        int n = (int) Math.round(Math.abs(t1 - t0) / 0.12);
        for (int i = 0; i <= n; i++) {
            double t = t0 + (t1 - t0) * i / n;
            Launcher.gps(a, a.southGatelat_A[lake] + (a.northGatelat_A[lake] - a.southGatelat_A[lake]) * t,
                    a.southGatelon_A[lake] + (a.northGatelon_A[lake] - a.southGatelon_A[lake]) * t, mph);
            Launcher.idle(2);
            String pos = text(a, R.id.direction);
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(pos)) shown.add(pos);
        }
        return shown;
    }

    /** The camera's recording once it reaches the expected state, or after 30 s (the BLE queue may be busy). */
    static boolean recording(GoProCamera camera, boolean expected) {
        for (int i = 0; i < 60 && camera.getRecording() != expected; i++) Launcher.idle(0.5);
        return camera.getRecording();
    }

    @Test
    public void gpsRecordsInTheCourseEventModesAndLens() throws Exception {
        MainActivity a = boat();
        GoProCamera camera = GoProCamera.Companion.byName("GoPro 2965");
        // Southbound: recording starts in the course and stops past the exit.
        drive(a, SHORTLINE, 2.9, 0.5, 34);
        assertEquals("Lake: Shortline", text(a, R.id.ssidName2));
        assertTrue(text(a, R.id.gpsLocationOther).startsWith("NSPreGateExitSpeed(mph)[34.0"));
        assertTrue(recording(camera, true));
        drive(a, SHORTLINE, 0.5, -1.9, 34);
        assertFalse(recording(camera, false));
        // Northbound: the boat slows below 70% of its record-on speed in the course.
        drive(a, SHORTLINE, -1.9, 0.3, 34);
        assertTrue(recording(camera, true));
        drive(a, SHORTLINE, 0.3, 0.7, 20);
        assertFalse(recording(camera, false));
        // A pass below the minimum speed records nothing.
        drive(a, SHORTLINE, 0.7, 2.9, 20);
        drive(a, SHORTLINE, 2.9, 0.5, 10);
        Launcher.idle(5);
        assertFalse(recording(camera, false));

        String[] events = {"Trick", "Trick Practice", "Manual"};
        for (String event : events) {
            Launcher.act(a, "click trickMode");
            assertTrue(text(a, R.id.user20eventText).endsWith("\n" + event));
        }
        Launcher.act(a, "click iconLeft");
        assertTrue(recording(camera, true));
        Launcher.act(a, "click iconRight");
        assertFalse(recording(camera, false));
        // With the Ski intent off the left icon does not record.
        Launcher.act(a, "click intentSki");
        Launcher.act(a, "click intentSki");
        Launcher.act(a, "click iconLeft");
        Launcher.idle(5);
        assertFalse(recording(camera, false));
        Launcher.act(a, "click intentSki");

        // The lens preset goes to the camera (setting 121) with the next server reply.
        Launcher.act(a, "click trickMode");
        assertTrue(text(a, R.id.user20eventText).endsWith("\nSlalom"));
        Launcher.act(a, "menu check_server");
        Launcher.act(a, "click lensButtonV2");
        Launcher.act(a, "pick Linear");
        assertTrue(text(a, R.id.lensTextV2).endsWith("Linear requested"));
        for (int i = 0; i < 40 && camera.getSettings().get(121) != 4; i++) Launcher.idle(1);
        assertEquals(4, (int) camera.getSettings().get(121));
        Launcher.idle(5);
        assertTrue(text(a, R.id.lensTextV2).endsWith("Linear confirmed!"));
    }

    @Test
    public void northSouthLakePositionsAndDistances() throws Exception {
        MainActivity a = boat();
        assertEquals(NS, drive(a, SHORTLINE, 2.9, -1.9, 34));
        assertEquals(SN, drive(a, SHORTLINE, -1.9, 2.9, 34));
        // Over 2 miles: the flat-earth distance in feet; within them: the distance to the lake's gate line.
        double lat = a.northGatelat_A[SHORTLINE], lon = a.northGatelon_A[SHORTLINE];
        assertEquals(167132, a.distGps(lat, lon, a.northGatelat_A[REDWOOD_SHORES], a.northGatelon_A[REDWOOD_SHORES], REDWOOD_SHORES), 1);
        assertEquals(0, a.distGps(lat, lon, lat, lon, SHORTLINE), 1e-6);
        assertEquals(364.0, a.distGps(lat, lon + 0.001, lat, lon, SHORTLINE), 0.5);
        // then an east-west lake, judged on longitude
        assertEquals(NS.subList(0, 4), drive(a, PLEASANT_SHORES, 2.9, 0.5, 34));
        assertEquals("Lake: PleasantShores", text(a, R.id.ssidName2));
    }

    @Test
    public void eastWestLakePositionsAndRecording() throws Exception {
        MainActivity a = boat();
        GoProCamera camera = GoProCamera.Companion.byName("GoPro 2965");
        // The first pass comes from the east ("north" is the east end here).
        assertEquals(NS.subList(0, 4), drive(a, REDWOOD_SHORES, 2.9, 0.5, 34));
        assertEquals("Lake: RedwoodShores", text(a, R.id.ssidName2));
        assertTrue(recording(camera, true));
        drive(a, REDWOOD_SHORES, 0.5, -1.9, 34);
        assertFalse(recording(camera, false));
        assertEquals(SN, drive(a, REDWOOD_SHORES, -1.9, 2.9, 34));
        double lat = a.northGatelat_A[REDWOOD_SHORES], lon = a.northGatelon_A[REDWOOD_SHORES];
        assertEquals(364.2, a.distGps(lat + 0.001, lon, lat, lon, REDWOOD_SHORES), 0.5);
    }
}
