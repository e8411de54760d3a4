package com.brisafen.boatvideoble;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Date;

/**
 * Hosts the storage and network helpers and reports progress through logIntroText.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback , DeletionProgressListener {

    private ConnectivityManager connMgr;

    // Application context.
    private Context mContext;

    private Network mMobileNetwork;

    private NetworkFragment mNetFragPostFile;

    private EditText mSSIDTextView;

    private Spinner mThirdRecentFiles;

    private WifiManager wifiManager;

    /**
     * Base folder for the log file and the "CheckSize" lookups.
     */
    public File mediaStorageDirExt;
    /**
     * Last file written or checked by manageStorage.
     */
    public File mediaStorageDirExtFile;

    public File[] mediaStorageDirA;

    boolean postLog;
    boolean clearLog;
    boolean verboseLog;

    private String ssid;

    //GoProBLE
    GoProBle b;

    // This is a helper function.

    public String getMySSID() {
        WifiInfo wifiInfo;
        String ssid;
        // Slightly easier code...invoke ble
        boolean useFromGoProBle = true;
        if (useFromGoProBle == true) {
            ssid = b.getTPhoneWifi();

            // Strips the override label and every ")" in the string. For example, "WIFI (Click to
            // Override): Home)" becomes "Home".
            if (ssid.contains("WIFI (Click to Override): ")) {
                ssid = ssid.replace("WIFI (Click to Override): ", "");
                ssid = ssid.replace(")", "");
            }

            // An empty SSID leaves the text view as it was. "<unknown ssid>" is shown on red, any
            // other name on green.
            if (ssid != null && !ssid.equals("")) {
                mSSIDTextView.setText(ssid);
                if (ssid.equals("<unknown ssid>")) {
                    mSSIDTextView.setBackgroundColor(0xFFFF0000);
                } else {
                    mSSIDTextView.setBackgroundColor(0xFF00FF00);
                }
            }
            return ssid;
        } else {
            Network n = connMgr.getActiveNetwork();
            if (n != null) {
                NetworkCapabilities nc = connMgr.getNetworkCapabilities(n);
                if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    WifiManager wiFiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

                    // We don't have permission to get location.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        mSSIDTextView.setText("NoPer4WiFi" + wiFiManager.getConnectionInfo().getSSID());
                        Log.d("getSSID", "No permission: Get SSID() " + wiFiManager.getConnectionInfo().getSSID());
                        return "No Permission to get SSID";
                    }
                    wiFiManager.getScanResults();
                    wifiInfo = wiFiManager.getConnectionInfo();
                    ssid = wifiInfo.getSSID();
                    if (ssid != null && !ssid.equals("")) {
                        mSSIDTextView.setText(ssid);
                        if (ssid.equals("<unknown ssid>")) {
                            mSSIDTextView.setBackgroundColor(0xFFFF0000);
                        } else {
                            mSSIDTextView.setBackgroundColor(0xFF00FF00);
                        }
                        Log.d("SSID", ssid);
                        return ssid;
                    } else {
                        Log.d("getSSID", "ssid null or blank");
                        return "";
                    }
                }
            }
            return "";
        }
    }

    /**
     * Runs a storage command and returns a status message.
     */
    public String manageStorage(String command, String filePathName) {
        String messageMedia = "";
        // Every command needs mounted external storage. Otherwise only "Media not mounted" is
        // logged and an empty message is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (command.equals("create")) {
                File rootPublicPics = new File(getSD_Root().getAbsolutePath(), "DCIM/MySkiTool2");
                File[] extAppFileDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);
                File lym = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen2");
                logIntroText("Make" + rootPublicPics.getAbsolutePath());

                // Create the storage directory if it does not exist
                if (!rootPublicPics.exists()) {
                    // The first call only creates the folder. The test file is written on a later
                    // call, once the folder exists.
                    logIntroText("Make" + rootPublicPics.getAbsolutePath() + " Success? " + rootPublicPics.mkdir());
                } else {
                    try {
                        mediaStorageDirExtFile = new File(rootPublicPics.getAbsolutePath(), "test-10-30-22.TXT");

                        logIntroText("Try to write: " + mediaStorageDirExtFile.getAbsolutePath());
                        FileOutputStream fos = new FileOutputStream(mediaStorageDirExtFile);

                        String writeIt = "This is a test";
                        fos.write(writeIt.getBytes());
                        fos.close();
                    } catch (IOException e) {
                        messageMedia += " Some sort of exception";
                        logIntroText("Some sort of exception creating folder");
                    }
                }
            } else if (command.equals("display")) {
                try {
                    File[] extAppFileDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);

                    File testFile0 = new File("/storage/emulated/0/");

                    File testFile00 = new File("/storage/emulated/0/Download/");

                    File testFile0S = new File("/storage/emulated/0/Android/data/com.example.android.networkconnect/files/BrisaFen/");

                    File testFileGT = new File("/storage/emulated/0/MySkiTool/");

                    File testFileGTT = new File("/storage/emulated/0/BrisaFen/testNew1.txt");

                    File testFileMP4 = new File("/storage/emulated/0/Android/data/com.example.android.networkconnect/files/BrisaFen/Rider1!H10100GOPROGL012488.MP4");

                    File testFA0_1 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012486.MP4");

                    File testFA0_2 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012487.MP4");

                    File testFA0_3 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012488.MP4");

                    File testFA0_4 = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen/Rider1!H10100GOPROGL012489.MP4");

                    File mediaStorageDirTop = new File(extAppFileDirs[1].getAbsolutePath(), "BrisaFen2/");

                    // -1 is PackageManager.PERMISSION_DENIED.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == -1) {
                        logIntroText("NO READ_EXTERNAL_STORAGE PERMISSION");

                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 666);
                    } else {
                        logIntroText("HAVE READ PERMISSION " + checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) + "IS NOT-1");
                    }

                    File[] folderFiles = mediaStorageDirTop.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            logIntroText("" + name);
                            // Only the text from the first dot onward is compared, and case
                            // matters. "a.MP4" passes, while "a.mp4" and "a.b.MP4" do not.
                            int positionDot = name.indexOf(".");
                            if (positionDot != -1 && name.substring(positionDot).equals(".MP4")) {
                                return true;
                            }
                            return false;
                        }
                    });

                    File moomoo = new File(mContext.getExternalCacheDir(), "");

                    File newHope = new File(mContext.getExternalFilesDir(null), "");

                    File testFile = new File("/storage/emulated/0/MySkiTool/");

                    newHope = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "");

                    File[] extRootDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);

                    File testFileEmulated = new File("/storage/emulated/");

                    // Walk up the parents of the second external files folder
                    File testFile000 = new File(extRootDirs[1].getParent());

                    File testFileStr = new File(testFile000.getParent());

                    File testFileStr2 = new File(testFileStr.getParent());

                    File testFileStr3 = new File(testFileStr2.getParent());

                    File pathPrivateRaw0 = extRootDirs[0];
                    File pathPrivateRaw1 = extRootDirs[1];

                    File testFile111 = new File("/storage/emulated/0/DCIM/Camera");

                    File testFile0A = new File(extAppFileDirs[0].getAbsolutePath(), "");
                    File testFile0B = new File(extAppFileDirs[1].getAbsolutePath(), "");

                    File rootPublicPics = new File(getSD_Root().getAbsolutePath(), "DCIM/MySkiTool2");
                    // Only the .MP4 files
                    File[] listOfFiles = rootPublicPics.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // Same first-dot, case-sensitive test as above, so only names whose
                            // first dot starts ".MP4" reach the spinner.
                            int positionDot = name.indexOf(".");
                            if (positionDot != -1 && name.substring(positionDot).equals(".MP4")) {
                                return true;
                            }
                            return false;
                        }
                    });
                    String[] listOfFilesNames = new String[listOfFiles.length];
                    // Fill with default
                    for (int x = 0; x < listOfFilesNames.length; x++) {
                        // Any slot not filled by the loop below keeps "Blank", for example when a
                        // listed file no longer exists.
                        listOfFilesNames[x] = "Blank";
                    }
                    int count = 0;

                    for (File child : listOfFiles) {
                        if (child.exists() && count < listOfFilesNames.length) {
                            if (verboseLog == true) {
                                logIntroText(child.getName() + " Space: " + child.length());
                            }
                            listOfFilesNames[count] = child.getName();
                            count++;
                        }
                    }
                    // The spinner is rebuilt on every "display" call with the names found in
                    // DCIM/BrisaFen2.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listOfFilesNames);
                    mThirdRecentFiles.setAdapter(adapter);
                } catch (Exception e) {
                    messageMedia += " Some sort of exception " + e;
                    logIntroText("Display Exception: " + e);
                }
            } else if (command.equals("loadRecentFiles")) {
                File rootPublicPics = new File(getSD_Root().getAbsolutePath(), "DCIM/BrisaFen");
                File[] listOfFiles = rootPublicPics.listFiles();

                String[] listOfFilesNames = new String[listOfFiles.length];
                int count = 0;
                logIntroText("Length of files in folder: " + listOfFiles.length);
                for (File child : listOfFiles) {

                    if (verboseLog == true) {
                        logIntroText(child.getName() + " Space: " + child.length());
                    }
                    // Only files changed within the last day
                    if (child.lastModified() > (new Date().getTime() - (1000 * 3600 * 24)) && count < listOfFiles.length) {
                        listOfFilesNames[count] = child.getName();
                        count++;
                    }

                }
            } else if (command.equals("clearOldFiles")) {
                // Delete old txt/MP4 files
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // We need to ask for Permission
                    Log.d("Permission", "Request");
                    // The request does not block. The deletes below run in this same call whatever
                    // the user answers.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            97);
                }

                File rootPublicDocs = new File(getSD_Root().getAbsolutePath(), "Documents");
                File mySkiTooltxtFolder = new File(rootPublicDocs.getAbsolutePath(), "BrisaFen2");

                File rootPicsFolder = new File(getSD_Root().getAbsolutePath(), "DCIM");
                File mySkiTooMp4lFolder = new File(rootPicsFolder.getAbsolutePath(), "BrisaFen2");

                File[] listOfFilesTxt = mySkiTooltxtFolder.listFiles();
                File[] listOfFilesMP4 = mySkiTooMp4lFolder.listFiles();

                // The arithmetic is done in int: 24 * 3,600,000 * 4 = 345,600,000 ms, which is
                // four days and fits without overflow.
                long origMillis = 24 * 3600000 * 4;
                //(A) Delete all old files in the DCIM folder
                for (File x : listOfFilesMP4) {
                    if (x.lastModified() < new Date().getTime() - origMillis) {
                        if (verboseLog == true) {
                            logIntroText(x.getName() + " Space: " + x.length());
                        }
                        x.delete();
                    }
                }

                //(B) Never delete LOG
                for (File x : listOfFilesTxt) {
                    // The name match is exact and case-sensitive, so only "LogFile.TXT" survives
                    // the age-based delete.
                    if (!x.getName().equals("LogFile.TXT")) {
                        if (x.lastModified() < new Date().getTime() - origMillis) {
                            if (verboseLog == true) {
                                logIntroText(x.getName() + " Space: " + x.length());
                            }
                            x.delete();
                        }
                    }
                }

            } else if (command.equals("exists")) {
                // Side effect: the checked path is left in mediaStorageDirExtFile.
                mediaStorageDirExtFile = new File(filePathName);
                if (mediaStorageDirExtFile.exists()) {
                    messageMedia = "exists";
                } else {
                    messageMedia = "notExists";
                }
            } else if (command.equals("logLocation")) {
                // Points the network fragment at the log file and turns posting on. The path is
                // returned directly rather than through messageMedia.
                File loggy = new File(mediaStorageDirExt.getAbsolutePath() + "/LogFile.TXT");
                mNetFragPostFile.fileLOG = loggy;
                mNetFragPostFile.postLog = true;
                mNetFragPostFile.fileNameLog = "LogFile.TXT";
                return mediaStorageDirExt.getAbsolutePath() + "/LogFile.TXT";

            } else if (command.equals("clearLog")) {
                clearLog();
            } else if (command.equals("deleteSelected")) {

            } else if (command.equals("CheckSize")) {
                File checkFile = new File(mediaStorageDirExt.getAbsolutePath() + "/" + filePathName);
                if (checkFile.exists()) {
                    // Files of 307,200,000 bytes or more report "BigFile". Smaller files report
                    // "OkFile" and a missing file reports "NoFile". The path is taken relative to
                    // mediaStorageDirExt.
                    if (checkFile.length() < 307200000) {
                        return "OkFile";
                    } else {
                        logIntroText("BigFile: " + checkFile.getAbsolutePath() + " is: " + checkFile.length() + " Bytes, vs: " + 307200000 + " limit");
                        return "BigFile";
                    }
                } else {
                    return "NoFile";
                }
            }
            //COPY to PUBLIC SHARE [This folder is viewable to other android devices]
            else if (command.equals("PublicSave")) {

                ContentResolver resolver = this.getApplicationContext()
                        .getContentResolver();

                String mode = "r"; // r=read, w=write, wa=append, t=truncate, rw=read and write on top of existing, rwt=read,write,truncate
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DATA, "C:media");
                // Inserts a new video row and opens it read-only, then closes it straight away.
                Uri picturesUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    ParcelFileDescriptor pfd = resolver.openFileDescriptor(picturesUri, mode);
                    if (pfd != null) {
                        pfd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


        } else {
            logIntroText("Media not mounted");
        }
        return messageMedia;
    }

    /**
     * Steps four parents up from the second app-specific external files folder to reach that
     * volume's root. For example, <volume>/Android/data/<package>/files gives <package>, then
     * data, then Android, then <volume>. This needs at least two entries from
     * getExternalFilesDirs, so a second storage volume must be present.
     */
    public File getSD_Root() {
        File[] extAppFileDirs = ContextCompat.getExternalFilesDirs(this.getApplicationContext(), null);
        File extRoot1_Parent = new File(extAppFileDirs[1].getParent());
        File extRoot1_Parent_Parent = new File(extRoot1_Parent.getParent());
        File extRoot1_Parent_Parent_Parent = new File(extRoot1_Parent_Parent.getParent());
        File extRoot1_Parent_Parent_Parent_Parent = new File(extRoot1_Parent_Parent_Parent.getParent());
        return extRoot1_Parent_Parent_Parent_Parent;
    }

    /**
     * Logs the folder tree up to three levels deep. listFiles is null for plain files and
     * unreadable folders, and those are logged as "No Files".
     */
    public void parseFolder(File testFile, String prefix) {
        logIntroText("=>" + prefix + testFile.getAbsolutePath() + " folder: " + testFile.getName());
        if (testFile.exists()) {
            logIntroText(prefix + "-Exists: " + testFile.getName());
            if (testFile.listFiles() != null) {
                logIntroText(prefix + "-Length: " + testFile.listFiles().length);
                for (File child : testFile.listFiles()) {
                    logIntroText(" \nContains: " + child.getName() + ((child.listFiles() != null) ? (" (With NoFiles:" + child.listFiles().length + ")") : (" No Files")));
                    if (child.listFiles() != null) {
                        for (File fi : child.listFiles()) {
                            logIntroText("   Nested1 Contains: " + fi.getName() + ((fi.listFiles() != null) ? (" (With NoFiles:" + fi.listFiles().length + ")") : (" No Files")));
                            // Don't go into the camera folder
                            if (fi.listFiles() != null && !fi.getName().equals("Camera")) {
                                for (File fii : fi.listFiles()) {
                                    logIntroText("     Nested2 Contains: " + fii.getName() + ((fii.listFiles() != null) ? (" (With NoFiles:" + fii.listFiles().length + ")") : (" No Files")));
                                    fii.listFiles();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes a system setting: 1 turns auto-rotation on, 0 turns it off. The platform throws
     * SecurityException unless the app may write system settings.
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        Settings.System.putInt(
                context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION,
                enabled ? 1 : 0);
    }

    public void setNetPref(String netPref) {
    }

    public void getTheActiveNetwork() {
        Network n = connMgr.getActiveNetwork();
        NetworkCapabilities nc = connMgr.getNetworkCapabilities(n);
        boolean Transport = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean WiFi = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        String myType = "Unknown ";
        // A network with both cellular and Wi-Fi transports is reported as "Mobile and Wifi". Null
        // capabilities fall through to "Not Connected".
        if (Transport == true && WiFi == true) {
            myType = "Mobile and Wifi";
        } else if (Transport == true) {
            myType = "Mobile_Data";
        } else if (WiFi == true) {
            myType = "WiFi";
        } else {
            myType = "Not Connected";
        }
        logIntroText("Network Info: (Get active Network)" + myType);
    }

    // Logs the transport of the mobile network
    public void serverCallMobile() {
        // Reports on mMobileNetwork, not the active network. Null capabilities are logged as "Not
        // Connected".
        NetworkCapabilities nc = connMgr.getNetworkCapabilities(mMobileNetwork);
        boolean Transport = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean WiFi = nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        String myType = "Unknown ";
        if (Transport == true && WiFi == true) {
            myType = "Mobile and Wifi";
        } else if (Transport == true) {
            myType = "Mobile_Data";
        } else if (WiFi == true) {
            myType = "WiFi";
        } else {
            myType = "Not Connected";
        }
        logIntroText("Network Info: (On Available Callback)" + myType);
    }

}
