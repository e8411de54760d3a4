package com.brisafen.boatvideoble;

import android.widget.TextView;

import com.brisafen.boatvideoble.stubs.Launcher;
import com.brisafen.boatvideoble.stubs.StandInNet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the HTTP jobs rest on: server reply parsing, the next clip of the media list, posted/unposted states. */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    @After
    public void closeApp() {
        Launcher.finish();
    }

    static final String[] COMMANDS = {"GoProName:", "GoProSpeed:", "GoProRope:", "EwscdName:", "EwscdSpeed:", "EwscdRope:",
            "GoProRequestMP4:", "GoProSanction:", "GoProFileTypeTarget:", "GoProFileAge:", "GoProFileSize:", "GoProCommand:", "EwscdEvent:"};

    static String clip(String name, long mod) {
        return "{\"n\":\"" + name + "\",\"mod\":\"" + mod + "\",\"s\":\"4096\"}";
    }

    static void row(MainActivity a, int k, String name, String load, String post) {
        a.recentFiles[k] = new String[]{"CSR01!!!H10100GOPRO", name, "0", "4096", load, post, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    }

    static NetworkFragment fragment(MainActivity a, String name) throws Exception {
        Field f = MainActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (NetworkFragment) f.get(a);
    }

    @Test(timeout = 120_000)
    public void serverReplyFieldsAndCameraListing() throws Exception {
        MainActivity a = Launcher.start();
        String[] values = new String[COMMANDS.length + 1];
        String command = "http://10.5.5.9/gp/gpControl/command/shutter?p=0";
        assertTrue(a.processServer_isRelay("GoProName:[Eve]GoProSpeed:[28mph]GoProRope:[38off]EwscdName:[ACS_11]GoProCommand:["
                + command + "]", new String[]{""}, COMMANDS, values));
        assertEquals("Eve 28mph 38off ACS_11 " + command, String.join(" ", values[0], values[1], values[2], values[3], values[11]));
        assertEquals("", values[4]);
        a.processServer_isRelay("GoProName:[5]GoProRope:[]", new String[]{""}, COMMANDS, values); // one character is a value
        assertEquals("5", values[0]);
        assertEquals("", values[2]);
        assertEquals("true", a.extractValue("FileStatus:", "FileStatus:[true]"));
        // a clip loaded to post later keeps the server's fields in its TXT text
        Field f = MainActivity.class.getDeclaredField("serverValues");
        f.setAccessible(true);
        a.processServer_isRelay("GoProSpeed:[28mph]EwscdName:[ACS_11]GoProCommand:[" + command + "]", new String[]{""}, COMMANDS, (String[]) f.get(a));
        row(a, 5, "GX010009.MP4", "unloaded", "unposted");
        a.setFragFiles(fragment(a, "mNetFragGetGpMedia"), "CSR01!!!H10100GOPROGL010009.LRV", 5);
        a.loadFile(5);
        assertTrue(fragment(a, "mNetFragGetGpMedia").fileTextServer.contains("GoProSpeed:[28mph]GoProRope:[]EwscdName:[ACS_11]"));
        assertTrue(fragment(a, "mNetFragGetGpMedia").fileTextServer.contains("GoProCommand:[" + command + "]"));
        // the camera folder's listing: an href with no closing quote ends the list
        assertEquals("/DCIM/113GOPRO/GL010001.LRV\n",
                a.processGoProFiles("<a href=\"/DCIM/113GOPRO/GL010001.LRV\">1</a><a href=\"/DCIM/113GOPRO/GL010002.LRV>2</a>"));
    }

    @Test
    public void mediaListTakesRecentClipsOnceAndPicksTheFirstUnloaded() throws Exception {
        MainActivity a = Launcher.start();
        long now = System.currentTimeMillis() / 1000;
        a.recentFiles = new String[400][25];
        String json = "{\"media\":[{\"d\":\"100GOPRO\",\"fs\":[" + clip("GX010001.MP4", now - 3 * 86400) + ","
                + clip("GOPR0002.JPG", now - 60) + "," + clip("GX010003.MP4", now - 7200) + "," + clip("GX010004.MP4", now - 600) + "]}]}";
        String[] file = {""};
        int[] index = {-1};
        a.processGoProMediaList(json, file, index);
        assertEquals(0, index[0]);
        assertTrue(file[0], file[0].endsWith("100GOPROGL010003.LRV"));
        assertEquals("GX010004.MP4", a.recentFiles[1][1]);
        assertNull(a.recentFiles[2][0]); // not the 3-day-old clip nor the photo
        a.recentFiles[0][4] = "loaded";
        a.recentFiles[0][5] = "posted";
        a.processGoProMediaList(json, file, index);
        assertEquals(1, index[0]);
        assertNull(a.recentFiles[2][0]); // no clip listed twice
    }

    @Test
    public void postedStatesCountAndAFailedPostMarksItsOwnClip() throws Exception {
        MainActivity a = Launcher.start();
        // the app's own flow comes to rest first (check_server: no restarts), so it holds no fragment or row used below
        Launcher.act(a, "menu check_server");
        assertTrue(HttpJobsTest.until(() -> !a.flowActive, 30));
        StandInNet.route("videoserver.example", 443, x -> { throw new IOException("server down"); });
        a.recentFiles = new String[400][25];
        row(a, 0, "GX010001.MP4", "loaded", "posted");
        row(a, 1, "GX010002.MP4", "loaded", "postLater");
        row(a, 2, "GX010003.MP4", "loaded", "unposted");
        row(a, 3, "GX010004.MP4", "unloaded", "unposted");
        a.setRecentIndicators();
        assertEquals("Tot:3", ((TextView) a.findViewById(R.id.future5)).getText().toString());
        assertEquals("UnPosted:2", ((TextView) a.findViewById(R.id.future6)).getText().toString());
        String[] file = {""};
        int[] index = {-1};
        a.processGoProMediaRecentList("", file, index);
        assertEquals(1, index[0]); // the first loaded clip not yet posted
        // the server unreachable: a post fails (menu post_file), and so does the loop's report
        NetworkFragment post = fragment(a, "mNetFragPostFile");
        post.fileIndex = 2;
        post.fileGLMP4 = File.createTempFile("clip", ".MP4");
        post.fileNameGLLRV = "CSR01!!!H10100GOPROGL010003.LRV";
        fragment(a, "mNetFragGetGpMedia").fileIndex = 0;
        Launcher.act(a, "menu post_file");
        assertTrue(HttpJobsTest.until(() -> "postError".equals(a.recentFiles[2][5]), 30));
        assertEquals("posted", a.recentFiles[0][5]);
        Launcher.act(a, "menu check_server"); // the flow restarts
        assertTrue(HttpJobsTest.until(() -> ((TextView) a.findViewById(R.id.serverHealth)).getText().toString().equals("Server Not Ok"), 20));
    }
}
