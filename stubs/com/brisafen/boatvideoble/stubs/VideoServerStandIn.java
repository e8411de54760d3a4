package com.brisafen.boatvideoble.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the video server, which can't be had here (not part of the app): the ski club's
 * server at videoserver.example, with its QR pictures on media.example and the app's update files on
 * update.vendor.example, reached through StandInNet. It keeps real state:
 * - GET /skistream?NodeJS=NodeJS&... (the camera's status report) is kept (the last 20 in reports())
 *   and answered with the next skier of stubs/videoserver/skiers.txt (one a line: name|speed|rope|command,
 *   command optional), one skier a report, round the list, in the Field:[value] form of the app's
 *   serverCommands;
 * - GET /skistream?AndroidGP=AndroidGP&FileGP=NAME answers FileStatus:[true] only when a clip of that
 *   name was posted to it (the app asks with the .LRV name and posts that clip as .MP4, so the name
 *   before the extension is compared, among posted video files);
 * - POST /skistream (multipart/form-data) stores each part that has a filename in FOLDER/posted and
 *   answers Stored:[name (bytes), ...];
 * - any other GET serves FOLDER/files/HOST/PATH, else 404. At start it makes the pictures that
 *   stubs/videoserver/pictures.txt lists (host/path a line) as plain images, one colour each; update
 *   files are served when someone put them there.
 * FOLDER is target/videoserver; its posted files are cleared at start, so each run starts empty.
 */
public final class VideoServerStandIn {

    public static final File FOLDER = new File("target/videoserver");
    private static final File POSTED = new File(FOLDER, "posted"), FILES = new File(FOLDER, "files");
    private static final File DATA = new File("stubs/videoserver");
    private static final String[] FIELDS = {"GoProName:", "GoProSpeed:", "GoProRope:", "EwscdName:",
            "EwscdSpeed:", "EwscdRope:", "GoProRequestMP4:", "GoProSanction:", "GoProFileTypeTarget:",
            "GoProFileAge:", "GoProFileSize:", "GoProCommand:", "EwscdEvent:"};
    private static final Deque<Map<String, String>> REPORTS = new ArrayDeque<>();
    private static List<String[]> skiers;
    private static int nextSkier;

    private VideoServerStandIn() {}

    /** Starts the network stand-in if needed, reads the data files and routes the three hosts here. */
    public static synchronized void start() throws Exception {
        if (skiers != null) return;
        StandInNet.start();
        skiers = new ArrayList<>();
        for (String line : lines("skiers.txt")) skiers.add(line.split("\\|", -1));
        FOLDER.mkdirs();
        File[] old = POSTED.listFiles();
        if (old != null) for (File f : old) f.delete();
        POSTED.mkdirs();
        List<String> pictures = lines("pictures.txt");
        for (int i = 0; i < pictures.size(); i++) picture(new File(FILES, pictures.get(i)), i, pictures.size());
        for (String host : new String[] {"videoserver.example", "media.example", "update.vendor.example"}) {
            StandInNet.route(host, 443, VideoServerStandIn::handle);
        }
    }

    /** The last status reports, oldest first: each one's query parameters. */
    public static synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(REPORTS);
    }

    private static synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> query = query(x.getRequestURI().getRawQuery());
        if (!path.equals("/skistream")) {
            serve(x, x.getRequestHeaders().getFirst("Host"), path);
        } else if (x.getRequestMethod().equals("POST")) {
            store(x);
        } else if (query.containsKey("NodeJS")) {
            REPORTS.addLast(query);
            if (REPORTS.size() > 20) REPORTS.removeFirst();
            reply(x, 200, nextSkier());
        } else if (query.containsKey("AndroidGP")) {
            reply(x, 200, "FileStatus:[" + posted(query.getOrDefault("FileGP", "")) + "]");
        } else {
            reply(x, 400, "Unknown request: " + x.getRequestURI());
        }
    }

    private static String nextSkier() {
        String[] values = new String[FIELDS.length];
        Arrays.fill(values, "");
        values[8] = values[9] = values[10] = "N/A"; // file type, age and size: the app keeps its own
        if (!skiers.isEmpty()) {
            String[] skier = skiers.get(nextSkier++ % skiers.size());
            for (int i = 0; i < 3 && i < skier.length; i++) values[i] = skier[i].trim();
            if (skier.length > 3) values[11] = skier[3].trim();
        }
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < FIELDS.length; i++) answer.append(FIELDS[i]).append('[').append(values[i]).append(']');
        return answer.toString();
    }

    private static boolean posted(String name) {
        String stem = stem(name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1));
        File[] files = POSTED.listFiles();
        if (files != null) for (File f : files) {
            String n = f.getName().toUpperCase();
            if ((n.endsWith(".MP4") || n.endsWith(".LRV")) && stem(f.getName()).equalsIgnoreCase(stem)) return true;
        }
        return false;
    }

    private static String stem(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Stores each multipart part that has a filename; other parts are form fields and only named. */
    private static void store(HttpExchange x) throws IOException {
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || b < 0) {
            reply(x, 415, "Expected multipart/form-data");
            return;
        }
        byte[] body = x.getRequestBody().readAllBytes();
        byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        List<String> stored = new ArrayList<>(), fields = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String filename = param(head, "filename"), name = param(head, "name");
            if (filename != null && !filename.isEmpty()) {
                filename = filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
                Files.write(new File(POSTED, filename).toPath(), content);
                stored.add(filename + " (" + content.length + " bytes)");
            } else if (name != null) {
                fields.add(name);
            }
            at = next;
        }
        if (stored.isEmpty()) {
            reply(x, 400, "No file in post. Fields:" + fields);
        } else {
            reply(x, 200, "Stored:" + stored + " Fields:" + fields);
        }
    }

    private static String param(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void serve(HttpExchange x, String host, String path) throws IOException {
        File root = new File(FILES, String.valueOf(host).toLowerCase()).getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!x.getRequestMethod().equals("GET") || !file.isFile() || !file.toPath().startsWith(root.toPath())) {
            reply(x, 404, "Not found: " + path);
            return;
        }
        String n = file.getName().toLowerCase();
        x.getResponseHeaders().set("Content-Type", n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(file.toPath());
        x.sendResponseHeaders(200, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    private static void reply(HttpExchange x, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        x.sendResponseHeaders(code, bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A plain placeholder picture of one colour, the i-th of n hues. */
    private static void picture(File file, int i, int n) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB(i / (float) n, 0.7f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        file.getParentFile().mkdirs();
        String name = file.getName().toLowerCase();
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
    }

    private static List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File(DATA, name).toPath())) {
            if (!line.isBlank() && !line.trim().startsWith("#")) lines.add(line.trim());
        }
        return lines;
    }
}
