package com.brisafen.boatvideoble;

import android.graphics.Color;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns camera status JSON into label text, label colours and a status query string. There is one
 * parser per camera model, and both read the same numeric keys.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {
    float batTemp;
    private EditText mSecondBattery;
    private EditText mSecondCameraMode;
    private EditText mSecondDirection;
    private EditText mSecondGoProTime;
    private EditText mSecondLens;
    private EditText mSecondRecordTime;
    private EditText mSecondRecordingStatus;
    private EditText mSecondResolution;
    private EditText mSecondStorage;
    private String mVersionSet;
    private String cameraSet;
    boolean checkServer;
    boolean postMobile;
    boolean trickMode;
    boolean trickPractice;
    boolean jumpModeNSEW;
    boolean jumpModeSNWE;
    boolean serverConnect;
    String camRecStat;
    boolean recordingStatus;
    boolean phoneGpsOn;
    boolean verboseLog;
    int batLevel;
    private String TAG;
    private String cameraCode;
    private String batteryLevel;
    String lake;
    String boatPos;


    /**
     * Process json data of Settings from GoPro Max
     * @param jsonStr status and settings JSON from the camera
     * @return query string of the camera status
     */
    public String processGoProSettingsMax(final String jsonStr) {
        // Reads the "status" and "settings" objects, both keyed by numeric strings. Updates the
        // mSecond* labels and their colours, and builds a query string in which every pair starts
        // with "&". Also sets batteryLevel, cameraSet, recordingStatus and camRecStat.
        String goProStatusSend = "";
        String spacer = "";  //Use to space things out a little better

        // Only the Max path logs the raw JSON, and only when verboseLog is set.
        if (verboseLog) logIntroText(jsonStr);
        String videoStab = "";
        String videoLens = "";
        String photoLens = "";
        String value = "";
        int batteryValue = 0;

        if (jsonStr != null) {
            try {
                // A JSONException at any key jumps to the handler, and the method returns whatever
                // was appended up to that point. Labels set before the failing key keep their new
                // values.
                JSONObject jsonObj = new JSONObject(jsonStr);

                //Get the main status object
                JSONObject status = jsonObj.getJSONObject("status");
                // Both "status" and "settings" must exist. If either is missing, JSONException is
                // thrown before anything is appended, so the method returns "".
                JSONObject settings = jsonObj.getJSONObject("settings");

                //WiFi status
                goProStatusSend += "&WiFi=" + status.getString("30");

                //Remaining SD card space
                mSecondStorage.setText("SD: " + status.getString("54"));
                goProStatusSend += "&RemainSD=" + status.getString("54");

                //Determine battery status
                batteryValue = myParseInt(status.getString("2"));
                // Codes outside 0-4 set no colour, so the label keeps its previous background.
                if (batteryValue == 0) {value = "Empty";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Empty";
                } else if (batteryValue == 1) {value = "Low";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Low";
                } else if (batteryValue == 2) {value = "Halfway";
                    mSecondBattery.setBackgroundColor(Color.YELLOW);
                    batteryLevel = "HalfWay";
                } else if (batteryValue == 3) {value = "Full";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Full";
                } else if (batteryValue == 4) {value = "Charging";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Charging";
                } else {value = "Not found";
                    batteryLevel = "NotFound";
                }
                goProStatusSend += "&Battery=" + value + batteryLevel;
                mSecondBattery.setText("Battery: " + value + batteryLevel);
                goProStatusSend += spacer;


                //Determine camera mode
                batteryValue = myParseInt(settings.getString("128"));
                if (batteryValue == 12) {value = "Video";
                } else if (batteryValue == 24) {value = "TimeWarp";
                } else if (batteryValue == 13) {value = "TimeLapse";
                } else if (batteryValue == 17) {value = "Photo";
                } else value = "Not found";

                mSecondCameraMode.setText(value);
                // Only Video mode turns green. Every other mode, including an unmatched code,
                // turns red.
                if (value.equals("Video")) {
                    mSecondCameraMode.setBackgroundColor(Color.GREEN);
                    } else {mSecondCameraMode.setBackgroundColor(Color.RED);}
                goProStatusSend += "&CameraMode=" + value;


                //Determine if recording status
                batteryValue = myParseInt(status.getString("8"));
                // recordingStatus changes only for codes 0 and 1. Any other code keeps the
                // previous flag while the label shows "Not found".
                if (batteryValue == 0) {value = "NotRecording";recordingStatus=false;
                } else if (batteryValue == 1) {value = "Recording";recordingStatus=true;
                } else {value = "Not found";}
                mSecondRecordingStatus.setText(value);
                goProStatusSend += "&Recording=" + value;
                camRecStat = value;

                //SD Card remaining space in minutes
                goProStatusSend += "&RemainVideo=" + Math.round(myParseInt(status.getString("35")) / 60);
                mSecondRecordTime.setText("Rec minutes:" + Math.round(myParseInt(status.getString("35")) / 60));

                //Video resolution
                int cameraVideoRes = myParseInt(settings.getString("2"));
                if (cameraVideoRes == 21) {value = "5.6K";
                } else if (cameraVideoRes == 7) {value = "1440";
                } else if (cameraVideoRes == 9) {value = "1080";
                } else {value = "Not found";
                }
                goProStatusSend += "&VideoResolution=" + value;
                goProStatusSend += spacer;
                mSecondResolution.setText(value);
                // Only 1080 turns green. 5.6K, 1440 and unmatched codes all show red.
                if (value.equals("1080")) {
                    mSecondResolution.setBackgroundColor(Color.GREEN);
                } else { mSecondResolution.setBackgroundColor(Color.RED); }


                //Video Lens settings
                int cameraLens = myParseInt(settings.getString("121"));
                if (cameraLens == 7) {videoLens = "Max SV";
                } else if (cameraLens == 0) {videoLens = "Wide";
                } else if (cameraLens == 4) {videoLens = "Linear";
                } else if (cameraLens == 6) {videoLens = "Narrow";
                } else if (cameraLens == 5) {videoLens = "Dual";
                } else {value = "VideoLensNotFound";}
                goProStatusSend += "&VideoLens=" + videoLens;
                // cameraSet is rebuilt on each pass as "N-<video lens>,S-<stabilisation>", e.g.
                // "N-Narrow,S-TWO". Unmatched codes leave empty parts, as in "N-,S-".
                cameraSet = "N-" + videoLens;


                //Video Stabilization
                int cameraStab = myParseInt(settings.getString("135"));
                // Here stabilisation code 100 maps to ONE. Codes not listed leave videoStab empty.
                if (cameraStab == 0) {videoStab = "OFF";
                } else if (cameraStab == 100) {videoStab = "ONE";
                } else if (cameraStab == 2) {videoStab = "TWO";
                } else if (cameraStab == 3) {videoStab = "BOOST";
                }
                goProStatusSend += "&VideoStab=" + videoStab;
                cameraSet += ",S-" +videoStab;


                //Photo Lens
                int PhotoLens = myParseInt(settings.getString("122"));
                if (PhotoLens == 20) {photoLens = "Max SuperView";
                } else if (PhotoLens == 19) {photoLens = "Wide";
                } else {value = "NotFound";}
                goProStatusSend += "&PhotoLens=" + photoLens;
                if (videoLens.equals("VideoLensNotFound")) videoLens = "";
                if (photoLens.equals("NotFound")) photoLens = "";
                mSecondLens.setText("Lens: " + photoLens + videoLens);
                // The label turns green only when the joined text is exactly "Narrow", meaning the
                // photo lens is unmatched (empty) and the video lens is Narrow. "Wide" plus
                // "Narrow" gives "WideNarrow", which stays red.
                if ((photoLens+videoLens).equals("Narrow")) {
                    mSecondLens.setBackgroundColor(Color.GREEN);
                } else {mSecondLens.setBackgroundColor(Color.RED);}

                //Date and Time of GoPro
                int gproTime = myParseInt(status.getString("57"));
                goProStatusSend += "&GpTime=" + gproTime;

                String goProDateTime = status.getString("40");
                // The date fields come from fixed character positions of status "40": indices 1-2,
                // 4-5, 7-8, 10-11, 13-14 and 16-17, each read with the two-argument myParseInt.
                // The string needs at least 18 characters. A shorter one throws
                // StringIndexOutOfBoundsException, which the JSONException handler below does not
                // catch.
                int yearG = myParseInt(goProDateTime.substring(1, 3), 16) - 0;
                int monthG = myParseInt(goProDateTime.substring(4, 6), 16);
                int dayG = myParseInt(goProDateTime.substring(7, 9), 16);
                int hourG = myParseInt(goProDateTime.substring(10, 12), 16);
                int minG = myParseInt(goProDateTime.substring(13, 15), 16);
                int secG = myParseInt(goProDateTime.substring(16, 18), 16);
                goProStatusSend += spacer;
                goProStatusSend += "&GpTime2=" + yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG;


                //Camera Direction of GoPro
                int cameraDir = myParseInt(settings.getString("143"));
                if (cameraDir == 0) {value = "Front";
                } else
                if (cameraDir == 1) {value = "Rear";
                }


                goProStatusSend += "&CameraDirection=" + value;
                //Lots of other boat data
                String zModes = "M:";
                if (postMobile) zModes = zModes + "M"; //Post results to mobile data
                else zModes = zModes + "m";

                if (trickPractice) zModes = zModes + "P";
                else zModes = zModes + "p";

                if (trickMode) zModes = zModes + "T";
                else zModes = zModes + "t";

                if (jumpModeNSEW) zModes = zModes + "Jne";
                else zModes = zModes + "jne";

                if (jumpModeSNWE) zModes = zModes + "Jsw";
                else zModes = zModes + "jsw";

                if (checkServer) zModes = zModes + "C";
                else zModes = zModes + "c";

                if (serverConnect) zModes = zModes + "S";
                else zModes = zModes + "s";



                // zModes is appended with no leading "&", so the flags become part of the PhoneGps
                // value. For example, phoneGpsOn true, batLevel 80, batTemp 31.5 and only
                // postMobile set give "&PhoneGps=trueB-80T-31.5M:Mptjnejswcs".
                goProStatusSend += "&Lake=" + lake + "&BoatPos=" +boatPos   + "&Camera=" + cameraCode
                        + "&PhoneGps=" + this.phoneGpsOn + "B-" + batLevel + "T-" + batTemp + zModes
                        + "&Version=" + mVersionSet;

                mSecondGoProTime.setText(yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG);

                mSecondDirection.setText(value);

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                logIntroText("JSON exception error: " + e.getMessage() + " String: " + jsonStr);
                logFile("Exception: " + e.getMessage() + "JSON Error, object:" + jsonStr);
                // runOnUiThread posts the Toast to the UI thread, whichever thread this method
                // runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Json parsing error(processGoProSettingsMax): " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
        } else {
            // A null input returns "" and changes no label or field.
            Log.e(TAG, "Couldn't get json from server.");
            logIntroText("JSON String is null: ");
            logIntroText("Couldn't get json from server(processGoProSettingsMax). Check LogCat for possible errors!");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't get json from server(processGoProSettingsMax). Check LogCat for possible errors!",
                            Toast.LENGTH_LONG).show();
                }
            });

        }
        return goProStatusSend;

    }   //End of processGoProSettingsMax(String jsonStr)


    /**
     * Process json data of Settings from GoPro Hero 7/8
     *
     * @param jsonStr status and settings JSON from the camera
     * @return query string of the camera status
     */
    public String processGoProSettingsHero78(final String jsonStr) {
        // This is the Hero 7/8 counterpart of processGoProSettingsMax. It reads the same keys and
        // appends in the same order, with these differences: stabilisation code 1 (not 100) maps
        // to ONE, and an unmatched battery code is reported as "NF" plus the code. A recording
        // stop is logged only on the true-to-false change, and camRecStat is not set. No
        // CameraDirection pair is added, and the zModes group has no jump flags.
        String goProStatusSend = "";
        String spacer = "";  //Use to space things out a little better

        String videoStab = "";
        String videoLens = "";
        String photoLens = "";
        String value = "";
        int batteryValue = 0;

        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                //Get the main status object
                JSONObject status = jsonObj.getJSONObject("status");
                JSONObject settings = jsonObj.getJSONObject("settings");

                //WiFi status
                goProStatusSend += "&WiFi=" + status.getString("30");

                //Remaining SD card space
                mSecondStorage.setText("SD: " + status.getString("54"));
                goProStatusSend += "&RemainSD=" + status.getString("54");

                //Determine battery status
                batteryValue = myParseInt(status.getString("2"));
                if (batteryValue == 0) {value = "Empty";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Empty";
                } else if (batteryValue == 1) {value = "Low";
                    mSecondBattery.setBackgroundColor(Color.RED);
                    batteryLevel = "Low";
                } else if (batteryValue == 2) {value = "Halfway";
                    mSecondBattery.setBackgroundColor(Color.YELLOW);
                    batteryLevel = "HalfWay";
                } else if (batteryValue == 3) {value = "Full";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Full";
                } else if (batteryValue == 4) {value = "Charging";
                    mSecondBattery.setBackgroundColor(Color.GREEN);
                    batteryLevel = "Charging";
                } else {value = "Not found";
                    // An unmatched code keeps the raw number in the text, e.g. 7 gives "NF7".
                    batteryLevel = "NF"+batteryValue;
                }
                goProStatusSend += "&Battery=" + value + batteryLevel;
                mSecondBattery.setText("Battery: " + value + batteryLevel);
                goProStatusSend += spacer;


                //Determine camera mode
                batteryValue = myParseInt(settings.getString("128"));
                if (batteryValue == 12) {value = "Video";
                } else if (batteryValue == 24) {value = "TimeWarp";
                } else if (batteryValue == 13) {value = "TimeLapse";
                } else if (batteryValue == 17) {value = "Photo";
                } else value = "Not found";

                mSecondCameraMode.setText(value);
                if (value.equals("Video")) {
                    mSecondCameraMode.setBackgroundColor(Color.GREEN);
                } else {mSecondCameraMode.setBackgroundColor(Color.RED);}
                goProStatusSend += "&CameraMode=" + value;


                //Determine if recording status
                batteryValue = myParseInt(status.getString("8"));
                if (batteryValue == 0) {value = "NotRecording";
                    // Logging only when the flag was true records each stop once, rather than on
                    // every call that reports 0.
                    if (recordingStatus) {
                        recordingStatus = false;
                        logIntroText("RECORDING STATUS SET TO OFF");
                    }
                } else if (batteryValue == 1) {value = "Recording";recordingStatus=true;
                } else {value = "Not found";}
                mSecondRecordingStatus.setText(value);
                goProStatusSend += "&Recording=" + value;


                //SD Card remaining space in minutes
                goProStatusSend += "&RemainVideo=" + Math.round(myParseInt(status.getString("35")) / 60);
                mSecondRecordTime.setText("Rec minutes:" + Math.round(myParseInt(status.getString("35")) / 60));

                //Video resolution
                int cameraVideoRes = myParseInt(settings.getString("2"));
                if (cameraVideoRes == 21) {value = "5.6K";
                } else if (cameraVideoRes == 7) {value = "1440";
                } else if (cameraVideoRes == 9) {value = "1080";
                } else {value = "Not found";
                }
                goProStatusSend += "&VideoResolution=" + value;
                goProStatusSend += spacer;
                mSecondResolution.setText(value);
                if (value.equals("1080")) {
                    mSecondResolution.setBackgroundColor(Color.GREEN);
                } else { mSecondResolution.setBackgroundColor(Color.RED); }


                //Video Lens settings
                int cameraLens = myParseInt(settings.getString("121"));
                if (cameraLens == 7) {videoLens = "Max SV";
                } else if (cameraLens == 0) {videoLens = "Wide";
                } else if (cameraLens == 4) {videoLens = "Linear";
                } else if (cameraLens == 6) {videoLens = "Narrow";
                } else if (cameraLens == 5) {videoLens = "Dual";
                } else {value = "VideoLensNotFound";}
                goProStatusSend += "&VideoLens=" + videoLens;
                cameraSet = "N-" + videoLens;


                //Video Stabilization
                int cameraStab = myParseInt(settings.getString("135"));
                if (cameraStab == 0) {videoStab = "OFF";
                } else if (cameraStab == 1) {videoStab = "ONE";
                } else if (cameraStab == 2) {videoStab = "TWO";
                } else if (cameraStab == 3) {videoStab = "BOOST";
                }
                goProStatusSend += "&VideoStab=" + videoStab;
                cameraSet += ",S-" +videoStab;


                //Photo Lens
                int PhotoLens = myParseInt(settings.getString("122"));
                if (PhotoLens == 20) {photoLens = "Max SuperView";
                } else if (PhotoLens == 19) {photoLens = "Wide";
                } else {value = "NotFound";}
                goProStatusSend += "&PhotoLens=" + photoLens;
                if (videoLens.equals("VideoLensNotFound")) videoLens = "";
                if (photoLens.equals("NotFound")) photoLens = "";
                mSecondLens.setText("Lens: " + photoLens + videoLens);
                // This is the same rule as the Max path: green only for the exact joined text
                // "Narrow".
                if ((photoLens+videoLens).equals("Narrow")) {
                    mSecondLens.setBackgroundColor(Color.GREEN);
                } else {mSecondLens.setBackgroundColor(Color.RED);}

                //Date and Time of GoPro
                int gproTime = myParseInt(status.getString("57"));
                goProStatusSend += "&GpTime=" + gproTime;

                String goProDateTime = status.getString("40");
                // These are the same fixed positions as in the Max path. A string shorter than 18
                // characters throws StringIndexOutOfBoundsException, which escapes the
                // JSONException handler.
                int yearG = myParseInt(goProDateTime.substring(1, 3), 16) - 0;
                int monthG = myParseInt(goProDateTime.substring(4, 6), 16);
                int dayG = myParseInt(goProDateTime.substring(7, 9), 16);
                int hourG = myParseInt(goProDateTime.substring(10, 12), 16);
                int minG = myParseInt(goProDateTime.substring(13, 15), 16);
                int secG = myParseInt(goProDateTime.substring(16, 18), 16);
                goProStatusSend += spacer;
                goProStatusSend += "&GpTime2=" + yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG;

                // This uses the same encoding as the Max path but leaves out the two jump groups.
                // With every flag clear the result is "M:mptcs".
                String zModes = "M:";
                if (postMobile) zModes = zModes + "M"; //Post results to mobile data
                else zModes = zModes + "m";
                if (trickPractice) zModes = zModes + "P";
                else zModes = zModes + "p";
                if (trickMode) zModes = zModes + "T";
                else zModes = zModes + "t";
                if (checkServer) zModes = zModes + "C";
                else zModes = zModes + "c";
                if (serverConnect) zModes = zModes + "S";
                else zModes = zModes + "s";

                goProStatusSend += "&Lake=" + lake + "&BoatPos=" + boatPos + "&Camera=" + cameraCode
                        + "&PhoneGps=" + this.phoneGpsOn + "B-" + batLevel + "T-" + batTemp + zModes
                        + "&Version=" + mVersionSet;



                mSecondGoProTime.setText(yearG + "/" + monthG + "/" + dayG + "-" +
                        hourG + ":" + minG + ":" + secG);

                mSecondDirection.setText(value);

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                logIntroText("JSON exception error: " + e.getMessage() + " String: " + jsonStr);
                logFile("Exception: " + e.getMessage() + "JSON Error, object:" + jsonStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Json parsing error(processGoProSettings): " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });

            }
        } else {
            // A null input returns "" and changes no label or field.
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

    }   //End of processGoProSettingsHero78(String jsonStr)


}   //End of MainActivity class
