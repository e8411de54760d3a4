package com.brisafen.boatvideoble;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brisafen.boatvideoble.stubs.GoProCamera;
import com.brisafen.boatvideoble.stubs.Launcher;
import com.brisafen.boatvideoble.stubs.VideoServerStandIn;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs 9-12 (PLAN section 5) from the app's start, against the camera's HTTP side and the video server stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HttpJobsTest {
    @After
    public void closeApp() {
        Launcher.finish();
    }

    static final File POSTED = new File(VideoServerStandIn.FOLDER, "posted");

    /** Lets time pass until done holds, for the given seconds of both the app's time and real time (requests take real time). */
    static boolean until(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        for (int i = 0; (i < seconds * 2 || System.currentTimeMillis() < end) && !done.getAsBoolean(); i++) Launcher.idle(0.5);
        return done.getAsBoolean();
    }

    static String shown(MainActivity a, int id) {
        Object v = a.findViewById(id);
        return v instanceof Spinner ? String.valueOf(((Spinner) v).getSelectedItem()) : ((TextView) v).getText().toString();
    }

    /** The server's last status report (the stand-in keeps only the last 20, so their count stops growing). */
    static Map<String, String> lastReport() {
        List<Map<String, String>> reports = VideoServerStandIn.reports();
        return reports.get(reports.size() - 1);
    }

    static String[] posted(String suffix) {
        String[] names = POSTED.list((d, n) -> n.endsWith(suffix));
        Arrays.sort(names);
        return names;
    }

    @Test
    public void job09_cameraSettingsReportedAndServerReplySetsSpinnersOrRelays() throws Exception {
        MainActivity a = Launcher.start();
        GoProCamera camera = GoProCamera.Companion.byName("GoPro 2965");
        // the reply to the second report sets speed and rope; Ben, not on the skier list, goes in its manual box
        assertTrue(until(() -> shown(a, R.id.user25).equals("Ben"), 40));
        assertEquals("32mph", shown(a, R.id.speed));
        assertEquals("22off", shown(a, R.id.rope));
        // Carla's reply carries GoProCommand shutter?p=1: relayed, the camera records, the next report tells it
        assertTrue(until(camera::getRecording, 30));
        assertTrue(until(() -> "Recording".equals(lastReport().get("Recording")), 20));
        Map<String, String> report = lastReport();
        assertEquals("CSR00001", report.get("WiFi"));
        assertEquals("Wide", report.get("VideoLens"));
    }

    @Test
    public void job10_recentClipsLoadedCheckedAndPostedOnce() throws Exception {
        for (File f : POSTED.listFiles()) f.delete();
        MainActivity a = Launcher.start();
        // the camera's clips of the last day (1, 6 and 20 hours old) are loaded and posted with their TXT
        assertTrue(until(() -> posted(".TXT").length == 3, 60));
        assertEquals("[CSR01!!!H10113GOPROGL010005.LRV, CSR01!!!H10113GOPROGL010006.LRV, CSR01!!!H10113GOPROGL010007.LRV]",
                Arrays.toString(posted(".LRV")));
        assertTrue(new File(a.mediaStorageDirA[1], "BrisaFen2/CSR01!!!H10113GOPROGL010007.MP4").isFile());
        assertTrue(until(() -> "posted".equals(a.recentFiles[2][5]), 10));
        assertTrue(until(() -> ((Spinner) a.findViewById(R.id.recentFiles)).getCount() == 3, 10));
    }

    @Test
    public void job10b_clipTheServerHasIsNotPostedAgain() throws Exception {
        long before = new File(POSTED, "CSR01!!!H10113GOPROGL010007.LRV").lastModified();
        MainActivity a = Launcher.start();
        assertTrue(until(() -> a.recentFiles[2][0] != null && "posted".equals(a.recentFiles[2][5]), 60));
        assertEquals(before, new File(POSTED, "CSR01!!!H10113GOPROGL010007.LRV").lastModified());
        assertEquals(3, posted(".LRV").length);
        assertEquals("Tot:3", shown(a, R.id.future5));
        assertEquals("UnPosted:0", shown(a, R.id.future6));
    }

    @Test
    public void job11_qrButtonLoadsThePictureAndShowsTheQrPage() throws Exception {
        MainActivity a = Launcher.start();
        Launcher.act(a, "click qr16mph");
        ViewFlipper flipper = a.findViewById(R.id.myViewFlipper);
        assertEquals(R.id.fourthLayout, flipper.getCurrentView().getId());
        ImageView qr = a.findViewById(R.id.qrView);
        assertTrue(until(() -> qr.getDrawable() instanceof BitmapDrawable, 20));
        assertEquals(240, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void job12_optionsMenuItems() throws Exception {
        MainActivity a = Launcher.start();
        Launcher.act(a, "menu multi_second_lens");
        assertEquals(R.id.secondLayout, ((ViewFlipper) a.findViewById(R.id.myViewFlipper)).getCurrentView().getId());
        Launcher.act(a, "menu main");
        assertEquals(R.id.mainLayout, ((ViewFlipper) a.findViewById(R.id.myViewFlipper)).getCurrentView().getId());
        Launcher.act(a, "menu camera_files");
        assertTrue(until(() -> shown(a, R.id.data_text).contains("/videos/DCIM/113GOPRO/GL010007.LRV"), 10));
        // post_file posts the app's log beside the clip
        new File(POSTED, "LogFile.TXT").delete();
        Launcher.act(a, "menu post_file");
        assertTrue(until(() -> new File(POSTED, "LogFile.TXT").isFile(), 20));
        // check_server stops the flow's server reports
        Launcher.act(a, "menu check_server");
        Launcher.idle(4);
        Map<String, String> last = lastReport();
        Launcher.idle(8);
        assertSame(last, lastReport());
        // camera_settings still reads the camera and reports it to the server
        Launcher.act(a, "menu camera_settings");
        assertTrue(until(() -> lastReport() != last, 10));
    }
}
