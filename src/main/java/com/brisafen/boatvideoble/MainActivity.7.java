package com.brisafen.boatvideoble;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Main Activity. GoPro control app that creates/updates the UI, and handles user interactions.
 */

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {

    boolean userMode;
    boolean jumpModeNSEW;
    boolean jumpModeSNWE;

    GoProBle b;

    boolean manualMode;
    boolean trickMode;
    boolean checkServer;
    boolean trickPractice;

    private String cameraName;
    private String cameraType;
    private String cameraCode;

    private String intentTypeSki;
    private String intentTypeManage;
    private String intentTypePost;
    private String mVersionSet;

    private Button mQr30mph;
    private Button mQr28mph;
    private Button mQr26mph;
    private Button mQr24mph;
    private Button mQr22mph;
    private Button mQr20mph;
    private Button mQr18mph;
    private Button mQr16mph;


    String goProSSID;

    private Button mIntentTypeManage;
    private Button mAdminControl1;

    private Button mAutoWifi;

    private Button mPhoneWifi;
    private Button mPhoneWifi1;
    private TextView mPhoneWifi1Text;
    private TextView mModeText;

    private Button[] mSleepA;
    private Button[] mWifiOffOnA;
    private Button[] mRecordOffOnA;
    private Button[] mShowA;

    private Button[] mGpNameA;
    private CheckBox[] mGpCheckA;
    private Spinner mMainCameraType;

    private ImageView mIconLeft;
    private ImageView mIconRight;

    private EditText mSecondLens;

    private TextView mTrickModeText;
    private TextView mMessageText;
    private TextView mStatusText5;

    private TableRow mTableRow0;
    private TableRow mTableRow4;
    private TableRow mTableRowU0_2;
    private TableRow mTableRowU45;
    private TableRow mTableRowU45_2;

    private NetworkFragment mNetFragRelayGpComm;
    private NetworkFragment mNetFragPostFile;

    private String fileUrlBase;
    private String fileUrlExt;

    boolean preLoadHiRes;
    boolean updateWiFi;
    boolean fakeSpeed;
    boolean isBM1;
    boolean isBM2;
    String lake;

    /**
     * Each row describes one camera: column 0 is the name, column 1 the type shown in the spinner,
     * and column 3 the code saved to file.
     */
    private String[][] cameraInfo;

    private ViewFlipper viewFlipper;

    /**
     * User mode hides the admin controls and shows the user rows and icons. Switching back does
     * not touch mTableRow4 or mTableRowU0_2, so they stay as user mode left them.
     */
    private void updateUserAdminUI() {
        if(userMode) { mTableRow0.setVisibility(View.INVISIBLE);mTableRow4.setVisibility(View.GONE);
            mTableRowU0_2.setVisibility(View.VISIBLE);
            mAdminControl1.setVisibility(View.GONE);
            mAutoWifi.setVisibility(View.GONE);
            mTableRowU45.setVisibility(View.GONE); mTableRowU45_2.setVisibility(View.VISIBLE);
            mIconLeft.setVisibility(View.VISIBLE);
            mIconRight.setVisibility(View.VISIBLE);
            mIntentTypeManage.setVisibility(View.INVISIBLE);
        } else {
            mTableRow0.setVisibility(View.VISIBLE);
            mAdminControl1.setVisibility(View.VISIBLE);
            mAutoWifi.setVisibility(View.VISIBLE);
            mIconLeft.setVisibility(View.GONE);
            mIconRight.setVisibility(View.GONE);
            mIntentTypeManage.setVisibility(View.VISIBLE);
            mTableRowU45_2.setVisibility(View.GONE); mTableRowU45.setVisibility(View.VISIBLE);
        }
    }

    /**
     * btn must be a valid index into mShowA.
     */
    private void updateCycleTest(int btn) {
        if(b.getCycleOn()) {
            mShowA[btn].setBackgroundColor(Color.GREEN);
        } else {
            mShowA[btn].setBackgroundColor(Color.RED);

        }

    }

    /**
     * Two flags select four events. trickPractice without trickMode means Manual, and only that
     * case turns manualMode on.
     */
    private void updateEventMode() {
        String eventType = mSecondLens.getText().toString();
        if (!trickMode && !trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GSlalom"));
            manualMode = false;
        } else if (trickMode && !trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GTrick"));
            manualMode = false;
        } else if (trickMode && trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GTrick Practice"));
            manualMode = false;
        } else if (!trickMode && trickPractice) {
            mTrickModeText.setText(f("/BEvent: \n/GManual"));
            manualMode = true;
        }
    }

    /**
     * Any text other than "Ski" or "Ski hr" counts as not skiing. Manage and Post are exact
     * matches, so the eight branches cover every combination.
     */
    private void updateModeText() {
        String oddThings1 ="\n["+mVersionSet+"]\n"+(isBM1 ? "-BM1" : "")+(isBM2 ? "-BM2" : "")+(preLoadHiRes ? "-PreHires" : "!PreHiRes")+
                (fakeSpeed ? "-FakeSpeed" : "!FakeSpeed");
        // Appends the version and any jump direction. For example, version "7" with jumpModeNSEW
        // gives "\n[7]-JUMP-NSEW".
        String oddThings2 ="\n["+mVersionSet+"]";
        if((jumpModeNSEW)||(jumpModeSNWE)) {
            oddThings2 += (jumpModeNSEW ? "-JUMP-NSEW" : "")+(jumpModeSNWE ? "-JUMP-SNWE" : "");
        }

        if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. REPORTS LOCATION. Videos POST RIGHT AWAY. Any SAVED video will POST as well"+oddThings2);
        else if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. REPORTS LOCATION. Videos will be SAVED, but need to POST LATER, even over Wifi if desired"+oddThings2);
        else if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&!(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. \nVideos POST RIGHT AWAY. \nAny SAVED video will POST as well\n"+oddThings2);
        else if(((intentTypeSki.equals("Ski"))||(intentTypeSki.equals("Ski hr")))&&!(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: SKI/RECORD/LOAD. Videos will be SAVED, but need to select POST NOW at a future time, over Wifi if desired"+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NOT SKI/RECORD/LOAD. REPORTS LOCATION. POSTS SAVED VIDEOS over WiFi if available or over Cellular if available."+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&!(intentTypeManage.equals("Manage"))&&(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NOT SKI/RECORD/LOAD. POSTS SAVED VIDEOS over WiFi if available or over Cellular if available"+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NOT SKI/RECORD/LOAD, WONT POST. WILL REPORT LOCATION"+oddThings2);
        else if(!(intentTypeSki.equals("Ski"))&&!(intentTypeSki.equals("Ski hr"))&&!(intentTypeManage.equals("Manage"))&&!(intentTypePost.equals("Post")))
            mModeText.setText("Intent: NO ACTIVITY, ALLOWS WIFI CONNECTION CHANGE BETWEEN I-WIFI AND GOPRO WIFI, WHEN NOT RELYING ON MOBILE DATA"+oddThings2);
    }


    private void statusUpdateBle() {

        String statusText ="";
        String[] cameraBondedName = b.getDsA("cameraBondedName");
        Boolean[] cameraBondedInRange = b.getDsbA("cameraBondedInRange");
        String[] cameraSSID = b.getDsA("cameraSSID");
        String[] funStatVal = b.getDsA("funStatVal");
        String[] funStat = b.getDsA("funStat");
        String[] cameraStatus = b.getDsA("cameraStatus");
        String[] cameraSettings = b.getDsA("cameraSettings");
        String message = b.getDs("message");

        // All per-camera arrays from b and all button arrays are indexed by the same slot number.
        // Each must be at least as long as cameraBondedName.
        for(int i =0; i<cameraBondedName.length;i++)
        {
            // An empty bonded name keeps the previous label instead of blanking it.
            if(!cameraBondedName[i].isEmpty()){
                mGpNameA[i].setText(cameraBondedName[i]);
                b.getTGpNameA()[i]=cameraBondedName[i];
            }
            mGpCheckA[i].setChecked(b.getCActive()[i]);

            // Name colour is cyan when selected and in range, green when selected but out of
            // range, and red when not selected.
            if(b.getCActive()[i])
            {
                if(cameraBondedInRange[i]) {
                    mGpNameA[i].setBackgroundColor(Color.CYAN); //selected and in range
                    b.getCGpNameA()[i] = Color.CYAN;
                }
                else
                {
                    mGpNameA[i].setBackgroundColor(Color.GREEN); //selected but not in range
                    b.getCGpNameA()[i] = Color.GREEN;
                }
            }
            else
            {
                mGpNameA[i].setBackgroundColor(Color.RED); //go Pro Is not Selected, No tracking
                b.getCGpNameA()[i] = Color.RED;
            }

            if(!cameraSSID[i].isEmpty()){
                mWifiOffOnA[i].setText(cameraSSID[i]); //actual WIFI ssid
                b.getTWifiOffOnA()[i]=cameraSSID[i];
            }

            // Sleep colour reflects only whether an SSID is known for the slot: red when empty,
            // green otherwise.
            if(cameraSSID[i].isEmpty())
            {
                mSleepA[i].setBackgroundColor(Color.RED);
                b.getCSleepA()[i] = Color.RED;
            }
            else {
                mSleepA[i].setBackgroundColor(Color.GREEN);
                b.getCSleepA()[i] = Color.GREEN;
            }
        }

        mPhoneWifi.setText(b.getTPhoneWifi());
        mPhoneWifi1Text.setText(wifiStatus());
        mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

        int tci = b.getTargetCameraIndex();
        // Only the upper bound is checked. An index past the SSID list leaves goProSSID unchanged.
        if(tci< cameraSSID.length ) goProSSID = cameraSSID[tci];
        mPhoneWifi1Text.setText(wifiStatus());

        for(int i =0; i<cameraBondedName.length;i++)
        {
            if(b.getCActive()[i]) {
                if(!cameraStatus[i].isEmpty())
                {
                    // Wifi and record state are read only from a JSON status. Otherwise the slot
                    // is just tagged in the status text.
                    if(b.isJson(cameraStatus[i])) {

                        statusText += " ["+i+"]";
                        b.getCWifiOn()[i] = b.isWifi(cameraStatus[i]);
                        b.getCRecordOn()[i] = b.isRecording(cameraStatus[i]);
                        statusText += "WifiVsIntent: "+b.getCWifiOn()[i]+"vs"+b.getCWifiIntentOn()[i]+" RecVsIntent: "+b.getCRecordOn()[i]+
                                "vs"+b.getCRecordIntentOn()[i];
                        // Colour compares actual wifi against intended wifi. Green means both on,
                        // red both off, magenta intended on but off, yellow on but not intended.
                        if(b.getCWifiOn()[i]&&b.getCWifiIntentOn()[i])
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.GREEN);
                            b.getCWifiOffOnA()[i] = Color.GREEN;
                        }
                        else if(!b.getCWifiOn()[i]&&!b.getCWifiIntentOn()[i])
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.RED);
                            b.getCWifiOffOnA()[i] = Color.RED;
                        }
                        else if(!b.getCWifiOn()[i]&&b.getCWifiIntentOn()[i])
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.MAGENTA);
                            b.getCWifiOffOnA()[i] = Color.MAGENTA;
                        }
                        else if(b.getCWifiOn()[i]&&!b.getCWifiIntentOn()[i]) //what I see now is WifiOn but shouldn't be
                        {
                            mWifiOffOnA[i].setBackgroundColor(Color.YELLOW);
                            b.getCWifiOffOnA()[i] = Color.YELLOW;
                        }

                        // Record uses the same pattern. Red means recording as intended, gray off
                        // as intended, magenta intended but not recording, yellow recording
                        // unintended.
                        if(b.getCRecordOn()[i]&&b.getCRecordIntentOn()[i])
                        {
                            mRecordOffOnA[i].setText("Rec-On");
                            b.getTRecordOffOnA()[i] = "Rec-On";
                            mRecordOffOnA[i].setBackgroundColor(Color.RED);
                            b.getCRecordOffOnA()[i] = Color.RED;
                        }
                        else if(!b.getCRecordOn()[i]&&!b.getCRecordIntentOn()[i])
                        {
                            mRecordOffOnA[i].setText("Rec-Off");
                            b.getTRecordOffOnA()[i] = "Rec-Off";
                            mRecordOffOnA[i].setBackgroundColor(Color.GRAY);
                            b.getCRecordOffOnA()[i] = Color.GRAY;
                        }
                        else if(!b.getCRecordOn()[i]&&b.getCRecordIntentOn()[i])
                        {
                            mRecordOffOnA[i].setText("Rec-On-?");
                            b.getTRecordOffOnA()[i] = "Rec-On-?";
                            mRecordOffOnA[i].setBackgroundColor(Color.MAGENTA);
                            b.getCRecordOffOnA()[i] = Color.MAGENTA;
                        }
                        else if(b.getCRecordOn()[i]&&!b.getCRecordIntentOn()[i])//what I see now is recording but shouldn't be
                        {
                            mRecordOffOnA[i].setText("Rec-Off-?");
                            b.getTRecordOffOnA()[i] = "Rec-Off-?";
                            mRecordOffOnA[i].setBackgroundColor(Color.YELLOW);
                            b.getCRecordOffOnA()[i] = Color.YELLOW;
                        }
                    }
                    else statusText += " ["+i+"] NotJson:";
                }
                else statusText += "["+i+"] BlankStatus:";
            }
            else statusText += "["+i+"] N/A:";
        }
        statusText +=" FunStat:";
        // funStat is read with funStatVal's index, so it must be at least as long.
        for (int i = 0; i < funStatVal.length; i++) {
            statusText +="["+i+"-"+funStatVal[i]+"]"+funStat[i];
        }
        statusText +=" cActive:";
        for (int i = 0; i < b.getCActive().length; i++) {
            statusText +="["+i+"]"+b.getCActive()[i];
        }

        if(!statusText.equals("")) {
            // The prefix shows the loop count and queue size, e.g. "(12) (QS:3) :" followed by the
            // per-slot details.
            b.setTStatusText("("+ b.getLoopCountQueue()+ ") (QS:"+ b.getCommandQueueV().size()+") :"+statusText);
            mStatusText5.setText(b.getTStatusText());
        } else {
            b.setTStatusText("Something Wrong: (" +
                    b.getLoopCountQueue() + ") -  " +
                    statusText + " - " +
                    cameraStatus[0].length() + " - " +
                    cameraStatus[2].length() + ")");
            mStatusText5.setText(b.getTStatusText());
        }
        b.setTMessageText(message.toString());
        mMessageText.setText(b.getTMessageText());


        // This pass repaints slots 0 to 5 from the values cached in b, so the cache wins over
        // anything set directly above. The button arrays and every cached array must hold at least
        // six entries. A slot skipped above, for example because its status was not JSON, keeps
        // its last cached text and colour.
        for(int i =0; i<=5;i++)
        {
            mGpNameA[i].setText(b.getTGpNameA()[i]);
            mWifiOffOnA[i].setText(b.getTWifiOffOnA()[i]);
            mSleepA[i].setText(b.getTSleepA()[i]);
            mRecordOffOnA[i].setText(b.getTRecordOffOnA()[i]);

            mGpNameA[i].setBackgroundColor(b.getCGpNameA()[i]);
            mWifiOffOnA[i].setBackgroundColor(b.getCWifiOffOnA()[i]);
            mSleepA[i].setBackgroundColor(b.getCSleepA()[i]);
            mRecordOffOnA[i].setBackgroundColor(b.getCRecordOffOnA()[i]);
        }
    }

    /**
     * cameraInfo rows are read at columns 0, 1 and 3, so each row needs at least four entries. A
     * negative camNum is not guarded.
     */
    public boolean setCamera(int camNum) {
        // When out of range, nothing is saved or changed and false is returned.
        if(camNum < cameraInfo.length)
        {
            cameraName = cameraInfo[camNum][0];
            cameraType = cameraInfo[camNum][1];
            cameraCode = cameraInfo[camNum][3];
            saveCameraNameToFile(cameraCode);
            setSpinnerToValue(mMainCameraType, cameraType);
            return true;
        } else return false;
    }

    /**
     * The names are matched with their surrounding double quotes, so getMySSID must return the
     * quoted form. Camera numbers are not in SSID order; each SSID maps to a fixed cameraInfo row.
     */
    public boolean isCameraConnected() {
        String activeWiFi = getMySSID();
        if(activeWiFi.equals("\"GrcMax01\"")){ //camera wifi IDs go here
            updateWiFi = false;
            // The boolean from setCamera is ignored, so true is returned even if the row is
            // missing.
            setCamera(0);
            return true;
        } else if(activeWiFi.equals("\"Grc1HERO10\"")) {
            updateWiFi = false;
            setCamera(1);
            return true;
        } else if(activeWiFi.equals("\"Alex HERO8 Black\"")) {
            updateWiFi = false;
            setCamera(2);
            return true;
        } else if(activeWiFi.equals("\"CSR00002\"")) {
            updateWiFi = false;
            setCamera(3);
            return true;
        } else if(activeWiFi.equals("\"CSR00003\"")) {
            updateWiFi = false;
            setCamera(20);
            return true;
        } else if(activeWiFi.equals("\"Chris1HERO8\"")) {
            updateWiFi = false;
            setCamera(4);
            return true;
        } else if(activeWiFi.equals("\"Chris2HERO8\"")) {
            updateWiFi = false;
            setCamera(5);
            return true;
        } else if(activeWiFi.equals("\"CSR00001\"")) {
            updateWiFi = false;
            setCamera(6);
            return true;
        } else if(activeWiFi.equals("\"SHORT001\"")) {
            updateWiFi = false;
            setCamera(7);
            return true;
        } else if(activeWiFi.equals("\"SHORT002\"")) {
            updateWiFi = false;
            setCamera(8);
            return true;
        } else if(activeWiFi.equals("\"SHORT003\"")) {
            updateWiFi = false;
            setCamera(9);
            return true;
        } else if(activeWiFi.equals("\"SHORT004\"")) {
            updateWiFi = false;
            setCamera(10);
            return true;
        }else if(activeWiFi.equals("\"SHORT005\"")) {
            updateWiFi = false;
            setCamera(17);
            return true;
        }else if(activeWiFi.equals("\"SHORT006\"")) {
            updateWiFi = false;
            setCamera(18);
            return true;
        }else if(activeWiFi.equals("\"SHORT007\"")) {
            updateWiFi = false;
            setCamera(19);
            return true;
        }
        else if(activeWiFi.equals("\"MST00001\"")) {
            updateWiFi = false;
            setCamera(11);
            return true;
        }
        else if(activeWiFi.equals("\"MST00002\"")) {
            updateWiFi = false;
            setCamera(12);
            return true;
        }
        else if(activeWiFi.equals("\"MST003__H12\"")) {
            updateWiFi = false;
            setCamera(13);
            return true;
        }
        else if(activeWiFi.equals("\"MST00004\"")) {
            updateWiFi = false;
            setCamera(14);
            return true;
        }
        else if(activeWiFi.equals("\"DANA001\"")) {
            updateWiFi = false;
            setCamera(21);
            return true;
        }
        else if(activeWiFi.equals("\"MST00005\"")) {
            updateWiFi = false;
            setCamera(15);
            return true;
        }
        else if(activeWiFi.equals("\"MST00006\"")) {
            updateWiFi = false;
            setCamera(16);
            return true;
        }
        else if(activeWiFi.equals("\"ExampleNetwork\"")){
            updateWiFi = true;
            return false;
        }
        else if(activeWiFi.equals("<unknown ssid>")||activeWiFi.equals("\"<unknown ssid>\"")) {
            return false;
        }
        else if(activeWiFi.equals("No Permission to get SSID")){
            return false;
        }
        return false;
    }


    public void getGps() {
            try {
                // If fine location is not granted, coarse location is checked instead.
                int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    hasWriteContactsPermission = ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }  finally {  }
    }

    /**
     * Every speed button is reset to light gray first, so at most one stays green.
     */
    public void setActiveQrButton(Button qrButton) {
        mQr30mph.setBackgroundColor(Color.LTGRAY);
        mQr28mph.setBackgroundColor(Color.LTGRAY);
        mQr26mph.setBackgroundColor(Color.LTGRAY);
        mQr24mph.setBackgroundColor(Color.LTGRAY);
        mQr22mph.setBackgroundColor(Color.LTGRAY);
        mQr20mph.setBackgroundColor(Color.LTGRAY);
        mQr18mph.setBackgroundColor(Color.LTGRAY);
        mQr16mph.setBackgroundColor(Color.LTGRAY);
        qrButton.setBackgroundColor(Color.GREEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case (R.id.multi_second_lens) :
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
                return true;
            case (R.id.post_recent) :
                actOnFragment("CheckRecent");
                return true;
            case (R.id.check_if_posted) :
                actOnFragment("CheckIfPosted");
                return true;
            case (R.id.load_gopro) :
                actOnFragment("LoadPic");
                return true;
            case (R.id.camera_files) :
                actOnFragment("GoProFiles");
                return true;
            case (R.id.camera_settings) :
                actOnFragment("GoProSettings");
                return true;
            case (R.id.goPro_map):
                actOnFragment("Server");
                return true;
            case (R.id.load_jumps) :
                actOnFragment("LoadFile", fileUrlBase, fileUrlExt);
                return true;
            case (R.id.main) :
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
                return true;
            case (R.id.piopet) :
                // The relay's continue flag is cleared before the Relay action runs.
                mNetFragRelayGpComm.mDoContinue=false;//Off
                actOnFragment("Relay");
                return true;
            case (R.id.post_file) :
                // These fragment fields are set before "PostFile" runs so that action sees them.
                // manageStorage runs before lake is copied.
                mNetFragPostFile.postLog=true;
                manageStorage("logLocation", null);
                mNetFragPostFile.location=lake;
                mNetFragPostFile.camera=cameraCode;
                actOnFragment("PostFile");
                return true;
            case (R.id.check_server) :
                // Only the flag flips here; nothing on screen changes.
                checkServer=!checkServer;
                return true;
            default:
                // Returning false leaves unhandled items to the default menu handling.
                return false;
        }
    }





}
