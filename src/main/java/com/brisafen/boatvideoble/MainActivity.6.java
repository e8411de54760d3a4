package com.brisafen.boatvideoble;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {

    private ViewFlipper viewFlipper;
    private TextView mLensTextV2, mHelpText;
    private Button mMainView1, mSecondView2, mThirdView3;
    private TextView mPhoneWifi1Text;
    private Spinner mMainFileType;
    private Button mIntentTypeSki, mIntentTypePost;
    private int pendingRequestCode;

    public void setPendingRequestCode(int requestCode) {
        this.pendingRequestCode = requestCode;
    }



    private Button mMainView5,mSecondView5,mThirdView5,mFourthView5;
    private Button mPhoneWifi, mPhoneWifi1;
    private Button mUpdateDisplay, mBleScan;

    private String cameraCode;
    private String mCameraLens;
    private double mCameraZoom;
    private boolean mStabilizationOn;
    Intent intent;

    private Button[] mSleepA;
    final int[] SLEEPA_IDS;

    private Button[] mWifiOffOnA;
    final int[] WIFI0FFONA_IDS;

    private Button[] mRecordOffOnA;
    final int[] RECORDOFFONA_IDS;

    private Button[] mGpNameA;
    final int[] GPNAMEA_IDS;


    private CheckBox[] mGpCheckA;
    final int[] GPCHECKA_IDS;


    private Button[] mAutoSpeedA;
    final int[] AUTOSPEEDA;

    private Button[] mAutoLocationA;
    final int[] AUTOLOCATIONA;


    private Button[] mAutoDistanceA;
    final int[] AUTODISTANCEA;


   private Button[] mAutoTimeA;
    final int[] AUTOTIME_IDS;

    private Button[] mAutoCheckA;
    final int[] AUTOCHECKA;

    private Button mShowA[];
    final int[] SHOWA_IDS;

    private Button mStartLoop;
    private Button mResetFunStatus;
   private Button mUpdateStatus;
    private Button mKeepAlive;
    private Button mPause;
    private Button mSet;
    private TextView mMessageText, mSettingsText, mStatusText5;

    private String intentTypeSki, intentTypePost;

    boolean autoWifi;

    int helpTextCount;
    boolean setLensNarrow, setLensLinear, setLensWide, actOnLens;
    int loopCounter;


    GoProBle b;
    AppContainer appContainer;
    BrisaFenFileManager fileManager;


    private boolean SHOW_TOAST;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("BrisaFen", "🧨 MainActivity onDestroy called");

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Brisafen-onActivityResult", "Call 'handleActivityResult'");
        try {
            fileManager.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e("Brisafen", "❌ Crash in onActivityResult: " + e.getMessage());
            e.printStackTrace();
        }
    }


    private void showUpdateVersionPicker() {
        String[] versions = {
                "Regular Version",
                "Beta / Early Adopter Version"
        };

        new AlertDialog.Builder(this)
                .setTitle("Choose App Version")
                .setItems(versions, (dialog, which) -> {
                    String apkUrl;
                    if (which == 0) {
                        apkUrl = "https://update.vendor.example/info/BoatVideoBle/app-debug.apk";
                    } else {
                        apkUrl = "https://update.vendor.example/info/BoatVideoBle/A/app-debug.apk";
                    }
                    downloadAndInstallApk(apkUrl);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void downloadAndInstallApk(String apkUrl) {
        if (SHOW_TOAST) {
            Toast.makeText(this, "Starting download: " + apkUrl, Toast.LENGTH_LONG).show();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        } else {
            new DownloadApkTask().execute(apkUrl);
        }
    }


    private void installApk(File apkFile) {
        Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Add the URI permission flag

        startActivity(intent);

    }

    private void showLensPresetPicker() {
        // Lens presets offered to the user
        String[] lensPresets = {
                "Linear / Zoom 1.0 / Stabilization On",
                "Linear / Zoom 1.0 / Stabilization On",
                "Wide / Zoom 1.0 / Stabilization On",
                "Wide / Zoom 1.0 / Stabilization On"
        };

        String[] lens = {
                "Linear",
                "Linear",
                "Wide",
                "Wide"
        };

        double[] zoom = {
                1.0,
                1.0,
                1.0,
                1.0
        };
        boolean[] stabilize = {
                true,
                true,
                true,
                true
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Select Lens Setup");

        builder.setItems(lensPresets, (dialog, selectedIndex) -> {
            String selectedLens = lens[selectedIndex];
            double selectedZoom = zoom[selectedIndex];
            boolean selectedStabilization = stabilize[selectedIndex];

            mCameraLens = selectedLens;
            mCameraZoom = selectedZoom;
            mStabilizationOn = selectedStabilization;

            if (mCameraLens.equals("Linear")) {
                setLensNarrow = false;
                setLensLinear = true;
                setLensWide = false;
            } else if (mCameraLens.equals("Narrow")) {
                setLensNarrow = true;
                setLensLinear = false;
                setLensWide = false;
            } else if (mCameraLens.equals("Wide")) {
                setLensNarrow = false;
                setLensLinear = false;
                setLensWide = true;
            }
            actOnLens = true;

            mLensTextV2.setText(f("/BLens: \n/G" + mCameraLens + " requested"));
        });

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }


    private void setBleUI() {

        mMainView5 = (Button) findViewById( R.id.mainView5);
        mMainView5.setOnClickListener(view -> {
            mMainView1.setBackgroundColor(0xFF00FF00);
                    viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.mainLayout)));
                });

        mSecondView5 = (Button) findViewById( R.id.secondView5);
        mSecondView5.setOnClickListener(view -> {
                    mSecondView2.setBackgroundColor(0xFF00FF00);
                    viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.secondLayout)));
                });

        mThirdView5 = (Button) findViewById( R.id.thirdView5);
        mThirdView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mThirdView3.setBackgroundColor(0xFF00FF00);
                viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(findViewById(R.id.thirdLayout)));
            }
        });

        mFourthView5 = (Button) findViewById( R.id.fourthView5);
        mFourthView5.setBackgroundColor(0xFF00FF00);


        b.getDsA("cameraBondedName");
        b.getDsA("cameraSSID");
        b.getDsA("funStatVal");

        b.getDsA("funStatVal");
        String[] tCameraStatus = b.getDsA("cameraStatus");
        String[] tCameraSettings = b.getDsA("cameraSettings");
        String tMessage = b.getDs("message");


        for (int i = 0; i < SLEEPA_IDS.length; i++) {
            mSleepA[i] = (Button) findViewById(SLEEPA_IDS[i]);
        }

        for (int i = 0; i < WIFI0FFONA_IDS.length; i++) {
            mWifiOffOnA[i] = (Button) findViewById(WIFI0FFONA_IDS[i]);
        }

        for (int i = 0; i < RECORDOFFONA_IDS.length; i++) {
            mRecordOffOnA[i] = (Button) findViewById(RECORDOFFONA_IDS[i]);
        }

        for (int i = 0; i < GPNAMEA_IDS.length; i++) {
            mGpNameA[i] = (Button) findViewById(GPNAMEA_IDS[i]);
        }

        for (int i = 0; i < GPCHECKA_IDS.length; i++) {
            mGpCheckA[i] = (CheckBox) findViewById(GPCHECKA_IDS[i]);
        }

        for (int i = 0; i < AUTOSPEEDA.length; i++) {
            mAutoSpeedA[i] = (Button) findViewById(AUTOSPEEDA[i]);
        }
        for (int i = 0; i < AUTOLOCATIONA.length; i++) {
            mAutoLocationA[i] = (Button) findViewById(AUTOLOCATIONA[i]);
        }
        for (int i = 0; i < AUTODISTANCEA.length; i++) {
            mAutoDistanceA[i] = (Button) findViewById(AUTODISTANCEA[i]);
        }
        for (int i = 0; i < AUTOTIME_IDS.length; i++) {
            mAutoTimeA[i] = (Button) findViewById(AUTOTIME_IDS[i]);
        }
        for (int i = 0; i < AUTOCHECKA.length; i++) {
            mAutoCheckA[i] = (CheckBox) findViewById(AUTOCHECKA[i]);
        }

        for (int i = 0; i < 6; i++) {


            ArrayList<Integer> cameraIndex;
            if (i != 6) {
                cameraIndex = b.makeArrayList(new int[]{i});
            } else {
                cameraIndex = b.makeArrayList(new int[]{0, 1, 2, 3, 4, 5});
            }

            final int ix = i;
            final ArrayList<Integer> cameraIndex2 = cameraIndex;

            final int sl = i;
            final int wOfOn = i;
            final int rOfOn = i;
            final int nM = i;
            final int cK = i;
            final int au = i;


            mSleepA[i].setOnClickListener(view -> {
                b.queueCommand("sendBleCommand", appContainer, "SetSleep", cameraIndex2, "mSL:", false,"created");
            });

            if (i != 6) {
                mWifiOffOnA[i].setOnClickListener(view -> {
                    b.getCWifiIntentOn()[wOfOn] = !b.getCWifiIntentOn()[wOfOn];
                    if (b.getCWifiIntentOn()[wOfOn]) {
                        mWifiOffOnA[wOfOn].setBackgroundColor(0xFFFF00FF);
                        b.getCWifiOffOnA()[wOfOn] = 0xFFFF00FF;
                    } else {
                        mWifiOffOnA[wOfOn].setBackgroundColor(0xFFFFFF00);
                        b.getCWifiOffOnA()[wOfOn] = 0xFFFFFF00;
                    }
                    if (b.getCWifiIntentOn()[wOfOn] == false) {
                        b.queueCommand("sendBleCommand", appContainer, "SetWifiOff", cameraIndex2, "mWOfL:", false,"created");
                    } else {
                        b.queueCommand("sendBleCommand", appContainer, "SetWifiOn", cameraIndex2, "MWOnL", false,"created");
                    }
                });
            } else {
                mWifiOffOnA[i].setOnClickListener(view -> {
                    for (int j = 0; j < b.getCActive().length; j++) {
                        if (b.getCActive()[j]) {
                            b.getCRecordIntentOn()[j] = true;
                            if (b.getCRecordIntentOn()[j]) {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFF00FF);
                                b.getCRecordOffOnA()[j] = 0xFFFF00FF;
                            } else {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFFFF00);
                                b.getCRecordOffOnA()[j] = 0xFFFFFF00;
                            }
                        }
                    }
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOn", cameraIndex2, "mROn:", false,"created");
                });
            }

            if (i != 6) {
                mRecordOffOnA[i].setOnClickListener(view -> {
                    b.getCRecordIntentOn()[rOfOn] = !b.getCRecordIntentOn()[rOfOn];
                    if (b.getCRecordIntentOn()[rOfOn]) {
                        mRecordOffOnA[rOfOn].setBackgroundColor(0xFFFF00FF);
                        b.getCRecordOffOnA()[rOfOn] = 0xFFFF00FF;
                    } else {
                        mRecordOffOnA[rOfOn].setBackgroundColor(0xFFFFFF00);
                        b.getCRecordOffOnA()[rOfOn] = 0xFFFFFF00;
                    }
                    if (b.getCRecordIntentOn()[rOfOn] == false) {
                        b.queueCommand("sendBleCommand", appContainer, "SetRecordOff", cameraIndex2, "mROf:", false,"created");
                    } else {
                        b.queueCommand("sendBleCommand", appContainer, "SetRecordOn", cameraIndex2, "mROn:", false,"created");
                    }
                });

            } else {
                mRecordOffOnA[i].setOnClickListener(view -> {

                    for (int j = 0; j < b.getCActive().length; j++) {
                        if (b.getCActive()[j]) {
                            b.getCRecordIntentOn()[j] = false;
                            if (b.getCRecordIntentOn()[j]) {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFF00FF);
                                b.getCRecordOffOnA()[j] = 0xFFFF00FF;
                            } else {
                                mRecordOffOnA[j].setBackgroundColor(0xFFFFFF00);
                                b.getCRecordOffOnA()[j] = 0xFFFFFF00;
                            }
                        }
                    }
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOff", cameraIndex2, "mROf:", false,"created");
                });
            }


            mGpNameA[i].setOnClickListener(view -> {

                b.queueCommand("bleConnectWifi", appContainer, "", cameraIndex2, "bCW-Queued-single:[" + ix + "] ", true,"created");
            });


            mGpCheckA[i].setOnClickListener(view -> {
               b.getCActive()[cK] = mGpCheckA[cK].isChecked();
            });


            b.getCSleepA()[sl] = 0xFFCCCCCC;
            b.getCWifiOffOnA()[wOfOn] = 0xFFCCCCCC;
            b.getCRecordOffOnA()[rOfOn] = 0xFFCCCCCC;
            b.getCGpNameA()[nM] = 0xFFCCCCCC;

            b.getTSleepA()[cK] = mSleepA[cK].getText().toString();
            b.getTWifiOffOnA()[au] = mWifiOffOnA[au].getText().toString();
            b.getTRecordOffOnA()[cK] = mRecordOffOnA[cK].getText().toString();
            b.getTGpNameA()[cK] = mGpNameA[cK].getText().toString();
        }



        for (int i = 0; i < SHOWA_IDS.length; i++) {
            mShowA[i] = (Button) findViewById(SHOWA_IDS[i]);
        }

        for (int ii = 0; ii < mShowA.length; ii++) {
            final int index = ii;
            if(index!=4) {
                mShowA[ii].setOnClickListener(view -> {
                    mShowA[index].setBackgroundColor(0xFF00FF00);
                    mShowA[index].setText(b.getTShowA()[index]);

                    if (index == 0) {
                        mMessageText.setText("Message: " + tMessage);
                    } else {
                        mMessageText.setText(" Status: " + index + " \n" + tCameraStatus[index - 1].replace("),", ")\n"));
                    }
                });

            }else {
                mShowA[ii].setOnClickListener(view -> {

                    if (b.getCycleOn()) {
                        b.setCycleOn(false);
                    } else {
                        b.setCycleOn(true);
                    }

                    updateCycleTest(index);

                    });

            }
        }


        mPhoneWifi = (Button) findViewById( R.id.phoneWifi);

        mPhoneWifi.setOnClickListener(view -> {
            mPhoneWifi.setBackgroundColor(0xFF00FF00);

            b.setWifiAdapter(appContainer);

            mPhoneWifi.setText("SSID: "+b.getTPhoneWifi()+getMySSID()+"..");
        });

        mPhoneWifi1 = (Button) findViewById( R.id.phoneWifi1);
        mPhoneWifi1.setOnClickListener(view -> {

            if (intentTypeSki.equals("Ski")|| intentTypeSki.equals("Ski hr")|| "Post".equals(intentTypePost)) {
                mHelpText.setText("Change mode to 'NotSki-Record' and 'NotPost-Now' to change WiFi connection");
                helpTextCount = loopCounter;
            } else {

                autoWifi = false;
                mPhoneWifi1Text.setText(wifiStatus());
                mPhoneWifi1.setText(getMySSID());
                mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                b.setWifiAdapter(appContainer);

                mPhoneWifi1Text.setText(wifiStatus());
                mPhoneWifi1.setText(getMySSID());
                mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                cameraCode = readCameraNameFromFile();
            }
        });

        mPhoneWifi1.setOnLongClickListener(view -> {
            intentTypeSki = "NotSki";
            intentTypePost = "NotPost";
            mIntentTypeSki.setText(intentTypeSki + "\nRecord");
            mIntentTypePost.setText(intentTypePost + "\nNow");

            autoWifi = false;
            mPhoneWifi1Text.setText(wifiStatus());
            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

            mHelpText.setText("SELECT WIFI TO POST HIRES FILES");

            b.setWifiAdapter(appContainer);
            mPhoneWifi1Text.setText(wifiStatus());
            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

            cameraCode = readCameraNameFromFile();


            return true;
        });


        mUpdateDisplay = (Button) findViewById( R.id.updateDisplay);

        mUpdateDisplay.setOnClickListener(view -> statusUpdateBle());

        mBleScan = (Button) findViewById( R.id.bleScan);

        mBleScan.setOnClickListener(view -> {
            b.queueCommand("bleScan", appContainer, "", b.makeArrayList(new int[]{0, 1, 2, 3, 4, 5}),"bSC" ,false, "created");
        });


        mBleScan.setText("BleScan");

        int ssId = 0;


        mStartLoop = (Button) findViewById( R.id.buttR6a);

        mStartLoop.setText("Show Set" + ssId);
        mStartLoop.setOnClickListener(view -> {
            mStartLoop.setBackgroundColor(0xFF00FF00);
            mMessageText.setText(" Settings: " + tCameraSettings[ssId]);
        });


        mResetFunStatus = (Button) findViewById( R.id.buttR6b);
        mResetFunStatus.setOnClickListener(view -> {
            b.resetFunStat();
        });


        mSet = (Button) findViewById( R.id.buttR6c);
        mSet.setText("Connect I-WiFi");
        mSet.setOnClickListener(view -> {
            b.connectInternetWifi(appContainer, mMainFileType.getSelectedItem().toString());
        });

        mKeepAlive = (Button) findViewById( R.id.buttR6d);
        mKeepAlive.setOnClickListener(view -> {
            b.queueCommand("performKeepAlive", appContainer, "", b.makeArrayList(new int[]{0, 1, 2, 3, 4, 5}), "mKAL:", false,"created");
        });

        mUpdateStatus = (Button) findViewById( R.id.buttR6e);
        mUpdateStatus.setOnClickListener(view -> {
            b.updateStatus( appContainer);
        });

        mPause = (Button) findViewById( R.id.buttR6f);
        mPause.setOnClickListener(view -> {
            b.connectGoProWifi(appContainer, b.getTargetCameraIndex());
        });

        mMessageText = (TextView) findViewById(R.id.message_text);

        mSettingsText = null;
        mStatusText5 = (TextView) findViewById(R.id.status_text5);

    }



}
