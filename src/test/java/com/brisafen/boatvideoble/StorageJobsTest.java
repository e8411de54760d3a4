package com.brisafen.boatvideoble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.brisafen.boatvideoble.stubs.GoProCamera;
import com.brisafen.boatvideoble.stubs.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 13-15 (skier list, storage, self-update) on the launcher's SD card, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {

    static List<String> items(Spinner s) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) l.add(String.valueOf(s.getItemAtPosition(i)));
        return l;
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static File card(MainActivity a, String path) {
        return new File(a.getSD_Root(), path);
    }

    @Test
    public void job13_skierAddedSavedReadBackAndSetByServer() throws Exception {
        MainActivity a = Launcher.start();
        Spinner skier = a.findViewById(R.id.skier);
        assertEquals("[Custom, Skier00, Skier01, Skier02, Skier03, Skier04, Skier05, Skier06]", items(skier).toString());
        Launcher.act(a, "click iconLeft"); // no name typed: nothing added
        assertEquals(8, skier.getCount());
        for (String name : new String[] {"Zoe Smith", "amy", "Ben"}) {
            ((TextView) a.findViewById(R.id.user25)).setText(name); // typed, clicked at once
            Launcher.act(a, "click iconLeft");
        }
        List<String> added = items(skier);
        assertEquals("[Custom, Skier00, Ben, Skier01, Skier02, Skier03, Skier04, Skier05, Skier06, ZoeSmith, amy]", added.toString());
        assertEquals("Ben", skier.getSelectedItem());
        assertEquals(String.join(", ", added), new String(Files.readAllBytes(
                card(a, "Documents/MySkiTool2/SkierList/list.txt").toPath())));

        Launcher.act(a, "click restart");
        MainActivity b = Launcher.follow(a);
        assertNotSame(a, b);
        Spinner skier2 = b.findViewById(R.id.skier);
        assertEquals(added, items(skier2));
        // The server's skiers (Anna, Ben, Carla, Dev, Eve): a listed name is selected, an unlisted one picks entry 1.
        boolean ben = HttpJobsTest.until(() -> "Ben".equals(skier2.getSelectedItem()), 40);
        assertTrue(skier2.getSelectedItem() + "|" + text(b, R.id.data_text), ben);
        assertTrue(HttpJobsTest.until(() -> "Skier00".equals(skier2.getSelectedItem()), 40));
    }

    @Test
    public void job14_displayPlayClearLogInitMediaClearOldFilesCameraOffRestart() throws Exception {
        MainActivity a = Launcher.start();
        for (String f : new String[] {"DCIM/MySkiTool2/GL010097.MP4 0.1", "DCIM/BrisaFen2/AnnaGL012486.MP4 0.1", "DCIM/BrisaFen2/BenGL012487.MP4 6", "Documents/BrisaFen2/BenGL012487.TXT 6"}) {
            Launcher.act(a, "card " + f);
        }
        // The loop refills recentFiles with the clips it loads itself: display, pick and play at once.
        // Display lists the clips in DCIM/BrisaFen2, where the app keeps them, not DCIM/MySkiTool2.
        a.findViewById(R.id.display).performClick();
        Spinner recent = a.findViewById(R.id.recentFiles);
        assertTrue(items(recent).containsAll(List.of("AnnaGL012486.MP4", "BenGL012487.MP4")));
        assertFalse(items(recent).contains("GL010097.MP4"));
        recent.setSelection(items(recent).indexOf("BenGL012487.MP4"));
        Launcher.act(a, "click play2");
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.playbackView));
        assertEquals(card(a, "DCIM/BrisaFen2/BenGL012487.MP4").getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ((TextView) a.findViewById(R.id.lastLoaded)).setText("AnnaGL012486.MP4"); // typed, clicked at once
        Launcher.act(a, "click play1");
        assertEquals(card(a, "DCIM/BrisaFen2/AnnaGL012486.MP4").getPath(), video.getVideoPath());

        Launcher.act(a, "click clearLog");
        assertTrue(new String(Files.readAllBytes(card(a, "Documents/BrisaFen2/LogFile.TXT").toPath())).startsWith("CLEARED LOG"));
        Launcher.act(a, "click initMedia");
        Launcher.idle(2);
        String status = text(a, R.id.status_text);
        assertTrue(status, status.contains("External Storage State: mounted") && status.contains("BrisaFen2 Space: "));
        assertEquals("clip BenGL012487.MP4", new String(Files.readAllBytes(card(a, "DCIM/BrisaFen2/BenGL012487.MP4").toPath())));
        Launcher.act(a, "click initMedia");

        // The server's fifth skier (Eve) carries ClearOldFiles: only files over four days old go.
        assertTrue(HttpJobsTest.until(() -> !card(a, "DCIM/BrisaFen2/BenGL012487.MP4").exists(), 90));
        assertFalse(card(a, "Documents/BrisaFen2/BenGL012487.TXT").exists());
        assertTrue(card(a, "DCIM/BrisaFen2/AnnaGL012486.MP4").exists());

        GoProCamera camera = GoProCamera.Companion.getCameras().get("D0:21:F9:12:29:65");
        Launcher.act(a, "click cameraOff");
        assertTrue(HttpJobsTest.until(camera::getAsleep, 5));

        Launcher.act(a, "click restart");
        assertNotSame(a, Launcher.follow(a));
    }

    @Test
    public void job15_versionPickerDownloadsAndRefusesAnUnmatchedSignature() throws Exception {
        MainActivity a = Launcher.start();
        assertTrue(HttpJobsTest.until(() -> a.goProConnectionOk, 60)); // the bonded camera connects by itself
        Launcher.act(a, "longclick iconRight");
        assertEquals("Update App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()); // a warning first
        Launcher.act(a, "pick Continue");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose App Version", shadowOf(picker).getTitle());
        assertEquals(2, shadowOf(picker).getItems().length);
        for (String version : new String[] {"Regular", "Beta"}) {
            if (!version.equals("Regular")) {
                Launcher.act(a, "longclick iconRight");
                Launcher.act(a, "pick Continue");
            }
            int before = ShadowLog.getLogsForTag("APK_UPDATE").size();
            Launcher.act(a, "pick " + version);
            assertTrue(HttpJobsTest.until(() -> ShadowLog.getLogsForTag("APK_UPDATE").size() > before, 10));
            assertEquals("Downloaded APK is not signed with this app's certificate",
                    ShadowLog.getLogsForTag("APK_UPDATE").get(before).msg);
            assertFalse(new File(a.getExternalCacheDir(), "brisafen_update.apk").exists());
            assertNull(shadowOf(a).getNextStartedActivity()); // no install intent
        }
    }

    @Test
    public void rules_headerKeptRestSortedAndFourDayCutOff() throws Exception {
        File list = new File(Environment.getExternalStorageDirectory().getParentFile(),
                "1234-5678/Documents/MySkiTool2/SkierList/list.txt");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), "\"Pick one\", Guest, zed, Bo".getBytes());
        MainActivity a = Launcher.start();
        Spinner skier = a.findViewById(R.id.skier);
        assertEquals("[Pickone, Guest, zed, Bo]", items(skier).toString());
        a.addSkierNamePreservingHeader(skier, " Al ");
        a.addSkierNamePreservingHeader(skier, "Bo");  // there already: not added twice, selected
        a.addSkierNamePreservingHeader(skier, "  ");  // blank: ignored
        assertEquals("[Pickone, Guest, Al, Bo, zed]", items(skier).toString());
        assertEquals("Bo", skier.getSelectedItem());

        long now = System.currentTimeMillis(), day = 86400000L;
        String[] names = {"DCIM/BrisaFen2/new.MP4", "DCIM/BrisaFen2/old.MP4", "Documents/BrisaFen2/new.TXT",
                "Documents/BrisaFen2/old.TXT", "Documents/BrisaFen2/LogFile.TXT"};
        long[] ages = {4 * day - 60000, 4 * day + 60000, 4 * day - 60000, 4 * day + 60000, 10 * day};
        for (int i = 0; i < names.length; i++) {
            File f = card(a, names[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[] {1});
            f.setLastModified(now - ages[i]);
        }
        a.manageStorage("clearOldFiles", "");
        boolean[] kept = {true, false, true, false, true};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], kept[i], card(a, names[i]).exists());
        // no clip folder: nothing to clear or list there, the TXTs are still cleared
        File clips = card(a, "DCIM/BrisaFen2"), old = card(a, names[3]);
        for (File f : clips.listFiles()) f.delete();
        assertTrue(clips.delete());
        Files.write(old.toPath(), new byte[] {1});
        old.setLastModified(now - ages[3]);
        a.manageStorage("clearOldFiles", "");
        assertFalse(old.exists());
        a.processGoProRecentPhoneList(clips);
    }
}
