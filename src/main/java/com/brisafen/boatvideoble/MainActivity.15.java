package com.brisafen.boatvideoble;

import android.graphics.Color;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {

    private String TAG;

    private static final int COLOR_ORANGE = Color.rgb(255, 165, 0);

    //*************V2UI
    private EditText mSecondLens;
    private EditText mSecondBattery;
    private EditText mSecondStorage;
    private EditText mSecondCameraMode;
    private EditText mSecondDirection;
    private EditText mSecondResolution;
    private EditText mSecondRecordTime;
    private EditText mSecondRecordingStatus;
    private TextView mLensTextV2;
    private TextView mStatusBattV2;
    private EditText mMainSkierManual;

    String[][] recentFiles; //per file: cameraCode+folder, file name, modified date, size, load state, post state, SSID, serverValues[]
    private String[] serverValues;
    float batTemp;
    private String mVersionSet;
    int recentDays; //age limit in days for recent files
    int fileSize; //size limit in MB for recent files
    Queue<String> nameQueue;

    int goProConnectionLoop;
    private String batteryLevel;
    boolean goProConnectionOk;
    boolean serverConnect;
    public File[] media;
    boolean preLoadHiRes;
    String camRecStat;
    boolean checkServer;
    boolean postMobile;
    boolean recordingStatus;
    boolean trickPractice;
    String lake;
    boolean phoneGpsOn;
    boolean trickMode;
    boolean jumpModeNSEW;
    boolean jumpModeSNWE;
    private String cameraCode;
    private String cameraSet;
    String boatPos;
    int batLevel;
    boolean isBM1;
    boolean isBM2;
    boolean verboseLog;
    GoProBle b;

    /**
     * Reads the camera's JSON ("status" and "settings" objects keyed by numeric strings), updates
     * the status views and returns "&Key=value" pairs for the server. On null input it returns "".
     * On a missing key it returns whatever was built before the throw, and the views are left
     * part-updated. Views are written directly, so call it on the UI thread; only the toasts are
     * posted.
     */
    public String processGoProSettingsHero910(String jsonStr) {
        String goProStatusSend = "";
        String batteryText;
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONObject status = jsonObj.getJSONObject("status");
                JSONObject settings = jsonObj.getJSONObject("settings");
                goProStatusSend = goProStatusSend + "&WiFi=" + status.getString("30");
                mSecondStorage.setText("SD: " + status.getString("54"));
                goProStatusSend = goProStatusSend + "&RemainSD=" + status.getString("54");
                // Codes 0 to 4 are mapped. Any other code gives "NF" plus the code, e.g. 7 gives
                // "NF7", and no colour is set, so the previous colour stays.
                int battery = myParseInt(status.getString("2"));
                if (battery == 0) {
                    batteryText = "Empty";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.RED);
                    batteryLevel = "Empty";
                } else if (battery == 1) {
                    batteryText = "Low";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.RED);
                    batteryLevel = "Low";
                } else if (battery == 2) {
                    batteryText = "Halfway";
                    mSecondBattery.setBackgroundColor(COLOR_ORANGE);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(COLOR_ORANGE);
                    batteryLevel = "HalfWay";
                } else if (battery == 3) {
                    batteryText = "Full";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.GREEN);
                    batteryLevel = "Full";
                } else if (battery == 4) {
                    batteryText = "Charging";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    if (isV2UI())
                        mStatusBattV2.setTextColor(Color.GREEN);
                    batteryLevel = "Charging";
                } else {
                    batteryText = "Not found";
                    batteryLevel = "NF" + battery;
                }
                // Both words are appended, e.g. code 2 gives "HalfwayHalfWay" and code 3 gives
                // "FullFull".
                goProStatusSend = goProStatusSend + "&Battery=" + batteryText + batteryLevel;
                mSecondBattery.setText("Battery: " + batteryText + batteryLevel);
                if (isV2UI())
                    mStatusBattV2.setText("" + batteryLevel);

                goProStatusSend = goProStatusSend + "";
                int mode = myParseInt(settings.getString("128"));
                String cameraMode;
                if (mode == 12) {
                    cameraMode = "Video";
                } else if (mode == 24) {
                    cameraMode = "TimeWarp";
                } else if (mode == 13) {
                    cameraMode = "TimeLapse";
                } else if (mode == 17) {
                    cameraMode = "Photo";
                } else {
                    cameraMode = "Not found";
                }
                //H12 reports Video as TimeLapse
                if (mode == 13 && cameraCode.endsWith("H12")) {
                    cameraMode = "Video";
                }
                mSecondCameraMode.setText(cameraMode);
                if (cameraMode.equals("Video")) {
                    mSecondCameraMode.setBackgroundColor(Color.GREEN);
                } else
                    mSecondCameraMode.setBackgroundColor(Color.RED);
                goProStatusSend = goProStatusSend + "&CameraMode=" + cameraMode;
                //0 = idle, 1 = recording
                int recording = myParseInt(status.getString("8"));
                String recOn;
                // The log line fires only on the change from recording to idle. Codes other than 0
                // or 1 leave recordingStatus unchanged.
                if (recording == 0) {
                    recOn = "NotRecording";
                    if (recordingStatus) {
                        recordingStatus = false;
                        logIntroText("RECORDING STATUS SET TO OFF");
                    }
                } else if (recording == 1) {
                    recOn = "Recording";
                    recordingStatus = true;
                } else {
                    recOn = "Not found";
                }
                mSecondRecordingStatus.setText(recOn);
                goProStatusSend = goProStatusSend + "&Recording=" + recOn;
                camRecStat = recOn;
                // Integer division happens before rounding, e.g. 359 gives 5.
                goProStatusSend = goProStatusSend + "&RemainVideo=" + Math.round(myParseInt(status.getString("35"))/60);
                mSecondRecordTime.setText("Rec minutes:" + Math.round(myParseInt(status.getString("35"))/60));
                int videoRes = myParseInt(settings.getString("2"));
                String videoResolution;
                if (videoRes == 21) {
                    videoResolution = "5.6K";
                } else if (videoRes == 100) {
                    videoResolution = "5300";
                } else if (videoRes == 1) {
                    videoResolution = "4000";
                } else if (videoRes == 4) {
                    videoResolution = "2700";
                } else if (videoRes == 7) {
                    videoResolution = "1440";
                } else if (videoRes == 9) {
                    videoResolution = "1080";
                } else {
                    videoResolution = "Not found";
                }
                goProStatusSend = goProStatusSend + "&VideoResolution=" + videoResolution;
                goProStatusSend = goProStatusSend + "";
                mSecondResolution.setText(videoResolution);
                // Only 1080 is shown green.
                if (videoResolution.equals("1080")) {
                    mSecondResolution.setBackgroundColor(Color.GREEN);
                } else
                    mSecondResolution.setBackgroundColor(Color.RED);
                //text shown in mSecondDirection: the resolution, or the last lens lookup that failed
                String directionText = videoResolution;
                //wide = 0, SV = 3
                int fieldOfViewInt = myParseInt(settings.getString("121"));
                String fieldOfView = "";
                if (fieldOfViewInt == 3) {
                    fieldOfView = "Super View";
                } else if (fieldOfViewInt == 0) {
                    fieldOfView = "Wide";
                } else if (fieldOfViewInt == 4) {
                    fieldOfView = "Linear";
                } else if (fieldOfViewInt == 2) {
                    fieldOfView = "Narrow";
                } else if (fieldOfViewInt == 5) {
                    fieldOfView = "LinearPlus";
                } else {
                    // A failed video lens lookup replaces the resolution text, and a failed photo
                    // lookup at 231 replaces it again.
                    directionText = "VideoLensNotFound";
                }
                goProStatusSend = goProStatusSend + "&VideoLens=" + fieldOfView;
                // This gives e.g. "N-Wide,S-ONE". An unknown lens or stabilisation code leaves its
                // part empty, as in "N-,S-".
                cameraSet = "N-" + fieldOfView;
                int hLS = myParseInt(settings.getString("135"));
                String hyperSmoothString = "";
                if (hLS == 0) {
                    hyperSmoothString = "OFF";
                } else if (hLS == 100) {
                    hyperSmoothString = "ONE";
                } else if (hLS == 2) {
                    hyperSmoothString = "TWO";
                } else if (hLS == 3) {
                    hyperSmoothString = "BOOST";
                }
                goProStatusSend = goProStatusSend + "&VideoStab=" + hyperSmoothString;
                cameraSet = cameraSet + ",S-" + hyperSmoothString;
                //wide = 19, SV = 20
                fieldOfViewInt = myParseInt(settings.getString("122"));
                String fieldOfViewPhoto= "";
                if (fieldOfViewInt == 20) {
                    fieldOfViewPhoto = "Max SuperView";
                } else if (fieldOfViewInt == 19) {
                    fieldOfViewPhoto = "Wide";
                } else {
                    directionText = "NotFound";
                }
                goProStatusSend = goProStatusSend + "&PhotoLens=" +fieldOfViewPhoto;
                if(fieldOfView.equals("VideoLensNotFound")) {
                    fieldOfView="";
                }
                if(fieldOfViewPhoto.equals("NotFound")) {
                    fieldOfViewPhoto="";
                }
                // The label joins the photo and video lens, so Wide plus Wide gives "WideWide".
                // That is red: green only when one is "Wide" and the other is unknown (empty).
                mSecondLens.setText("Lens: "+fieldOfViewPhoto+fieldOfView);
                mLensTextV2.setText(f("/BLens:\n/G"+fieldOfView+" confirmed!"));
                if ((fieldOfViewPhoto+fieldOfView).equals("Wide")) {
                    mSecondLens.setBackgroundColor(Color.GREEN);
                } else
                    mSecondLens.setBackgroundColor(Color.RED);
                // The timestamp uses the phone's default time zone, e.g. "2024-05-01(14:03:22)".
                // It is formatted twice from the same Date, so the log and the sent value match.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd(HH:mm:ss)");
                Date date = new Date();
                Log.d("DATE", "" + formatter.format(date));
                goProStatusSend = goProStatusSend + "&GpTime2=" + formatter.format(date);
                // There is one letter per flag, upper case when true, e.g. postMobile and
                // trickMode on with the rest off gives "M:MpTjnejswcs".
                String modePS = "M:";
                if (postMobile) {
                    modePS = modePS + "M";
                } else {
                    modePS = modePS + "m";
                }
                if (trickPractice) {
                    modePS = modePS + "P";
                } else
                    modePS = modePS + "p";
                if (trickMode) {
                    modePS = modePS + "T";
                } else
                    modePS = modePS + "t";
                if (jumpModeNSEW) {
                    modePS = modePS + "Jne";
                } else
                    modePS = modePS + "jne";
                if (jumpModeSNWE) {
                    modePS = modePS + "Jsw";
                } else
                    modePS = modePS + "jsw";
                if (checkServer) {
                    modePS = modePS + "C";
                } else
                    modePS = modePS + "c";
                if (serverConnect) {
                    modePS = modePS + "S";
                } else
                    modePS = modePS + "s";
                String skierNameString = "" + mMainSkierManual.getText();
                String isConnected = "GP-OK";
                // An error is only reported once the connection loop has passed 3 tries without
                // success.
                if (!goProConnectionOk) {
                    if (goProConnectionLoop > 3)
                        isConnected = "GP-ERROR";
                }
                // isBM1 wins if both flags are set. This writes into the shared serverValues, so
                // the value persists into later calls and into rows copied at 382.
                if (isBM1) {
                    serverValues[8] = "BM1";
                    serverValues[7] = "BM1";
                } else if (isBM2) {
                    serverValues[8] = "BM2";
                    serverValues[7] = "BM2";
                }
                // serverValues needs at least 13 entries. Entries 6, 10 and 11 are not sent.
                String serverValuesString = "&GNAME=" + serverValues[0] + "&GSPEED=" + serverValues[1] + "&GROPE=" + serverValues[2] + "&ENAME=" + serverValues[3] + "&ESPEED=" + serverValues[4] + "&EROPE=" + serverValues[5] + "&SANCTION=" + serverValues[7] + "&TYPE=" + serverValues[8] + "&AGE=" + serverValues[9] + "&EEVENT=" + serverValues[12];
                goProStatusSend = goProStatusSend + "&Lake=" +lake
                        + "&BoatPos=" + boatPos
                        + "&Camera=" + cameraCode
                        + "&PhoneGps=" + phoneGpsOn + "B-"+batLevel+"T-"+batTemp+modePS
                        + "&Version=" + mVersionSet
                        + "&SetName=[" +getAppGoProName()+"]["+ serverValues[3] +"]"+"("+b.getLoopCountQueue()+")("+camRecStat+")("+isConnected+")"
                        +serverValuesString;
                // This is set last, so a parse failure above leaves the previous text in place.
                mSecondDirection.setText(directionText);
            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error HERO910: " + e.getMessage());
                logIntroText("JSON exception error HERO910: " + e.getMessage()+" String: "+jsonStr);
                logFile("Exception: " + e.getMessage() + "JSON Error HERO910, object:" + jsonStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Json parsing error(processGoProSettings HERO910): " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
            logIntroText("JSON String is null: ");
            logIntroText("Couldn't get json from server(processGoProSettingsHero78). Check LogCat for possible errors!");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't get json from server(processGoProSettingsHero78). Check LogCat for possible errors!",
                            Toast.LENGTH_LONG).show();
                }
            });
        }
        return goProStatusSend;
    }

    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    /**
     * Scans the media list for new recent clips and adds them to recentFiles. It then reports one
     * row still to process through unloadedFile[0] and unloadedIndex[0]. unloadedIndex[0] is -1
     * and unloadedFile[0] is untouched when no row qualifies. The return value is log text only.
     */
    public String processGoProMediaList(String jsonStr, String[] unloadedFile, int[] unloadedIndex) {
        //look for recent files in the json response
        String goProRecentFile=" In processGoProMediaList: ";
        unloadedIndex[0] = -1;
        Date date = new Date();
        long curDateLong = date.getTime();
        if (jsonStr != null) {
            if (isJSONValid(jsonStr)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray media = jsonObj.getJSONArray("media");
                    goProRecentFile+="\nLength:"+media.length();
                    if (media != null) {
                        for (int i = 0; i < media.length(); i++) {
                            String recentFolder = media.getJSONObject(i).getString("d");
                            goProRecentFile += ("\nFolder: " + recentFolder);
                            JSONArray fs = media.getJSONObject(i).getJSONArray("fs");
                            for (int j = 0; j < fs.length(); j++) {
                                String recentFile = fs.getJSONObject(j).getString("n");
                                String recentFilem = fs.getJSONObject(j).getString("mod");
                                String tmp = fs.getJSONObject(j).getString("s");
                                int recentFileDate = myParseInt(recentFilem);
                                int recentFileSize = myParseInt(tmp);
                                // A date of -1 is skipped. Only ".JPG" in upper case is excluded.
                                // The age limit is in seconds, e.g. recentDays 2 keeps files newer
                                // than now minus 172800. The size is compared in bytes as an int,
                                // so fileSize must stay at or below 2147 or the product overflows.
                                if ((recentFileDate != -1)
                                       && (!recentFile.endsWith(".JPG"))
                                        && (recentFileDate > (int) (curDateLong / 1000 - (recentDays * 24 * 3600)))
                                        && (recentFileSize < (fileSize * 1000000))) { //fileSize is in MB
                                     goProRecentFile += ("\nRecent:" + recentFile + "," + recentFilem + "," + tmp + "****");
                                    // Rows are taken in order and the first null row marks the
                                    // end, so filled rows must form a prefix. A clip already
                                    // present (same cameraCode plus folder, and same name) is not
                                    // added twice.
                                    for (int k = 0; k < recentFiles.length; k++) {
                                        if (recentFiles[k][0] != null && recentFiles[k][0].equals(cameraCode+recentFolder) && (recentFiles[k][1].equals(recentFile))) {
                                            break;
                                        } else if (recentFiles[k][0] == null) {
                                            recentFiles[k][0] = cameraCode+recentFolder;
                                            recentFiles[k][1] = recentFile;
                                            recentFiles[k][2] = recentFilem;
                                            recentFiles[k][3] = tmp;
                                            recentFiles[k][4] = "unloaded";
                                            recentFiles[k][5] = "unposted";
                                            // The SSID column is filled only while the camera is
                                            // connected; otherwise it stays as it was.
                                            if(isCameraConnected()) {
                                                recentFiles[k][6] = getMySSID();
                                            }
                                            // If no saved values load, the current serverValues
                                            // are copied into columns 7 and up. Each row therefore
                                            // needs serverValues.length + 7 columns.
                                            if (!loadTxtValues(k,cameraCode+recentFolder+recentFile)) {
                                                for (int iNames = 7; iNames < serverValues.length + 7; iNames++) {
                                                    recentFiles[k][iNames] = serverValues[iNames-7];
                                                }
                                                recentFiles[k][7].isEmpty();
                                                // Each new clip takes one queued name. When the
                                                // queue is empty, the app's camera name is used
                                                // instead.
                                                if (nameQueue.isEmpty()) {
                                                    recentFiles[k][7] = getAppGoProName();
                                                } else {
                                                    recentFiles[k][7] = nameQueue.poll();
                                                }
                                            }
                                            goProRecentFile+=("\nRow: "+k+"Folder: " + recentFiles[k][0] + " Name: " + recentFiles[k][1] + " Date:"+ recentFiles[k][2] + " Size: " + recentFiles[k][3] );
                                            break;
                                        }
                                        else if (k == recentFiles.length) {
                                            logIntroText("RECENT FILES IS FULL");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    goProRecentFile+="Some sort of Exception" +e.getMessage()+"END:***";
                    logFile("Json parsing exception (GpMediaList): " + e.getMessage() +" text:"+ jsonStr);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "\nJson parsing error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                logFile("Not a valid JSON string from GoPro (GpMediaList): " +  jsonStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Not a valid json from GoPro (GpMediaList):"+jsonStr,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        String trimjsonStr="BLANK";
        if(jsonStr != null && jsonStr.length()>100) {
            trimjsonStr=jsonStr.substring(0,99);
        }
        // The first empty row's index equals the number of stored clips.
        for (int i=0; i<recentFiles.length;i++){
            if (recentFiles[i][0]==null) {
                logIntroText("FROM CHECK RECENT:Recent Files:"+i+" "+ trimjsonStr);
                break;
            }
        }
        for (int i = 0; i < recentFiles.length; i++) {
            if (verboseLog && recentFiles[i][0] != null) {
                logIntroText("RecentFile: " + recentFiles[i][0] + " " + recentFiles[i][1] + " " + recentFiles[i][2] + " " + recentFiles[i][3] + " " + recentFiles[i][4] + " " + recentFiles[i][5] + " "+ recentFiles[i][7]);
            }
            // With folder 100GOPRO and file GX010123.MP4, the row gives "…100GOPROGL010123.LRV"
            // and hi-res "…100GOPROGX010123.MP4". The file name needs at least 2 characters, and
            // the hi-res swap relies on the folder ending in "GOPRO".
            if (recentFiles[i][0] != null) {
                String saveName = recentFiles[i][1];
                saveName = saveName.replace(".MP4", ".LRV");
                saveName = "GL" + saveName.substring(2);
                saveName = recentFiles[i][0] + saveName;
                String hiResSaveName= saveName.replace("GOPROGL","GOPROGX").replace(".LRV",".MP4");
                boolean loReady = isFileLoadedDCIM(saveName.replace(".LRV",".MP4"));
                boolean hiReady = isFileLoadedDCIM(hiResSaveName);
                // Failed rows are never picked. Otherwise the lowest row wins if it is unloaded,
                // lacks its hi-res copy while preloading, or is loaded and marked postLater while
                // connected with mobile posting on.
                if (!recentFiles[i][4].equals("failed") && (recentFiles[i][4].equals("unloaded") || (preLoadHiRes && !hiReady)
                        || (serverConnect && postMobile && (recentFiles[i][4].equals("loaded") && recentFiles[i][5].equals("postLater"))))) {
                    if (loReady && preLoadHiRes && !hiReady) {
                        logIntroText("REPROCESS FILE, AS HIRES MISSING");
                    }
                    unloadedFile[0] = saveName;
                    unloadedIndex[0] = i;
                    return goProRecentFile;
                }
            }
        }
        return goProRecentFile;
    }

    /**
     * jsonStr is not read and the return is always "". Picks the first loaded row, marked
     * postLater or unposted, whose LRV is not yet in DCIM. The out parameters are written only on
     * a match and unloadedIndex is not reset, so the caller must clear it.
     */
    public String processGoProMediaRecentList(String jsonStr, String[] unloadedFile, int[] unloadedIndex) {
        //look for loaded files that are still to be posted

        String goProRecentFile = "";
        for (int i = 0; i < recentFiles.length; i++) {
            if (verboseLog && recentFiles[i][0] != null) {
                logIntroText("RecentFile: " + recentFiles[i][0] + " " + recentFiles[i][1] + " " + recentFiles[i][2] + " "
                        + recentFiles[i][3] + " " + recentFiles[i][4] + " " + recentFiles[i][5] );
            }
            if ((recentFiles[i][0] != null)
                    && ((recentFiles[i][4].equals("loaded") && recentFiles[i][5].equals("postLater"))
                    || (recentFiles[i][4].equals("loaded") && recentFiles[i][5].equals("unposted")))) {
                String saveName = recentFiles[i][1];
                saveName = saveName.replace(".MP4", ".LRV");
                saveName = "GL" + saveName.substring(2);
                saveName = recentFiles[i][0] + saveName;
                if (!isFileLoadedDCIM(saveName)) {
                    unloadedFile[0] = saveName;
                    unloadedIndex[0] = i;
                    return goProRecentFile;
                }
            }
        }

        return goProRecentFile;
    }

    /**
     * True when any stored row is loaded and still marked postLater or unposted. The scan stops at
     * the first empty row. A full table with no match returns false without logging.
     */
    public boolean unPostedGL() {
        int i;
        for (i = 0; i < recentFiles.length; i++) {
            if ((recentFiles[i][0] != null) && recentFiles[i][4].equals("loaded")
                    &&(recentFiles[i][5].equals("postLater")||recentFiles[i][5].equals("unposted"))&& !(recentFiles[i][5].equals("TooBig"))) {
                return true;
            }
            if (recentFiles[i][0] == null)
                break;
        }
        if (i >= recentFiles.length)
            return false;
        logIntroText("No unposted GL, out of "+i+" files, last was "+recentFiles[i][0] + recentFiles[i][1] + "," + recentFiles[i][4] + "," + recentFiles[i][5]);
        return false;
    }

}
