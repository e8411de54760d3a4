package com.brisafen.boatvideoble;
import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {
    float batTemp;
    BatteryManager bm;
    BrisaFenFileManager fileManager;
    Intent intent;
    private Button m2ndCameraGps;
    private Button m2ndLogDetail;
    private Button m2ndLoopInterval;
    private Button mAdminControl1;
    private Button mAdminControl2;
    private Button mAutoWifi;
    private Button mCameraOff;
    private Button mCellDataType;
    private Button mCheckServer;
    private Button mClearLog;
    private TextView mConnectGp;
    private TextView mDataText;
    private Button mDisplayFolder;
    private Button mFlowActive;
    private Button mForceWifi;
    private Button mFourthView1;
    private Button mFourthView2;
    private Button mFourthView3;
    private Button mFourthView4;
    private Button mFuture3;
    private Button mGoProConnect;
    private TextView mHelpText;
    private ImageView mIconLeft;
    private ImageView mIconRight;
    private Button mInitMedia;
    private Button mIntentTypeManage;
    private Button mIntentTypePost;
    private Button mIntentTypeSki;
    private TextView mIntroText;
    private Button mLoadRecent;
    private LocationManager mLocationManager;
    private EditText mLoopCounter;
    private Spinner mMainFileType;
    private NetworkFragment mNetFragGetServer;
    private NetworkFragment mNetFragRelayGpComm;
    private Button mPostLog;
    private Button mPreLoadHiRes;
    private Button mScanBT;
    private EditText mSecondGpsLocOther;
    private EditText mSecondServerHealth;
    private Button mServerConnect;
    private Button mSetBM;
    private Button mSetFileSize;
    private Button mSetRecentDays;
    private TextView mStatusText;
    private TableRow mTableRow1;
    private TableRow mTableRow16;
    private TableRow mTableRow17;
    private TableRow mTableRow18;
    private TableRow mTableRow1a;
    private TableRow mTableRow1b;
    private TableRow mTableRow1c;
    private TableRow mTableRow2;
    private TableRow mTableRow3;
    private TableRow mTableRow4;
    private TableRow mTableRow4_5;
    private TableRow mTableRow5_5;
    private TableRow mTableRow6_5;
    private TableRow mTableRowA;
    private TableRow mTableRowD;
    private TableRow mTableRowLensV2;
    private TableRow mTableRowStatusV2;
    private TableRow mTableRowU0;
    private TableRow mTableRowU0_2;
    private TableRow mTableRowU1;
    private TableRow mTableRowU2;
    private TableRow mTableRowU2a;
    private TableRow mTableRowU3;
    private TableRow mTableRowU4;
    private TableRow mTableRowU45;
    private TableRow mTableRowU5;
    private TableRow mTableRowU6;
    private Button mUpdateWiFi;
    private Button mUserBleStatus1;
    Runnable runnable;
    private WifiManager wifiManager;
    private Button mFourthView5;
    private Button mPhoneWifi;
    private Button mPhoneWifi1;
    private TextView mPhoneWifi1Text;
    private String relayCommand;
    private String serverUrlBase;
    private String cellDataType;
    private String intentTypeSki;
    private String intentTypeManage;
    private String intentTypePost;
    public File mediaStorageDirExt;
    public File mediaStorageDirExtFile;
    public File[] mediaStorageDirA;
    private String mVersionSet;
    Handler handler;
    int delay;
    boolean newSplitFlow;
    boolean originalFlow;
    boolean goClearOldFiles;
    boolean powerOffCamera;
    boolean adminControl1;
    boolean adminControl2;
    boolean adminBleControl;
    boolean autoWifi;
    int userModeCount;
    int helpTextCount;
    int goproConnectCount;
    String goProSSID;
    boolean restartOnTargetLoop;
    boolean checkServer;
    boolean postMobile;
    boolean forceWifi;
    boolean trickMode;
    boolean trickPractice;
    boolean setLensNarrow;
    boolean setLensLinear;
    boolean setLensWide;
    boolean postLog;
    boolean loadRecent;
    boolean bleActive;
    boolean bleIntent;
    boolean bleControl;
    boolean bleWifiActive;
    boolean iWiFiActive;
    boolean goProConnectionOk;
    int goProConnectionLoop;
    boolean resetDateTime;
    boolean initMedia;
    boolean serverConnect;
    boolean updateWiFi;
    boolean preLoadHiRes;
    boolean flowActive;
    boolean clearLog;
    boolean recordingStatus;
    boolean phoneGpsOn;
    boolean phoneRecordOnSent;
    boolean phoneRecordOffSent;
    boolean phoneRecordOffResetSent;
    boolean inSlalomCourse;
    int recordingStatusTrueCount;
    int recordingStatusFalseCount;
    boolean phoneRecordCleared;
    boolean synchronizedRecord;
    boolean processRecordOn;
    boolean processRecordOff;
    boolean isBM1;
    boolean isBM2;
    String recordMessage;
    boolean verboseLog;
    int loopInterval;
    int loopCounter;
    int loopRestartTarget;
    int batLevel;
    int recentDays;

    @Override
    protected void onResume() {
        // WifiManager is taken from the application context so the service does not hold on to the
        // activity.
        wifiManager = (WifiManager) this.getApplicationContext().getSystemService(this.WIFI_SERVICE);
        // On Android 10 and later this call has no effect for apps targeting that level, so WiFi
        // may still be off afterwards.
        wifiManager.setWifiEnabled(true);

        wifiScan();

        // The GPS field turns yellow when the GPS provider is off, or when neither location
        // permission is granted.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
            mSecondGpsLocOther.setBackgroundColor(Color.YELLOW);
        }

        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ){
            mSecondGpsLocOther.setBackgroundColor(Color.YELLOW);
        } else {
            // Location updates come at most every 2000 ms, and only after 1 m of movement.
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    2000,
                    1,
                    mGpslistener);
        }

        // Battery capacity as a percentage, 0 to 100.
        batLevel = bm.getIntProperty(bm.BATTERY_PROPERTY_CAPACITY);
        // A null receiver just returns the sticky battery broadcast. This is a snapshot taken
        // here, so the temperature read from it later in the loop keeps its resume-time value
        // until the next onResume.
        intent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The main loop, re-posted every 'delay' ms
        handler.postDelayed( runnable = new Runnable() {
            public void run() {
                // Re-post first, so the next tick is queued before any of the work below runs. The
                // period stays at delay however long the body takes.
                handler.postDelayed(runnable, delay);

                updateUserAdminUI();     // to sync the ADMIN / USER views
                updateCycleTest(4);

                if (trickMode || !trickPractice) {
                    mIconLeft.setImageResource(R.drawable.ic_launcher_foregroundl0);
                    mIconRight.setImageResource(R.drawable.ic_launcher_foregroundr0);
                }

                // userModeCount restarts every third tick.
                if (loopCounter%3==0) userModeCount=0;
                // Help text is cleared once more than 5 ticks have passed since it was last set
                // (helpTextCount). It stays if a lens mode or preLoadHiRes is on, or the mode is
                // NotSki. intentTypeSki, intentTypePost and intentTypeManage must be non-null,
                // since equals is called on them throughout the loop.
                if (loopCounter >helpTextCount+5 && !(setLensNarrow || setLensLinear|| setLensWide ||preLoadHiRes) && !intentTypeSki.equals("NotSki")) {
                    mHelpText.setText("");
                }
                updateModeText();

                // USER / ADMIN screen layout
                if (adminControl1) {
                    mAdminControl1.setText("USER Screen");
                    mAdminControl1.setBackgroundColor(0xFFFF0000);
                    mIntroText.setVisibility(View.VISIBLE);
                    mDataText.setVisibility(View.VISIBLE);
                    mStatusText.setVisibility(View.VISIBLE);
                    mTableRow1.setVisibility(View.GONE);
                    mTableRow1a.setVisibility(View.VISIBLE);
                    mTableRow1b.setVisibility(View.VISIBLE);
                    mTableRow2.setVisibility(View.GONE);
                    mTableRow3.setVisibility(View.VISIBLE);
                    mTableRow1c.setVisibility(View.GONE);
                    mTableRowU0.setVisibility(View.VISIBLE);
                    mTableRowU1.setVisibility(View.GONE);
                    mTableRowU2.setVisibility(View.GONE);
                    mTableRowU2a.setVisibility(View.GONE);
                    mTableRowU3.setVisibility(View.VISIBLE);
                    mTableRowU4.setVisibility(View.VISIBLE);
                    mTableRowU45.setVisibility(View.VISIBLE);
                    mTableRowU45.setVisibility(View.INVISIBLE);
                    mTableRowU5.setVisibility(View.GONE);
                    mTableRowU6.setVisibility(View.GONE);
                    mTableRow3.setVisibility(View.VISIBLE);
                    mTableRow4.setVisibility(View.GONE);
                    mTableRowU0_2.setVisibility(View.VISIBLE);
                    mTableRowStatusV2.setVisibility(View.GONE);
                    mTableRowLensV2.setVisibility(View.GONE);
                } else {
                    mAdminControl1.setText("ADMIN Screen");
                    mAdminControl1.setBackgroundColor(Color.LTGRAY);
                    mIntroText.setVisibility(View.INVISIBLE);
                    mDataText.setVisibility(View.INVISIBLE);
                    mStatusText.setVisibility(View.INVISIBLE);
                    mTableRow1.setVisibility(View.GONE);
                    mTableRow1a.setVisibility(View.GONE);
                    mTableRow1b.setVisibility(View.GONE);
                    mTableRow2.setVisibility(View.GONE);
                    mTableRow4.setVisibility(View.GONE);
                    mTableRowU0_2.setVisibility(View.VISIBLE);
                    mDataText.setText("");
                    mTableRow1c.setVisibility(View.VISIBLE);
                    mTableRowU0.setVisibility(View.GONE);
                    mTableRowU1.setVisibility(View.VISIBLE);
                    mTableRowU2.setVisibility(View.VISIBLE);
                    mTableRowU2a.setVisibility(View.VISIBLE);
                    mTableRowU3.setVisibility(View.GONE);
                    mTableRowU4.setVisibility(View.GONE);
                    mTableRowU5.setVisibility(View.VISIBLE);
                    mTableRowU6.setVisibility(View.GONE);
                    mTableRowStatusV2.setVisibility(View.VISIBLE);
                    mTableRowLensV2.setVisibility(View.VISIBLE);
                }

                // Second admin section
                if (adminControl2) {
                    mAdminControl2.setBackgroundColor(Color.GREEN);
                    mTableRow16.setVisibility(View.VISIBLE);
                    mTableRow17.setVisibility(View.VISIBLE);
                    mTableRow18.setVisibility(View.VISIBLE);
                } else {
                    mAdminControl2.setBackgroundColor(0xFFFF0000);
                    mTableRow16.setVisibility(View.GONE);
                    mTableRow17.setVisibility(View.GONE);
                    mTableRow18.setVisibility(View.GONE);
                }

                // For monitoring mode of wifi - autoWifi vs manualWifi
                if (autoWifi) {
                    mAutoWifi.setBackgroundColor(Color.GREEN);
                    mMainFileType.setBackgroundColor(Color.GREEN);
                    mAutoWifi.setText("AutoWifi-On");
                }
                else {
                    mAutoWifi.setBackgroundColor(0xFFFF0000);
                    // Color.valueOf(float, float, float) needs API level 26. These components give
                    // orange: red 1, green 0.6, blue 0.
                    mMainFileType.setBackgroundColor(Color.valueOf(1f,0.6f,0f).toArgb());
                    mAutoWifi.setText("AutoWifi-Off");
                }

                // For checkServer
                if (checkServer) {
                    mCheckServer.setText("Server-On");
                    mCheckServer.setBackgroundColor(Color.GREEN);
                }
                else {
                    mCheckServer.setText("Server-Off");
                    mCheckServer.setBackgroundColor(0xFFFF0000);
                }

                // For goProConnect
                if (b.getAutoConnectBonded() && !bleActive){
                    mGoProConnect.setText("Connecting...");
                    mConnectGp.setText(f("/BGoPro:\n/GConnecting"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                }
                else if (b.getAutoConnectBonded() && bleActive && bleWifiActive && !goProConnectionOk
                        && goProConnectionLoop>3) {
                    mGoProConnect.setText("Disconnect");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GConnected (noWiFi)"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                    mHelpText.setText("If this persists for 20sec do Deep Powercycle of GoPro ");
                }
                else if (b.getAutoConnectBonded() && bleActive) {
                    mGoProConnect.setText("Disconnect");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GConnected!"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);

                }
                else if (!b.getAutoConnectBonded() && !bleActive){
                    mGoProConnect.setText("Connect");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GDisconnected"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                }
                else if (!b.getAutoConnectBonded() && bleActive){
                    mGoProConnect.setText("Disconnecting...");
                    mConnectGp.setText(f("/BGoPro: ("+ goProSSID + ")\n/GDisconnecting"));
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
                }

                // Phone WiFi status while BLE is connected
                    if (bleActive && bleIntent) {
                        // A label containing Android's "<unknown ssid>" marker is shown red and
                        // treated as still connecting.
                        if (mPhoneWifi.getText().toString().contains("unknown ssid")){
                            mPhoneWifi.setBackgroundColor(Color.RED);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Connecting...");
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        }
                        else {
                            mPhoneWifi.setBackgroundColor(Color.GREEN);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Change");
                            mPhoneWifi1.setTextColor(Color.BLUE);
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        }
                    }
                    else if (bleActive && !bleIntent) {
                        if (mPhoneWifi.getText().toString().contains("unknown ssid")){
                            mPhoneWifi.setBackgroundColor(Color.RED);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Connecting...");
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        }
                        else {
                            mPhoneWifi.setBackgroundColor(Color.YELLOW);
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Connecting...");
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                        }
                    }

                if (adminBleControl) {
                    mTableRowD.setVisibility(View.GONE);
                    mTableRowA.setVisibility(View.GONE);
                    mTableRow4_5.setVisibility(View.GONE);
                    mTableRow5_5.setVisibility(View.GONE);
                    mTableRow6_5.setVisibility(View.GONE);
                }
                else {
                    mTableRowD.setVisibility(View.VISIBLE);
                    mTableRowA.setVisibility(View.VISIBLE);
                    mTableRow4_5.setVisibility(View.VISIBLE);
                    mTableRow5_5.setVisibility(View.VISIBLE);
                    mTableRow6_5.setVisibility(View.VISIBLE);


                }

                // Ski without Post forces preLoadHiRes on. Nothing in this loop turns it off
                // again.
                if((intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) && intentTypePost.equals("NotPost")) {
                    preLoadHiRes = true;
                }

                // cellDataType rules. Ski or Ski hr with Manage gives High-Data when posting,
                // otherwise Low-Data. Ski without Manage gives none. Any other mode gives wifi
                // when posting, otherwise none.
                if (intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) {
                    if (intentTypeManage.equals("Manage")) {
                        if (intentTypePost.equals("Post")) {
                            cellDataType = "High-Data";
                        }
                        else {
                            cellDataType = "Low-Data";
                        }
                    }
                    else {
                        cellDataType = "none";
                    }
                    } else {
                    if (intentTypePost.equals("Post")) {
                        cellDataType = "wifi";
                    }
                    else {
                        cellDataType = "none";
                    }
                }

                if (intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr")) {

                    mTableRow4.setVisibility(View.GONE);
                    mTableRowU0_2.setVisibility(View.VISIBLE);

                    if (!bleWifiActive) {
                        mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button_yellow);
                        mIntentTypeManage.setBackgroundColor(Color.LTGRAY);
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);
                        if (b.getAutoConnectBonded()) {
                            // The count is loop ticks since goproConnectCount. Setting
                            // helpTextCount keeps this text from being cleared for the next 5
                            // ticks.
                            mHelpText.setText("Connecting to the GoPro for: ("+(loopCounter-goproConnectCount)+") " +
                                    "sec. Make sure GoPro is on. If longer than 60sec, Restart App / Battery cycle the camera");
                            helpTextCount=loopCounter;
                        }
                    }
                    else {
                        mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button_green);
                        if (intentTypePost.equals("Post")) {
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText(getMySSID());
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);

                        }
                        else {
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);
                        }
                        if (intentTypeManage.equals("Remote")) {mIntentTypeManage.setBackgroundColor(Color.GREEN); }
                        else { mIntentTypeManage.setBackgroundColor(Color.LTGRAY);}
                    }

                }
                else {
                    mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button);
                    mIntentTypeManage.setBackgroundColor(Color.LTGRAY);
                    if (intentTypePost.equals("Post")) {
                        if (iWiFiActive) {
                            mPhoneWifi1Text.setText(wifiStatus());
                            mPhoneWifi1.setText("Change");
                            mPhoneWifi1.setTextColor(Color.BLUE);
                            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);

                        }
                        else {
                            // Setting helpTextCount on every tick this branch runs keeps the
                            // prompt on screen until 5 ticks after it stops.
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_yellow);
                            mHelpText.setText("You need to manually connect to an Internet Wifi to post files, select one from the pop up window");
                            helpTextCount=loopCounter;

                        }

                    }
                    else {
                        mTableRow4.setVisibility(View.GONE);
                        mTableRowU0_2.setVisibility(View.VISIBLE);
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);
                    }

                }
                mCellDataType.setText(cellDataType);



                helpString();

                // Setters for preLoadHiRes, loadRecent, forceWifi, initMedia, serverConnect, updateWiFi
                if (preLoadHiRes) {
                    mPreLoadHiRes.setText("PRE-HIRES-ON");
                    mPreLoadHiRes.setBackgroundColor(Color.GREEN);
                }else {
                    mPreLoadHiRes.setText("PRE-HIRES-OFF");
                    mPreLoadHiRes.setBackgroundColor(0xFFFF0000);
                }

                if (loadRecent) {
                    mLoadRecent.setText("GoPro Load-On");
                    mLoadRecent.setBackgroundColor(Color.GREEN);
                }else {
                    mLoadRecent.setText("GoPro Load-Off");
                    mLoadRecent.setBackgroundColor(0xFFFF0000);
                }

                if (forceWifi) {
                    mForceWifi.setText("F-WifiOn");
                    mForceWifi.setBackgroundColor(Color.GREEN);
                }else {
                    mForceWifi.setText("F-WifiOff");
                    mForceWifi.setBackgroundColor(0xFFFF0000);
                }

                if (initMedia) {

                    mInitMedia.setText("InitMedia-On");
                    mInitMedia.setBackgroundColor(Color.GREEN);
                } else {
                    mInitMedia.setText("InitMedia-Off");
                    mInitMedia.setBackgroundColor(0xFFFF0000);
                }

                if (serverConnect) {
                    mServerConnect.setText("S-Connect-On");
                    mServerConnect.setBackgroundColor(Color.GREEN);
                } else {
                    mServerConnect.setText("S-Connect-Off");
                    mServerConnect.setBackgroundColor(0xFFFF0000);
                }

                if(updateWiFi) {
                    mUpdateWiFi.setText("UpdateWiFi-On");
                    mUpdateWiFi.setBackgroundColor(Color.GREEN);
                } else {
                    mUpdateWiFi.setText("UpdateWiFi-Off");
                    mUpdateWiFi.setBackgroundColor(0xFFFF0000);
                }

                // When neither BM flag is set the button keeps whatever text it had.
                if(isBM1) {
                    mSetBM.setText("BM1");
                    mSetBM.setBackgroundColor(Color.LTGRAY);
                }
                else if (isBM2) {
                    mSetBM.setText("BM2");
                    mSetBM.setBackgroundColor(Color.LTGRAY);
                }

                updateEventMode();

                if (postMobile) {
                    mFuture3.setText("POSTMOBILE-ON");
                    mFuture3.setBackgroundColor(Color.GREEN);
                } else {
                    mFuture3.setText("POSTMOBILE-OFF");
                    mFuture3.setBackgroundColor(0xFFFF0000); }

                if (postLog) {mPostLog.setBackgroundColor(Color.GREEN);}
                else {  mPostLog.setBackgroundColor(0xFFFF0000);}

                if (flowActive) { mFlowActive.setBackgroundColor(Color.GREEN); }
                else { mFlowActive.setBackgroundColor(0xFFFF0000); }

                if (phoneGpsOn) { m2ndCameraGps.setBackgroundColor(Color.GREEN); }
                else { m2ndCameraGps.setBackgroundColor(0xFFFF0000); }

                // Cycling settings wrap around to their start values
                if (loopInterval==12) {loopInterval = 3;}
                m2ndLoopInterval.setText("Loop-"+loopInterval+"sec");
                if (recentDays==21) {recentDays = 1;}
                mSetRecentDays.setText("Days-"+recentDays);
                if (fileSize==1600) {fileSize=500;}
                mSetFileSize.setText("Size-"+fileSize+"M");
                if (verboseLog) {m2ndLogDetail.setText("Verbose-Log");  }
                else {m2ndLogDetail.setText("Min-Log"); }
                if (clearLog) {mClearLog.setBackgroundColor(Color.LTGRAY); }

                mDisplayFolder.setBackgroundColor(Color.LTGRAY);
                mSetBM.setBackgroundColor(Color.LTGRAY);
                mScanBT.setBackgroundColor(Color.LTGRAY);

                // Once restartOnTargetLoop is set, reboot runs on the first tick with loopCounter
                // at or past loopRestartTarget.
                if (restartOnTargetLoop && loopCounter>=loopRestartTarget) {
                    reboot();
                }

                // One-shot request: it is cleared after this tick even when no camera is
                // connected, in which case no sleep command is sent.
                if (powerOffCamera) {
                    if (isCameraConnected()) {
                        relayCommand = "http://10.5.5.9/gp/gpControl/command/system/sleep";
                        updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                        mNetFragRelayGpComm.mDoContinue = false;
                        logFile("\n Camera Off, call Relay");
                        actOnFragment("Relay");
                    }
                    mCameraOff.setBackgroundColor(Color.LTGRAY);
                    powerOffCamera = false;
                }

                // Record on / off over BLE
                if (bleControl && bleActive){
                // RecordOff takes precedence, and RecordOn is considered only when no RecordOff is
                // pending. This BLE path runs whether or not the flow is active.
                if (processRecordOff) {
                    processRecordRequestBle("RecordOff", recordMessage+ " BLE: ");
                    // Nudges the counter toward a multiple of loopInterval, so the restart check
                    // further down (loopCounter%loopInterval==0) can fire in this same tick. With
                    // loopInterval 3, 7 drops to 6 and 8 rises to 9. With 5, 11 drops to 10 but 12
                    // only rises to 13. loopInterval must not be zero here.
                    if (loopCounter%loopInterval==1){
                        loopCounter--;
                    }
                    else if (loopCounter%loopInterval==2){
                        loopCounter++;
                    }
                    logIntroText("RecordOff Action, counter as: "+loopCounter+" , interval: "+loopInterval);
                }
                else if (processRecordOn) {
                    // RecordOn is allowed in three cases: with no trick flags, in practice without
                    // trickMode, or in trickMode once more than 20 ticks have passed since
                    // recording was last seen on. recordingStatusTrueCount is set at the end of
                    // each tick.
                    if ((!trickMode && !trickPractice) || (trickMode && loopCounter>recordingStatusTrueCount+20) || (!trickMode && trickPractice) ) {
                        processRecordRequestBle("RecordOn", recordMessage + " BLE: ");
                        passCounter++;
                        // Same counter nudge as the RecordOff branch above, done only when
                        // RecordOn is actually sent.
                        if (loopCounter % loopInterval == 1) {
                            loopCounter--;
                        } else if (loopCounter % loopInterval == 2) {
                            loopCounter++;
                        }

                        logIntroText("RecordOn Action, counter as: " + loopCounter + " , interval: " + loopInterval + "SetName:" + getAppGoProName());
                    } else {logIntroText("Want to processRecordOn but TrickMode, and loopCounter not +20" +
                            " "+loopCounter+","+recordingStatusTrueCount);}
                }
                }

                if (!flowActive){

                    if (goClearOldFiles) {
                        fileManager.launchDocsFolderPickerDirectly();
                        goClearOldFiles = false;
                    }

                    batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5C. A
                    // missing extra reads as 0.0C.
                    batTemp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10f;
                    logIntroText("Restart, count: " +loopCounter+"/"+ loopInterval + " v:"+ mVersionSet +" bat:"+batLevel+"% temp:"+batTemp+"C" );

                    logIntroText("loadRecent:" +loadRecent + " iWiFiActive:"+iWiFiActive + " intentTypePost: " + intentTypePost + " intentTypeSki" + intentTypeSki);

                   // LoadRecent runs once, only outside the Ski modes, with Post selected and
                   // phone WiFi active. It also switches on updateWiFi and serverConnect, so the
                   // server steps that follow are allowed.
                   if (loadRecent && iWiFiActive && intentTypePost.equals("Post") && !(intentTypeSki.equals("Ski") || intentTypeSki.equals("Ski hr"))) {
                        updateWiFi = true;
                        serverConnect = true;

                        // mediaStorageDirA needs at least two entries. Index 1 is read here and
                        // again in the initMedia report.
                        String lastRecentGoProFolder = mediaStorageDirA[1].getAbsolutePath();
                        File appPictures= new File(lastRecentGoProFolder, "BrisaFen2");
                        processGoProRecentPhoneList(appPictures);

                        loadRecent = false;

                        // Once you are done, make sure you can move onto the process flow
                        if (!flowActive) {
                            flowActive = true;
                            logIntroText("LoadRecent: continue the flow");
                            int fileCounter = 0;
                            while (fileCounter<recentFiles.length && (recentFiles[fileCounter][0] == null || !recentFiles[fileCounter][4].equals("loaded") || !recentFiles[fileCounter][5].equals("unposted"))){
                                fileCounter++;
                            }
                            // unPostedGL() chooses between the low-res and hi-res posting paths,
                            // as the log lines show.
                            if (unPostedGL()) {
                               logIntroText("Restart Flow go 'processRecentFiles loRes");
                               processRecentFiles("");
                            }
                            else {
                                logIntroText("Restart Flow go 'postHiResRecentFiles hiRes");
                                postHiResRecentFiles();
                            }
                        }
                    }

                    // For GoPro Camera, send RECORD OFF / ON
                    if (synchronizedRecord && !bleControl){
                    if (processRecordOff) {
                        processRecordRequest("RecordOff", recordMessage);

                        // Same counter nudge as the BLE RecordOff branch above.
                        if (loopCounter%loopInterval==1){
                            loopCounter--;
                        }
                        else if (loopCounter%loopInterval==2){
                            loopCounter++;
                        }
                        logIntroText("RecordOff Action, counter as: "+loopCounter+" , interval: "+loopInterval);
                    }
                    else if (processRecordOn) {
                        // Unlike the BLE path, trickPractice without trickMode never passes this
                        // check, so RecordOn is only logged.
                        if ((!trickMode && !trickPractice) || (trickMode && loopCounter>recordingStatusTrueCount+20)) {
                            processRecordRequest("RecordOn", recordMessage);

                            // Same counter nudge, done only when RecordOn is actually sent.
                            if (loopCounter%loopInterval==1){
                                loopCounter--;
                            }
                            else if (loopCounter%loopInterval==2){
                                loopCounter++;
                            }
                            logIntroText("RecordOn Action, counter as: "+loopCounter+" , interval: "+loopInterval + "SetName:"+ getAppGoProName());
                        } else {logIntroText("Want to processRecordOn but TrickMode, and loopCounter not +20" +
                                " "+loopCounter+","+recordingStatusTrueCount);}
                    }
                    }
                }
                if (!initMedia){
                    if (originalFlow && !flowActive && checkServer) {
                        // Restarts the flow only on ticks where loopCounter is a multiple of
                        // loopInterval. The record nudges above run earlier in the same tick and
                        // may have just moved it onto one.
                        if((loopCounter)%loopInterval==0) {
                            logIntroText(" LC: "+loopCounter+" Flow Restart");
                            flowActive = true;
                            String mySSID = getMySSID();
                            mIntroText.setText("");
                            mSecondServerHealth.setText("");
                            if (verboseLog) logIntroText("Restarted Flow: "+loopCounter+" "+ mySSID);
                            if (isCameraConnected()){
                                actOnFragment("GoProSettings");
                            }
                            else {
                                resetDateTime = false;
                                logIntroText("GoPro is not connected: "+mySSID + "\nVersionSet: "+ mVersionSet +" count: " + loopCounter);
                                // The server is contacted only on restart ticks that are also
                                // multiples of 3. On other restart ticks the flow is switched
                                // straight back off. With loopInterval 3, every restart tick
                                // qualifies.
                                if (loopCounter%3==0) {
                                    logIntroText("Notify Server: "+mySSID);
                                    String cleanSSID = getMySSID();
                                    mHelpText.setText(cleanSSID+","+cameraCode);
                                    // A null or empty SSID skips the WiFi query. The branches
                                    // below then either stop the flow or fall back to the mobile
                                    // server call.
                                    if (cleanSSID!=null && !cleanSSID.equals("") && serverConnect && updateWiFi) {
                                        // Strip the quotes around the SSID
                                        String cleanSSIDtop = cleanSSID.substring(1, cleanSSID.length()-1);
                                        updateFragmentUrl(mNetFragGetServer, serverUrlBase, "&WiFi="+cleanSSIDtop+"&Lake="+lake+"&BoatPos="+boatPos+"&Camera="+cameraCode);
                                        logIntroText("Check Server: ");
                                        actOnFragment("Server");
                                    } else if (!(updateWiFi || postMobile)||!serverConnect){
                                        flowActive = false;
                                        logIntroText("No Clean SSID: "+loopCounter + " No postMobile and/or No serverConnect/Wifi");}
                                    else {
                                        logIntroText("Check Server(Mobile): ");
                                        actOnFragment("Server");
                                    }
                                } else {
                                    logIntroText("No GroPro, flow off");
                                    flowActive = false;
                                }
                            }
                        }

                    }
                    else if (newSplitFlow && !flowActive && checkServer){
                            if((loopCounter)%loopInterval==0) {
                                // No restart action for the split flow
                            }
                        }
                    }

                    // Storage diagnostics are rebuilt every tick while initMedia stays on, and the
                    // test file is overwritten each time.
                    if (initMedia) {
                        String messageMedia0 = "Blank";
                        String messageMedia1 = "Blank";
                        boolean successMedia0 = false;
                        boolean successMedia1 = false;
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            mStatusText.setText("Root Directory: "+Environment.getRootDirectory().getAbsolutePath().toString()
                                    + "\nmediaStorageDirA[1].getAbsolutePath(): " + mediaStorageDirA[1].getAbsolutePath()
                                    + "\nmediaStorageDirA[0].getAbsolutePath(): " + mediaStorageDirA[0].getAbsolutePath()
                                    + "\nExternal Storage State: "+Environment.getExternalStorageState().toString()
                                    + "\nData Directory: "+Environment.getDataDirectory().getAbsolutePath().toString()
                                    + "\nData File Directory: "+Environment.getExternalStoragePublicDirectory("File").getName()
                                    + "\nExtFolderPath: "+mediaStorageDirExt.getAbsolutePath().toString()+" Space: "+getApplicationContext().getExternalFilesDir(null).getUsableSpace()
                                    + "\nmessageMedia0: " + messageMedia0 + " Media0exists: " + successMedia0
                                    + "\nExtFolderPath: "+mediaStorageDirExt.getAbsolutePath().toString()+" Space: "+mediaStorageDirExt.getUsableSpace()
                                    + "\nMessageMedia1: " + messageMedia1 + " Media1exists: " + successMedia1
                                    + "\nDirectory Exists? "+mediaStorageDirExt.exists());
                            // mkdir creates only the last folder level, and its result is not
                            // checked; the status line only records the attempt.
                            if (!mediaStorageDirExt.exists()){
                                mediaStorageDirExt.mkdir();
                                mStatusText.setText(mStatusText.getText()+ "Tried to make the external directory");
                            }
                            try {
                                mStatusText.setText(mStatusText.getText()+ "\nTry to save a file to: "+ mediaStorageDirExtFile.getAbsolutePath());
                                FileOutputStream fos = new FileOutputStream(mediaStorageDirExtFile);
                                fos.write("This is a test".getBytes());
                                fos.close();
                                File[] files = mediaStorageDirExt.listFiles();
                                mStatusText.setText(mStatusText.getText()+"\nLength of files in folder: "+files.length);
                                for (File f : files) {
                                    mStatusText.setText(mStatusText.getText()+"\n"+f.getName());
                                }
                            } catch (IOException e){
                                mStatusText.setText(mStatusText.getText()+"Issue creating SD card / internal files/directory");
                            }
                       }

                    }
                // scanList starts empty again on every tick.
                scanList = "";

                logFile("\nL-MTA: "+loopCounter+ "RS:"+ recordingStatus +" iSC:"+ inSlalomCourse
                        +  " pROS:"+ phoneRecordOffSent + " pRC:" + phoneRecordCleared +" pRORS:" + phoneRecordOffResetSent + " pROS:" + phoneRecordOnSent + " " +intentTypeSki+ " " +intentTypePost);

                // Incremented after all the modulo checks above, so they see this tick's value
                // before the increment.
                loopCounter++;
                // Refreshed at the end of the tick, so the checks early in the next tick use this
                // value.
                bleActive = b.getBleActive();
                if (bleActive) {
                    mFourthView1.setBackgroundColor(Color.CYAN);
                    mFourthView2.setBackgroundColor(Color.CYAN);
                    mFourthView3.setBackgroundColor(Color.CYAN);
                    mFourthView4.setBackgroundColor(Color.CYAN);
                    mFourthView5.setBackgroundColor(Color.CYAN);
                    mUserBleStatus1.setBackgroundColor(Color.GREEN);
                    mUserBleStatus1.setText("Connected \n(Select GoPro)");
                } else {
                    mFourthView1.setBackgroundColor(Color.LTGRAY);
                    mFourthView2.setBackgroundColor(Color.LTGRAY);
                    mFourthView3.setBackgroundColor(Color.LTGRAY);
                    mFourthView4.setBackgroundColor(Color.LTGRAY);
                    mFourthView5.setBackgroundColor(Color.LTGRAY);
                    mUserBleStatus1.setBackgroundColor(Color.LTGRAY);
                    mUserBleStatus1.setText("Not Connected \n(Select GoPro)");
                }
                mLoopCounter.setText(""+loopCounter);
                // recordingStatusTrueCount holds the last tick with recording on. The trickMode
                // RecordOn gate compares against it.
                if (recordingStatus) {recordingStatusTrueCount=loopCounter;} else {recordingStatusFalseCount=loopCounter;}
                // Runs every fourth tick after the eighth: 12, 16, 20, and so on.
                if (loopCounter>8 && loopCounter%4==0){
                    statusUpdateBle();
                }
            }
        }, delay);

        // super.onResume runs after the first tick is posted. That tick fires delay ms later.
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the pending post of the current runnable. Because run() re-posts itself,
        // nothing else keeps the loop going once this is removed.
        handler.removeCallbacks(runnable); //stop handler when activity not visible
    }
}
