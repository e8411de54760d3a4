package com.brisafen.boatvideoble.stubs;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.brisafen.boatvideoble.MainActivity;
import com.brisafen.boatvideoble.R;
import com.brisafen.boatvideoble.network.Bluetooth;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not part of the app: starts it on this machine. Robolectric plays the phone; this launcher does the
 * device's and the user's part and no more. It grants the app's runtime permissions (as the user does
 * in Settings), gives the phone an SD card volume, Bluetooth, networks, GPS fixes and time, puts the
 * stand-ins (video server, cameras) in place, starts MainActivity, then reads user actions one a line
 * from standard input and prints the shown page:
 *   click ID | longclick ID | type ID TEXT | select ID ITEM | menu ID | wait SECONDS |
 *   gps LAT LON MPH | pick ITEM (an item or button of the open dialog) | card PATH DAYS (a file put on the SD card) |
 *   screen | png FILE | bluetooth off|on
 * IDs are R.id names.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        screen(activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                act(activity, line);
                activity = follow(activity);
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
    }

    /** The phone as the device and its user make it ready, then the app's start. */
    public static MainActivity start() throws Exception {
        // A new start is a new process: no Bluetooth instance from an earlier one.
        Field bluetooth = Bluetooth.class.getDeclaredField("instance");
        bluetooth.setAccessible(true);
        bluetooth.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card is in
        PhoneNetworksShadow.joined(PhoneNetworksShadow.INTERNET_SSID);
        ScanResult boatNet = new ScanResult();
        boatNet.SSID = PhoneNetworksShadow.INTERNET_SSID;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(boatNet));
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // The video server, and two cameras in range of the boat: one bonded with the phone, one not.
        VideoServerStandIn.start();
        GoProCameraBle bonded = new GoProCameraBle(new GoProCamera("2965", "D0:21:F9:12:29:65", "CSR00001", "pass2965"));
        bonded.bond();
        bonded.putInRange();
        new GoProCameraBle(new GoProCamera("8422", "D0:21:F9:12:84:22", "SHORT003", "pass8422")).putInRange();
        // The update server's files: the app's own resource apk as Regular and Beta update.
        File apk = new File("target/boatvideoble.ap_");
        for (String channel : new String[] {"", "A/"}) {
            File update = new File(VideoServerStandIn.FOLDER, "files/update.vendor.example/info/BoatVideoBle/" + channel + "app-debug.apk");
            update.getParentFile().mkdirs();
            java.nio.file.Files.copy(apk.toPath(), update.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true); // "Install unknown apps" allowed in Settings
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle(1);
        return activity;
    }

    private static ActivityController<MainActivity> controller;

    /** The phone opens what the app started: its own activity (e.g. after a restart) replaces the shown one. */
    public static MainActivity follow(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return activity;
        System.out.println("started: " + next);
        android.content.ComponentName c = next.resolveActivity(activity.getPackageManager());
        if (c == null || !c.getClassName().equals(MainActivity.class.getName())) return activity;
        finish();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(1);
        screen(controller.get());
        return controller.get();
    }

    /** The user closes the app: its activity is paused, stopped and destroyed (a test's end, before the next start). */
    public static void finish() {
        controller.pause().stop().destroy();
    }

    /** Lets time pass: the main looper runs and background threads get real time too. */
    public static void idle(double seconds) {
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    public static void act(MainActivity activity, String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "click":
                view(activity, w[1]).performClick();
                break;
            case "longclick":
                view(activity, w[1]).performLongClick();
                break;
            case "type":
                ((TextView) view(activity, w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "select": {
                Spinner spinner = (Spinner) view(activity, w[1]);
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (String.valueOf(spinner.getItemAtPosition(i)).equals(w[2])) spinner.setSelection(i);
                }
                break;
            }
            case "menu":
                activity.onOptionsItemSelected(new RoboMenuItem(id(w[1])));
                break;
            case "wait":
                idle(Double.parseDouble(w[1]));
                break;
            case "gps": {
                String[] g = line.split("\\s+");
                gps(activity, Double.parseDouble(g[1]), Double.parseDouble(g[2]), Double.parseDouble(g[3]));
                break;
            }
            case "pick": {
                // The user taps an item of the dialog on top (the first item whose text starts with ITEM), or its button.
                android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                ListView list = d.getListView();
                String item = line.substring(4).trim();
                if (list == null) { // a dialog with buttons: the user taps the one named ITEM
                    for (int b = DialogInterface.BUTTON_NEUTRAL; b <= DialogInterface.BUTTON_POSITIVE; b++) {
                        android.widget.Button button = d.getButton(b);
                        if (button != null && button.getText().toString().startsWith(item)) button.performClick();
                    }
                    break;
                }
                int i = 0;
                while (i < list.getCount() && !String.valueOf(list.getItemAtPosition(i)).startsWith(item)) i++;
                if (i == list.getCount()) throw new IllegalArgumentException("no item " + item);
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                break;
            }
            case "bluetooth": { // the user switches Bluetooth off or on: the phone broadcasts each state it goes through
                BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                for (int state : w[1].equals("on") ? new int[] {BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}
                        : new int[] {BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF}) {
                    shadowOf(adapter).setState(state);
                    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                            .putExtra(BluetoothAdapter.EXTRA_STATE, state));
                    idle(0.2);
                }
                break;
            }
            case "png":
                png(activity, new File(w[1]));
                return;
            case "screen":
                break;
            case "card": {
                // card PATH DAYS: the user copies a small file onto the SD card, last changed DAYS days ago.
                File f = new File(activity.getExternalFilesDirs(null)[1].getParentFile().getParentFile().getParentFile().getParentFile(), w[1]);
                f.getParentFile().mkdirs();
                java.nio.file.Files.write(f.toPath(), ("clip " + f.getName()).getBytes());
                f.setLastModified(System.currentTimeMillis() - (long) (Double.parseDouble(w[2].trim()) * 86400000L));
                break;
            }
            default:
                System.out.println("! unknown action: " + w[0]);
                return;
        }
        idle(0.5);
        screen(activity);
    }

    /** A GPS fix from the phone's receiver. */
    public static void gps(Context context, double lat, double lon, double mph) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed((float) (mph * 0.44704));
        location.setAccuracy(3);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
    }

    public static int id(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }

    public static View view(MainActivity activity, String name) throws Exception {
        View v = activity.findViewById(id(name));
        if (v == null) throw new IllegalArgumentException("no view " + name);
        return v;
    }

    /** Prints the texts of the shown page, one view a line. */
    public static void screen(MainActivity activity) {
        ViewFlipper flipper = activity.findViewById(R.id.myViewFlipper);
        View page = flipper == null ? activity.getWindow().getDecorView() : flipper.getCurrentView();
        System.out.println("=== " + name(page));
        print(page);
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            System.out.println("[dialog] " + shadowOf(d).getTitle() + ": " + (d.getListView() != null
                    ? String.join(" | ", shadowOf(d).getItems()) : shadowOf(d).getMessage()));
        }
        System.out.flush();
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = null;
        if (v instanceof CheckBox) {
            text = "[" + (((CheckBox) v).isChecked() ? "x" : " ") + "] " + ((CheckBox) v).getText();
        } else if (v instanceof TextView) {
            text = ((TextView) v).getText().toString();
        } else if (v instanceof Spinner) {
            text = "<" + ((Spinner) v).getSelectedItem() + ">";
        } else if (v instanceof VideoView) {
            text = "video " + shadowOf((VideoView) v).getVideoPath() + (shadowOf((VideoView) v).getCurrentVideoState() == org.robolectric.shadows.ShadowVideoView.START ? " (playing)" : "");
        }
        if (text != null) {
            String bg = v.getBackground() instanceof ColorDrawable
                    ? String.format(" {#%06X}", ((ColorDrawable) v.getBackground()).getColor() & 0xFFFFFF) : "";
            System.out.println(name(v) + bg + ": " + text.replace("\n", "\n    "));
        }
        if (v instanceof ViewGroup && !(v instanceof Spinner)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID) return v.getClass().getSimpleName();
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /** Saves the screen as a PNG where Robolectric's native graphics draw it. */
    public static void png(MainActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
