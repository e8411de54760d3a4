package com.brisafen.boatvideoble;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.provider.Settings;
import android.util.Log;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {
    //WiFi
    private WifiManager wifiManager;

    private NetworkFragment mNetFragGetServer;
    private NetworkFragment mNetFragLoadFile;
    private NetworkFragment mNetFragGetGpMedia;
    private NetworkFragment mNetFragFilePostedCheck;
    private TextView mDataText;
    private TextView mHelpText;
    private String mobileDataFrag;
    private String wifiDataFrag;
    private String fileUrlBase;
    public File[] mediaStorageDirA; //[0] internal storage, [1] may be SD card (probably phone specific)
    public File[] mediaStorageDirT; //[0] internal storage, [1] may be SD card (probably phone specific)
    private String intentTypeSki;
    private String intentTypePost;
    private String lastLoaded;

    //Flow Parameters
    boolean newSplitFlow;
    boolean originalFlow;

    int helpTextCount;
    boolean displayText1;

    //Server Parameters
    boolean postMobile;
    boolean setLensNarrow;
    boolean setLensLinear;
    boolean setLensWide;
    boolean serverConnect;
    boolean updateWiFi;
    boolean preLoadHiRes;
    boolean clearLog;
    int loopCounter;
    String[][] recentFiles;

    private String[] serverCommands;
    private String[] serverValues;
    private String cameraSet;

    public void postHiResRecentFiles() {
        int j;
        int loadedFileIndex = -1;
        int lastFile = 0;
        String fileName = "";
        logIntroText("Look for !postedHiRes in postHiResRecentFiles");
        // Set for first file only
        for (j = 0; j < recentFiles.length; j++) {
            // Picks the first loaded row whose high-res file is on the phone and that is neither
            // postedHiRes nor TooBig. Rows whose file is missing are logged and skipped.
            if (recentFiles[j][0] != null) {
                if (recentFiles[j][4].equals("loaded") && !recentFiles[j][5].equals("postedHiRes")
                        && !recentFiles[j][5].equals("TooBig")) {
                    fileName = recentFiles[j][0] + recentFiles[j][1];
                    if (isFileLoadedDCIM(fileName)) {
                        loadedFileIndex = j;
                        break;
                    } else {
                        logIntroText("At: " + j + "," + fileName + "," + recentFiles[j][4] + "/" + recentFiles[j][5] + "!folder (loRes?)");
                    }
                }
            } else {
                // A null column 0 marks the end of the filled rows, and lastFile then points at
                // the last filled row. When row 0 is empty or no null row is reached, lastFile
                // stays 0 and row 0 is logged.
                if (j > 0) {
                    lastFile = j - 1;
                }
                break;
            }
        }
        if (loadedFileIndex != -1) {
            logIntroText("Check next HiRes file: " + fileName + " Index: " + loadedFileIndex);
            setFragFilesHiRes(mNetFragFilePostedCheck, fileName, loadedFileIndex);
            // fileName here already includes the column-0 prefix.
            String extUrl = "&FileGP=" + fileName + "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode;
            actOnFragment("CheckIfPosted", null, extUrl);
        } else {
            logIntroText("lastFile (All postedHiRes): " + recentFiles[lastFile][0] + recentFiles[lastFile][1] + "," + recentFiles[lastFile][4] + "," + recentFiles[lastFile][5]);
            flowStops("postHiResRecentFiles, no more unposted files");
            mHelpText.setText("No More Unposted files");
        }
    }
    public void getNextFile(String checkA, String checkB, String[] unloadedFile, int[] unloadedIndex) {
        int j = 0;

        for (j = 0; j < recentFiles.length; j++) {
            if (recentFiles[j][0] != null) {
                if (recentFiles[j][4].equals(checkA) && recentFiles[j][5].equals(checkB)) {
                    // Maps the listed video name to its low-res companion: GX010123.MP4 becomes
                    // GX010123.LRV and then GL010123.LRV, prefixed with column 0. Only the first
                    // matching row with no local copy is returned. When none matches, the outputs
                    // keep their incoming values.
                    String fileNameLRV = recentFiles[j][1].replace(".MP4", ".LRV");
                    fileNameLRV = "GL" + fileNameLRV.substring(2);
                    String fileName = recentFiles[j][0] + fileNameLRV;
                    if (!isFileLoadedDCIM(fileName)) {
                        unloadedFile[0] = fileName;
                        unloadedIndex[0] = j;
                        break;
                    }
                }
            }
        }
    }

    // Checks whether the file already exists in DCIM
    public boolean isFileLoadedDCIM(String s){
        // Requires mediaStorageDirA to hold a second entry. s is relative to its BrisaFen2 folder
        // and may carry a subfolder prefix.
        File newFileDCIM = new File(mediaStorageDirA[1].getAbsolutePath(),
                "BrisaFen2/" + s);
        return newFileDCIM.exists();
    }

    public void logFile(String dataOut) {
       logFileNew(dataOut);
     }

    /**
     * Truncates the log to the text CLEARED LOG. Write errors are ignored, and the folder is not
     * created here.
     */
    public void clearLog() {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File filePathSK = new File(documentsDir.getAbsolutePath(), "BrisaFen2");
        File newfileSK2 = new File(filePathSK, "LogFile.TXT");

        try {
            FileOutputStream ffos = new FileOutputStream(newfileSK2.getAbsolutePath(), false);
            ffos.write("CLEARED LOG".getBytes());
            ffos.flush();
            ffos.close();
        } catch (IOException fosException) {
        }
    }

    public File getSdCardFolder(String folder1, String folder2) {
        File[] externalDirs = ContextCompat.getExternalFilesDirs(getApplicationContext(), null);

        if (externalDirs.length > 1 && externalDirs[1] != null) {
            // An app-specific directory sits at <volume>/Android/data/<package>/files, so three
            // parents reach the root of the second volume. Returns null when there is no second
            // volume.
            File sdRoot = externalDirs[1].getParentFile().getParentFile().getParentFile();
            return new File(new File(sdRoot, folder1), folder2);
        } else {
            Log.e("BrisaFen", "❌ External SD card not found");
            return null;
        }
    }
    /**
     * Scans a directory for .mp4 files modified in the last `hoursBack` hours and sorts them newest-first.
     *
     * @param folder     The folder to scan (can be null-safe handled)
     * @param hoursBack  Number of hours to look back (e.g., 24)
     * @return           Array of matching .mp4 files, sorted newest-first
     */
    public File[] getRecentMp4Files(File folder, int hoursBack) {
        // A null, missing or non-directory folder gives an empty array rather than null, so a null
        // from getSdCardFolder can be passed straight in.
        if (folder == null || !folder.exists() || !folder.isDirectory()) {
            Log.e("BrisaFen", "❌ Folder is invalid or not found: " + folder);
            return new File[0]; // empty result
        }

        long now = System.currentTimeMillis();
        // With 24 hours the cutoff is 86,400,000 ms before now. The 60L factors make the product
        // long, so large hoursBack values do not overflow int.
        long cutoff = now - (hoursBack * 60L * 60L * 1000L);

        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile()
                        && file.getName().toLowerCase().endsWith(".mp4")
                        && file.lastModified() >= cutoff;
            }
        });

        // listFiles returns null on an I/O error, and this is also mapped to an empty array.
        if (files == null) return new File[0];

        // Sort newest first
        Arrays.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

        return files;
    }

    public void checkRecentPhone() {
        File dcimDir = getSdCardFolder("DCIM", "BrisaFen2");
        File[] recentVideos = getRecentMp4Files(dcimDir, 24);
        String[][] filteredFiles = new String[recentVideos.length][25];
        int j=0;
        for (File file: recentVideos){
            String fileN = file.getName();
            String shortName = "";
            // Only 31-character names are taken. Characters 0–10 and 12–19 form column 0, and
            // everything from 21 on forms column 1, so the characters at 11 and 20 are dropped. j
            // advances only on a match, so unused rows at the end keep null entries.
            if(fileN.length()==31){
                shortName = fileN.substring(0,11)+fileN.substring(12,20);
                filteredFiles[j][0]=shortName;
                filteredFiles[j][1]=fileN.substring(21);
                filteredFiles[j][2]=""+file.lastModified();
                filteredFiles[j][3]=""+file.getTotalSpace();
                filteredFiles[j][4]="loaded";
                filteredFiles[j][5]="unposted";
                Log.i("BrisaFen","Recent video: "+file.getName());

                j=j+1;
            }
        }

    }

    /**
     * Strips every double quote and trims. Returns null when the file is missing or unreadable,
     * which callers must tell apart from an empty list.
     */
    public String readSkierListFromFile() {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/SkierList");
        File file = new File(filePathSK, "list.txt");

        if (!file.exists()) {
            Log.w("BrisaFen", "⚠️ list.txt does not exist.");
            return null;
        }

        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error reading list.txt: " + e.getMessage(), e);
            return null;
        }

        return text.toString().replace("\"", "").trim(); // Returns file content as a string
    }

    public void saveSkierListToFile(String userInput) {

        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/SkierList");
        if (!filePathSK.exists()) {
            boolean created = filePathSK.mkdirs();
            if (!created) {
                Log.e("BrisaFen", "❌ Failed to create SkierList folder.");
                return; // Exit if we can't create the folder
            }
        }
        File file = new File(filePathSK, "list.txt");

        // FileWriter overwrites any earlier list.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(userInput);
            Log.i("BrisaFen", "✅ Skier list saved to: " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error writing to list.txt: " + e.getMessage(), e);
        }
    }

    public void saveCameraNameToFile(String userInput) {

        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/Settings");
        if (!filePathSK.exists()) {
            boolean created = filePathSK.mkdirs();
            if (!created) {
                Log.e("BrisaFen", "❌ Failed to create Settimgs folder.");
                return; // Exit if we can't create the folder
            }
        }
        File file = new File(filePathSK, "CameraName.txt");

        try (FileWriter writer = new FileWriter(file)) {
            writer.write(userInput.trim());
            Log.i("BrisaFen", "✅ Skier list saved to: " + file.getAbsolutePath());
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error writing to nameFile.txt: " + e.getMessage(), e);
        }
    }

    /**
     * Each line keeps a trailing newline and the result is not trimmed, although
     * saveCameraNameToFile trims before writing. Returns null when the file is missing or
     * unreadable.
     */
    public String readCameraNameFromFile() {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir, "MySkiTool2/Settings");
        File file = new File(filePathSK, "CameraName.txt");

        if (!file.exists()) {
            Log.w("BrisaFen", "⚠️ CameraName.txt does not exist.");
            return null;
        }

        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e("BrisaFen", "❌ Error reading nameFile.txt: " + e.getMessage(), e);
            return null;
        }

        return text.toString(); // Returns file content as a string
    }
    String lake;
    String boatPos;

    private String cameraCode;
    private String cameraName;
    boolean verboseLog;
    boolean updateSpinner;

    public boolean loadTxtValues(int index,String fileNameLRV) {
    // For example, GX010123.LRV becomes GL010123.LRV and then GL010123.TXT. replace changes every
    // "GX" in the name, not only the prefix. This requires mediaStorageDirT to have a second
    // entry.
    String fileNameGLTXT = fileNameLRV.replace("GX", "GL");
    fileNameGLTXT = fileNameGLTXT.substring(0, fileNameGLTXT.length() - 4) + ".TXT";

    File fileNameGLTXTfile = new File(mediaStorageDirT[1].getAbsolutePath(),
            "BrisaFen2/" + fileNameGLTXT);
    if (fileNameGLTXTfile.exists()) {
            String result = loadString(fileNameGLTXTfile);
            // Each server command's value is the bracketed text following it: command[value]
            for (int j = 0; j < serverCommands.length; j++) {
                String commandS = serverCommands[j];
                // Only the first occurrence of the command text counts, so a command name that
                // also appears inside an earlier key or value is matched there. Every branch
                // assigns serverValues[j], so no value from a previous clip survives.
                int gpCommandStart= result.indexOf(commandS);
                if ( gpCommandStart != -1 ){
                    gpCommandStart = result.indexOf("[",gpCommandStart)+1;
                    if ( gpCommandStart != -1 ) {
                        int gpCommandEnd = result.indexOf("]", gpCommandStart);
                        if (gpCommandEnd > gpCommandStart+1) {
                            serverValues[j] = result.substring(gpCommandStart, gpCommandEnd);
                        } else {
                            serverValues[j] = "";
                        }
                    } else {
                        serverValues[j] = "";
                    }
                }else {
                    serverValues[j] = "";
                }
            }
            // serverValues[k] goes to column 7+k, so each row must be at least 7 +
            // serverValues.length wide, and serverValues must be at least as long as
            // serverCommands.
            for (int j = 7; j < serverValues.length+7; j++) {
                recentFiles[index][j] = serverValues[j-7];
            }

            return true;
    }
    else{
            return false;
        }
    }


    /**
     * Appends the raw text with no added newline, so callers supply their own separators. Write
     * errors are ignored.
     */
    public void logFileNew(String dataOut) {
        File documentsDir = new File(getSD_Root().getAbsolutePath(), "Documents");
        File filePathSK = new File(documentsDir.getAbsolutePath(), "BrisaFen2");
        if (!filePathSK.exists()) {
            Log.d("LogFile", "Making dir");
            filePathSK.mkdir();
        }
        File newfileSK2 = new File(filePathSK, "LogFile.TXT");

        try {
            FileOutputStream ffos = new FileOutputStream(newfileSK2.getAbsolutePath(), true);
            ffos.write(dataOut.getBytes());
            ffos.flush();
            ffos.close();
        } catch (IOException fosException) {
        }
    }

    /**
     * Lines are joined with no separator between them.
     */
    public String loadString(File fileName) {
        StringBuilder sb = null;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line = null;
            sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public void wifiScan() {
        String activeWiFi = getMySSID();
        // Returns without reading results when fine location permission is missing, since scan
        // results require it. getScanResults returns the last scan and does not start a new one.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           return;
        }
        List<ScanResult> wifilist = wifiManager.getScanResults();
        for (ScanResult s : wifilist) {
            logIntroText("SSID: " + s.SSID);
            Log.d("WIFI-Scan", "SSID: " + s.SSID + " vs: " +activeWiFi);
        }
    }
    public void connectToWifi() {
        wifiManager.reconnect();
        Log.d("WIFI", "TRY TO CONNECT TO A NETWORK");
        String ssid = "HomeNetwork";
        String password = "YOUR_WIFI_PASSWORD";

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";  // SSID and key must be wrapped in double quotes
        wifiConfig.preSharedKey = "\"" + password + "\"";

        int netId = wifiManager.addNetwork(wifiConfig);

        if (netId == -1) {
            Log.d("WIFI", "Failed to add WiFi network configuration.");
            return;
        }

        // Passing true also disables the other configured networks.
        boolean enabled = wifiManager.enableNetwork(netId, true);
        if (enabled) {
            Log.d("WifiConnector", "Connected to WiFi SSID: " + ssid);
        } else {
            Log.e("WifiConnector", "Failed to connect to WiFi SSID: " + ssid);
        }
        wifiManager.reconnect();

    }
    public String wifiTest(){

        // Define the Wi-Fi credentials
        String returnText="S: ";
        String ssid = "HomeNetwork";
        String password = "YOUR_WIFI_PASSWORD";

        // Create a WifiNetworkSuggestion object
        WifiNetworkSuggestion suggestion1 = new WifiNetworkSuggestion.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(password)
                .setIsAppInteractionRequired(true)
                .build();
        List<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
        suggestionsList.add(suggestion1);

        try {
            // The result is "S: " followed by the status code, where 0 means the suggestion was
            // accepted. It is "S:  Except" when the call throws.
            int status = wifiManager.addNetworkSuggestions(suggestionsList);
            returnText = returnText+status;
        }catch (Exception e){
            logIntroText("Caught WiFi error");
            returnText=returnText + " Except";
        }
        return returnText;
    }
    /**
     * ANDROID_ID differs per app signing key and user on Android 8 and later, and it changes after
     * a factory reset.
     */
    public String getPhoneID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public void processRecentFiles(String resultString) {
        String contentTXT = "";
        String traceText;
        String[] unloadedFile = new String[]{"blank"};
        int[] unloadedIndex = new int[]{-1};
        // An empty result string selects the stored recent list instead of a freshly fetched media
        // list.
        if (resultString.equals("")) {
            traceText = processGoProMediaRecentList(resultString, unloadedFile, unloadedIndex);
        } else {
            traceText = processGoProMediaList(resultString, unloadedFile, unloadedIndex);
        }
        int loadedFileIndex = unloadedIndex[0];
        String filesActList;
        // Only results longer than 100 characters are quoted in the log, and only their first 99
        // characters.
        if (resultString.length() > 100) {
            filesActList = resultString.substring(0, 99);
        } else {
            filesActList = "";
        }
        if (loadedFileIndex != -1) {
            logIntroText(""+ (resultString.equals("") ? "Recent(Later)" : "Recent(Live)") + unloadedFile[0] + " Index: " + loadedFileIndex + " intentSki: " + (intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) + " intentPost: " + intentTypePost.equals("Post"));
        } else {
            logIntroText("No Recent unloaded file: " + filesActList);
        }
        if (loadedFileIndex != -1 && loadedFileIndex <= recentFiles.length) {
            //File was selected by the media list processing above
            updateSpinner=true;
            // This Key:[value] text uses the same bracket form that loadTxtValues parses back. The
            // file name is column 0 followed by the name with its first two characters replaced,
            // so GX010123.MP4 becomes GL010123.MP4.
            contentTXT = "\nCamera:[" + cameraName + "]" +
                    "Date/Time:[" + recentFiles[loadedFileIndex][2] + "]" +
                    "Filename:[" + recentFiles[loadedFileIndex][0] +
                    "GL" + recentFiles[loadedFileIndex][1].substring(2) + "]" +
                    "FileSize:[" + recentFiles[loadedFileIndex][3] + "]" +
                    "CameraCode:[" + cameraCode + "]" +
                    "Lake:[" + lake + "]" +
                    "LoadTime:[" + System.currentTimeMillis() + "]" +
                    "CameraSet:[" + cameraSet + "]" ;
            mNetFragGetGpMedia.fileTextGP = contentTXT;
            mNetFragGetGpMedia.fileTextServer = mNetFragGetServer.fileTextServer;

            // The server field text replaces the copy from mNetFragGetServer only when a server is
            // in use and the clip will be posted by mobile or WiFi.
            if (serverConnect && (updateWiFi||postMobile)) {
                mNetFragGetGpMedia.fileTextServer = makeFieldValueText(loadedFileIndex);
            }

            String fileNameGLLRV = unloadedFile[0];
            setFragFiles(mNetFragGetGpMedia, fileNameGLLRV, loadedFileIndex);
            // postMobile takes precedence over updateWiFi. mobileDataFrag or wifiDataFrag records
            // the name of the fragment that carries the CheckIfPosted request.
            if (originalFlow) {
                if (serverConnect) {
                    if (postMobile) {
                        logIntroText("Call CheckIfPosted(Mobile): (from processRecentFiles)" + mNetFragGetGpMedia.fileNameGLLRV+" Index: "+loadedFileIndex);
                        mHelpText.setText("Loaded: "+mNetFragGetGpMedia.fileNameGLLRV);
                        // helpTextCount stores the loop count at which the help text was set.
                        helpTextCount = loopCounter;
                        copyFragFiles(mNetFragGetGpMedia, mNetFragFilePostedCheck);
                        mobileDataFrag = "mNetFragFilePostedCheck";

                        actOnFragment("CheckIfPosted", null,
                                "&FileGP=" + fileNameGLLRV + "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode);

                    }else if (updateWiFi) {
                        logIntroText("Call CheckIfPosted(WiFi): (from processRecentFiles) " + mNetFragGetGpMedia.fileNameGLLRV + " Index: " + loadedFileIndex);
                       mHelpText.setText("Post: " + mNetFragGetGpMedia.fileNameGLLRV);
                        helpTextCount = loopCounter;

                        copyFragFiles(mNetFragGetGpMedia, mNetFragFilePostedCheck);
                        wifiDataFrag = "mNetFragFilePostedCheck";
                        actOnFragment("CheckIfPosted", null,
                                "&FileGP=" + fileNameGLLRV + "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode);

                    }else {
                        logIntroText("A recent File, but not PostMobile or UpdateWiFi, so just load the file and capture .txt");
                        loadFile(loadedFileIndex);
                    }
                }else{
                    loadFile(loadedFileIndex);
                }

            } else if (newSplitFlow) {
                // If both the full video and its .TXT are already local, the row is only marked
                // loaded and the flow stops without a download.
                if (mNetFragGetGpMedia.fileGLMP4.exists() && mNetFragGetGpMedia.fileTXT.exists()) {
                    recentFiles[loadedFileIndex][4] = "loaded";
                    flowStops("\nCheckRecent: File already Loaded");
                } else {
                    // Inserts a backslash before each "GL" and drops the first 11 characters,
                    // giving the suffix passed after fileUrlBase.
                    String fileExt = (mNetFragGetGpMedia.fileNameGLLRV).replace("GL", "\\GL").substring(11);

                    copyFragFiles(mNetFragGetGpMedia, mNetFragLoadFile);

                    logIntroText("Call LoadFile: " + fileExt);
                    // The load is attempted only when isCameraConnected reports true; otherwise
                    // the flow stops.
                    if (isCameraConnected()) {
                        mNetFragLoadFile.camera = cameraCode;
                        actOnFragment("LoadFile", fileUrlBase, fileExt);
                    } else {
                        flowStops("\nLoadFile: No GoPro WiFi");
                    }
                }
            }
        } else {
            String reportRecentFilesPart = "";
            // Only results longer than 500 characters are sampled, and only their first 50
            // characters.
            if (resultString.length() > 500) {
                reportRecentFilesPart = resultString.substring(0, 50);
            }
            contentTXT = contentTXT + "\nNoRecent File: " + traceText + "\nResult Subset (50): " + reportRecentFilesPart;
            // The spinner is refreshed once, when no unloaded file remains after files were
            // picked. The flag then stays cleared until another file is picked.
            if (updateSpinner) {
                setRecentFilesSpinner();
                updateSpinner = false;
            }
            flowStops("\nCheckRecent: No RecentFiles");

            //don't show no RecentFiles, if it'll switch lens anyway
            if (!setLensNarrow && !setLensLinear && !setLensWide) {
                if (!preLoadHiRes){
                    mHelpText.setText("No RecentFiles");
                }else{
                    // With preLoadHiRes set, lastLoaded is cleared and the notice is appended to
                    // the current help text instead of replacing it.
                    lastLoaded="";
                    mHelpText.setText(mHelpText.getText().toString()+"(No RecentFiles)");
                }
            }
        }
        // The trace text is shown only when both verboseLog and displayText1 are set.
        if (verboseLog && displayText1) {
            mDataText.setText("CheckRecent:*** " + contentTXT
                    + "\n*** Message: " + mNetFragGetGpMedia.returnMessage);
        }
    }

}
