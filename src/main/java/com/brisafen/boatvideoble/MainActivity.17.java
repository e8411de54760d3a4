package com.brisafen.boatvideoble;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Queue;
import java.util.Vector;

public class MainActivity extends FragmentActivity implements
        DownloadCallback,
        DeletionProgressListener
{

    private Button mGoProConnect;
    private Button mPhoneWifi1;
    private Button mIntentTypeSki;
    private Button mIntentTypePost;

    private TextView mPhoneWifi1Text;

    private TextView mHelpText;
    private TextView mHelpText2;
    private TextView mHelpText2T;

    private TextView mStatusFlowV2;
    private TextView mStatusGpsV2;

    private TextView mStatusOkSkiV2;
    private TextView mStatusUnpostedV2;

    private EditText mLoadCount;
    private EditText mUnpostedCount;
    private EditText mSecondBattery;
    private EditText mMainSkierManual;

    private String mobileDataFrag;
    private String wifiDataFrag;
    private String intentTypeSki;
    private String intentTypeManage;
    private String intentTypePost;
    private String lastLoaded;
    private String[] serverCommands;

    private ConnectivityManager connMgr;
    private Network mWifiNetwork;
    private Network mMobileNetwork;
    private Network mDefaultNetwork;

    private NetworkFragment mNetFragPostFile;

    private static final int COLOR_GREEN = Color.rgb(76, 175, 80);
    private static final int COLOR_ORANGE = Color.rgb(255, 165, 0);

    int helpTextCount, bleWifiNotActiveCount, bleWifiNotEnabledCount;

    AppContainer appContainer;

    GoProBle b;

    private int passCounter;

    /**
     * Builds one string of every server command followed by its value in brackets, taken from row
     * k of recentFiles. Column i + 7 pairs with serverCommands[i], so the row needs at least
     * serverCommands.length + 7 columns. For example, commands A and B with values "x" and null
     * give "A[x]B[]".
     */
    public String makeFieldValueText(int k){

        String commandS;
        String fieldValueText = "";
        for (int i =0; i<serverCommands.length; i++){  // make a string of field and all values with brackets []
            commandS = serverCommands[i];
            if(recentFiles[k][i+7]!=null) {
                fieldValueText = fieldValueText + commandS + "[" + recentFiles[k][i + 7] + "]";
            } else {
                fieldValueText = fieldValueText + commandS + "[]";
            }
        }
        logIntroText("FieldValueText:" + "\n" + fieldValueText + "\n" + "\n");

        return fieldValueText;
    }

    boolean autoWifi;
    int loopCounter;
    int countAtLocation;

    int locationNotChangedCounter;
    String goProSSID;
    boolean postMobile;
    boolean setLensNarrow;
    boolean setLensLinear;
    boolean setLensWide;
    boolean bleActive;
    boolean bleWifiActive;
    boolean bleWifiOK;
    boolean iWiFiActive;
    boolean iWiFiActiveTest;
    boolean iMobileDataActive;
    boolean goProConnectionOk;
    boolean serverConnect;
    boolean updateWiFi;
    boolean recordingStatus;
    Queue<String> nameQueue;
    boolean preLoadHiRes;

    String[][] recentFiles;
    int recentDays;
    int fileSize;

    /**
     * Counts rows up to the first one whose column 0 is null, so it relies on filled rows being
     * packed at the front. It returns recentFiles.length when every row is filled.
     */
    public int countRecentFiles(){
        int recentFilesCount = 0;
        for (int k = 0; k<recentFiles.length; k++){
            if(recentFiles[k][0]==null){return recentFilesCount;}
            recentFilesCount++;
        }
        return recentFilesCount;
    }

    /**
     * Scans sourcePath for recent GoPro mp4 files, puts each one not yet listed into the first
     * empty row of recentFiles, then refreshes the counters and the spinner.
     */
    public void processGoProRecentPhoneList(File sourcePath) {
        FilenameFilter FilterToLoad = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                File f = new File(dir, filename);
                // Age and limit are both in milliseconds. For example, recentDays 2 gives
                // 172,800,000 ms.
                long fileAge = System.currentTimeMillis()-f.lastModified(); //(msec)
                long days = 1000L * 60 * 60 * 24 * recentDays;
                return !f.isDirectory()
                        && fileAge < days
                        && filename.toLowerCase().endsWith(".mp4")
                        && filename.contains("GL")
                        && f.length() < fileSize*1000000 ;
            }
        };

        File[] matchFiles = sourcePath.listFiles(FilterToLoad);
        int recentFilesCount = 0;
        for (int k = 0; k<recentFiles.length; k++){
            if(recentFiles[k][0]!=null){recentFilesCount++;}
        }

        logIntroText("Starting size recentFiles[]: "+recentFilesCount);

        if (matchFiles.length > 0) {
            for (File f : matchFiles) {
                logIntroText("Check for: "+f.getName()+" to load into recentFiles[] of size: " +recentFiles.length);

                String fileName = f.getName();

                Log.d("Files", "" + fileName);

                //Strips the camera code and folder prefix from a GoPro phone file name
                String name = f.getName().substring("CSR01!!!H10101GOPRO".length()).replace("GL","GX");
                String fileDate = "" + f.lastModified();
                String fileSize = "" + f.length();

                Log.d("Files", name + "," + fileSize);
                // The prefix literals are 11 and 19 characters long, so folder is characters 11 to
                // 18 (8 characters), cameraCode is characters 0 to 10, and column 0 (cameraCode +
                // folder) holds the first 19 characters of the file name.
                String folder = fileName.substring("CSR01!!!H10".length(), "CSR01!!!H10100GOPRO".length());
                String cameraCode = fileName.substring(0, ("CSR01!!!H10").length());

                recentFilesCount = 0;
                for (int k = 0; k<recentFiles.length; k++){
                    if(recentFiles[k][0]!=null){recentFilesCount++;}
                }

                // Filled rows sit at the front, so reaching the first empty row means no earlier
                // row matched and the file goes into that row. If every row is filled and none
                // matches, the file is not added.
                for (int k = 0; k<recentFiles.length; k++){
                    if(recentFiles[k][0]!=null) {
                        // A row matches when column 0 plus column 1, with GX turned back to GL,
                        // rebuilds the file name. Column 1 must be non-null on every row whose
                        // column 0 is set.
                        if (!f.getName().equals(recentFiles[k][0] + recentFiles[k][1].replace("GX", "GL"))) {
                            continue;
                        }
                        logIntroText("File in recentFiles[]:  row: " +k+ " as: " + recentFiles[k][4] + " ,"+ recentFiles[k][5] + " of: " +recentFilesCount);
                        break;
                    }

                    if (recentFiles[k][0] == null) {
                        // Row layout: 0 camera code and folder, 1 name with GX, 2 last-modified
                        // ms, 3 size in bytes, 4 load state, 5 post state, 6 camera SSID. Column 6
                        // is left untouched when no camera is connected.
                        recentFiles[k][0] = cameraCode + folder;
                        recentFiles[k][1] = name.replace("GL", "GX");
                        recentFiles[k][2] = fileDate;
                        recentFiles[k][3] = fileSize;
                        recentFiles[k][4] = "loaded";
                        recentFiles[k][5] = "unposted";

                        if (isCameraConnected()) {
                            recentFiles[k][6] = getMySSID();
                        }
                        String Message = "Added Row: " + k + " Folder: " + recentFiles[k][0] + " Name: " + recentFiles[k][1] + " Date:" + recentFiles[k][2] + " Size: " + recentFiles[k][3];
                        Log.d("Message",Message);
                        logIntroText(Message);

                        logIntroText("Done with: "+f.getName());
                        break;
                    }
                }
            }
        }
        setRecentIndicators();
        setRecentFilesSpinner();
    }

    /**
     * unpostedTotal counts rows in state "loaded" and is shown as Tot. bytesTotal counts those of
     * them that are "unposted" or "postLater" and is shown as UnPosted. Counting stops at the
     * first empty row, and columns 4 and 5 must be non-null on filled rows.
     */
    public void setRecentIndicators(){
        
        int unpostedTotal=0;
        int bytesTotal = 0;
        //count up the file status rows
        for (int k = 0; k < recentFiles.length; k++) {
            if(recentFiles[k][0]==null){break;}
            if(recentFiles[k][4].equals("loaded")){
                unpostedTotal++;
                if(recentFiles[k][5].equals("unposted") || recentFiles[k][5].equals("postLater")){bytesTotal++;}
            }
        }
        
        mLoadCount.setText("Tot:"+unpostedTotal);
        mUnpostedCount.setText("UnPosted:"+bytesTotal);
    }

/**
 * Recomputes the connection flags from the intents, BLE and camera WiFi state, sets button and
 * help text to match, and returns the help lines. It writes bleWifiActive, iWiFiActive,
 * updateWiFi, postMobile, serverConnect and the retry counters.
 */
public Vector<String> helpString() {
    Vector<String> helpMessageA = new Vector<String>();
    boolean ski;
    // Both "Ski" and "Ski hr" count as ski intent. All three intent strings must be non-null.
    if(intentTypeSki.equals("Ski")||intentTypeSki.equals("Ski hr")){ski=true;
    } else {ski=false;}
    boolean manage;
    if(intentTypeManage.equals("Manage")){manage=true;
    } else {manage=false;}
    boolean post;
    if(intentTypePost.equals("Post")){post=true;
    } else {post=false;}

    String goproSSID = b.getDsA("cameraSSID")[b.getTargetCameraIndex()];
    String activeSSID = b.getTPhoneWifi();

    // The isEmpty check is needed because every string contains the empty string, so an empty
    // camera SSID would otherwise always count as the phone being on the camera WiFi.
    if(!goproSSID.isEmpty()&& activeSSID.contains(goproSSID)){
        bleWifiActive=true;
    } else {bleWifiActive=false;}

    // While the phone is on the camera WiFi, it is not treated as internet WiFi.
    if(bleWifiActive){iWiFiActive=false;updateWiFi=false;}

    String statusFlow = "";

    if(recordingStatus){statusFlow = statusFlow + "REC ("+nameQueue.peek()+")";}
    if(mNetFragPostFile.mDownloading){
        if(!preLoadHiRes) {
            statusFlow = statusFlow + "POST (" + extractFieldValue(mNetFragPostFile.fileTextServer, "GoProName") + ")";
        } else {
            statusFlow = statusFlow + "POST ("+lastLoaded+")";
        }}
    //Process location data
    boolean GPS_OK;
    // GPS counts as OK while locationNotChangedCounter is at most 5 and the loop is within 10
    // loops of countAtLocation. For example, countAtLocation 100 keeps it OK up to loopCounter
    // 110.
    if(locationNotChangedCounter <= 5 && loopCounter <= countAtLocation+10) {
        GPS_OK = true;
        statusFlow = statusFlow + " GPS-OK";
    } else {
        GPS_OK = false;
        statusFlow = statusFlow + "GPS-NOT_OK";
    }

    if (isV2UI()) {
        // GPS status
        if (GPS_OK) {
            mStatusGpsV2.setText("GPS OK");
            mStatusGpsV2.setTextColor(COLOR_GREEN);
        } else {
            mStatusGpsV2.setText("GPS ?");
            mStatusGpsV2.setTextColor(COLOR_ORANGE);
        }

        // Flow (loop count)
        mStatusFlowV2.setText("" + b.getLoopCountQueue());

        // Posting status
        mStatusUnpostedV2.setText("POST OK");
        mStatusUnpostedV2.setTextColor(COLOR_GREEN);
    }

    CharSequence enterNameMessage = f("/R-CLICK SKIER ICON U-LEFT\nTO ADD SKIER\n/bClear name to cancel");

    String tempMessage1="";
    //prompt to add a manually entered skier
    if(!mMainSkierManual.getText().toString().equals("")){
        tempMessage1="CLICK SKIER ICON U-LEFT/ADD SKIER\n";
        mHelpText2T.setText(enterNameMessage);
    } else {
        if(mHelpText2T.getText().toString().contains("CLICK SKIER ICON")){
            mHelpText2T.setText("");}
    }

    if(preLoadHiRes){tempMessage1 = tempMessage1 + "PRELOAD HiRes ON ("+lastLoaded+") \n";}

    if (ski) {
        updateWiFi = false;

        if (!bleActive) {
            mIntentTypeSki.setBackgroundResource(R.drawable.rounded_button_yellow);   //ski intent button yellow while BLE is not active
            mPhoneWifi1Text.setText(wifiStatus());                                   //update phone wifi status at button to phone ssid
            mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
            mGoProConnect.setTextColor(Color.RED);                                   //update phone ble text to red

            helpMessageA.add("w/GoPro on if 'Connecting', wait `20sec', RED TEXT");
            helpMessageA.add("then power cycle GoPro / App and try again");

            if (b.getBleIntent()) {
                if (b.getWifiActiveIssue()) {
                    // The count goes up once per call while the issue lasts and is not reset here.
                    // After 20 the longer restart advice is shown.
                    if (bleWifiNotEnabledCount > 20) {
                        mHelpText.setText("Issues Enabling Camera for (" + bleWifiNotEnabledCount + ")sec.\nMake sure it is powered up / in range. After 120sec exit/restart the app, Battery cycle the Camera. If it persists reboot the phone.");
                    } else mHelpText.setText("Enabling Camera for (" + bleWifiNotEnabledCount + ")sec.\nMake sure it is powered up / in range");
                    bleWifiNotEnabledCount++;
                }
                helpTextCount = loopCounter;
            }
        } else {  //BLE active

            if (goProConnectionOk) {
                    mGoProConnect.setTextColor(Color.BLUE);
                    mGoProConnect.setBackgroundResource(R.drawable.rounded_button);
            }

            if (!bleWifiActive) {   //bleWifiActive is true when the phone ssid contains the camera ssid

                mPhoneWifi1Text.setText(wifiStatus());
                mPhoneWifi1.setText("Connecting");
                mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                if (post) {
                    mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_yellow);
                } else {
                    mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);
                }

                helpMessageA.add("Do: WIFI (Click to Manage) YELLOW TEXT");
                helpMessageA.add("and select " + goproSSID + " from list");

                if (autoWifi && bleActive) {
                // Each call below 30 retries the camera WiFi connection and counts up. At 30 a
                // keep-alive is queued and the count restarts at 0, so the displayed count stays
                // between 0 and 29 and retries run in cycles of 31 calls.
                if(bleWifiNotActiveCount < 30) {
                    mHelpText.setText("CONNECTED: (" + bleWifiNotActiveCount + " sec) Now connecting to Camera Wifi. At >90sec, if camera is on, restart App. If problem persists also 'battery cycle' the camera");
                    b.connectGoProWifi(appContainer,b.getTargetCameraIndex());
                    bleWifiNotActiveCount++;
                } else {
                    b.queueCommand("performKeepAlive",appContainer,"",b.makeArrayList(new int[]{b.getBleActiveCamera()}),"mKAL:",false,"created");
                    bleWifiNotActiveCount=0;
                }}
            } else { //camera wifi active
                // Resetting here makes the next loss of camera WiFi start a fresh retry cycle.
                bleWifiNotActiveCount = 0;
                if (!manage) {

                    mPhoneWifi1Text.setText(wifiStatus());
                    mPhoneWifi1.setText("Connected");
                    mPhoneWifi1.setTextColor(Color.BLUE);
                    mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                    helpMessageA.add("All Looks Good");
                } else {  //manage
                    mPhoneWifi1Text.setText(wifiStatus());
                    mPhoneWifi1.setText("Connected");
                    mPhoneWifi1.setTextColor(Color.BLUE);
                    mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                    helpMessageA.add("All Looks Good");
                }
                if (post) {

                    // In this branch the phone WiFi is on the camera, so live posting depends on
                    // mobile data.
                    if (iMobileDataActive) {
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);

                        postMobile = true;
                        serverConnect = true;
                        String batStat = "" + mSecondBattery.getText();
                        // The ready message is written only when no lens flag is set. Otherwise
                        // mHelpText keeps its earlier text.
                        if (!setLensNarrow && !setLensLinear && !setLensWide) {
                            if (!preLoadHiRes) {
                                mHelpText.setText(tempMessage1 + "Ok to Ski and Post Live \n(" + batStat + ") \n(Before Pass: " + passCounter + ")(" + b.getLoopCountQueue() + ")(" + countRecentFiles() + ")\n" + statusFlow);
                                mHelpText2.setText(f("/0_/B-BEFORE PASS: \n/3/R" + passCounter));
                                if (isV2UI()) {
                                    mStatusOkSkiV2.setText("SKI OK");
                                    mStatusOkSkiV2.setTextColor(COLOR_GREEN);
                                }
                            } else {
                                mHelpText.setText(tempMessage1);
                            }
                        }
                        //background color from the second battery status
                        if (batStat.contains("Charging") || batStat.contains("Full")) {
                            mHelpText.setBackgroundColor(Color.WHITE);
                        } else {
                            if (batStat.contains("HalfWay")) {
                                mHelpText.setBackgroundColor(Color.YELLOW);
                            } else {
                                mHelpText.setBackgroundColor(Color.RED);
                            }
                        }
                    } else {
                        mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_red);
                        mHelpText.setText("NEED MOBILE DATA TO SKI and POST");
                    }

                } else {   //ski without posting
                    mIntentTypePost.setBackgroundResource(R.drawable.rounded_button);

                    postMobile = false;

                    String batStat = "" + mSecondBattery.getText();
                    if (!setLensNarrow && !setLensLinear && !setLensWide) {
                        mHelpText.setText("Ok to Ski and Post Later (" + batStat + ") (Before Pass: " + passCounter + ")(" + b.getLoopCountQueue() + ")" + statusFlow);
                        if (isV2UI()) {
                            mStatusOkSkiV2.setText("SKI OK");
                            mStatusOkSkiV2.setTextColor(COLOR_GREEN);
                        }
                    }
                  }
                }
               }
              } else {
                //not ski, so post or manage
                if(post) {
                    //post over wifi if the phone is on a network other than the camera
                    if(!bleWifiActive && !activeSSID.contains("unknown ssid")){
                        helpMessageA.add("All Looks to post over WiFi)");
                        mPhoneWifi1Text.setText(wifiStatus());
                        mPhoneWifi1.setText("Connected");
                        mPhoneWifi1.setTextColor(Color.BLUE);
                        mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);

                        updateWiFi = true;
                        postMobile = false;
                        serverConnect = true;
                    } else {
                        updateWiFi = false;
                        serverConnect = false;

                        mPhoneWifi1Text.setText(wifiStatus());
                        mPhoneWifi1.setText("Connecting");
                        mPhoneWifi1.setBackgroundResource(R.drawable.rounded_button);
                        helpMessageA.add("Do: WIFI (Click to Manage), YELLOW TEXT");
                        helpMessageA.add("select a network w/Internet from list");
                        if(iMobileDataActive) {
                            mIntentTypePost.setBackgroundResource(R.drawable.rounded_button_green);
                            postMobile = true;
                            serverConnect = true;
                            mHelpText.setText("Ok to Ski and Post Live");
                            if (isV2UI()) {
                                mStatusOkSkiV2.setText("SKI OK");
                                mStatusOkSkiV2.setTextColor(COLOR_GREEN);
                            }
                        }
                    }
                }
            }

        // This also runs for ski intent while BLE is inactive, and then overwrites any mHelpText
        // set above with the network status text.
        if ((!bleActive || (!ski && !post)) && !updateWiFi) {
                //nothing is trying to connect, so reset the connection flags and report the network status
                serverConnect = false;
                updateWiFi=false;
                postMobile=false;

            // Every fifth loop the mobile and WiFi flags are cleared, so they must be set true
            // again before the next check. iWiFiActive survives only if iWiFiActiveTest was set
            // since the last check, and the test flag is then cleared.
            if(loopCounter % 5 == 0){iMobileDataActive=false;
            if(!iWiFiActiveTest) {iWiFiActive = false;}
            iWiFiActiveTest=false;}

        mobileDataFrag = "Check";
        wifiDataFrag = "Check";
        setToMobileData();
        setToWiFiData();

        boolean iDefaultM = false;
        boolean iDefaultW = false;
        String networkType = "None";

        Network defaultNetwork = connMgr.getActiveNetwork();
        // nCapsA is null when there is no active network, and the type then stays "None".
        NetworkCapabilities nCapsA = connMgr.getNetworkCapabilities(defaultNetwork);
        if(nCapsA!=null) {

            // CELL or WIFI is set only for a validated network, P2P is appended after it, and an
            // internet suffix always follows. This gives, for example, "WIFI and I-net" or "CELL
            // and no I-net".
            if (nCapsA.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = "CELL";
            } else if (nCapsA.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = "WIFI";
            }
            if (nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = networkType + "P2P";
            }
            if (nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsA.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                networkType = networkType + " and I-net";
            } else {
                networkType = networkType + " and no I-net";
            }
        }
            //from default network
            NetworkCapabilities nCapsD = connMgr.getNetworkCapabilities(mDefaultNetwork);
            boolean iDefaultNet;
            if(nCapsD!=null) {
                if (nCapsD.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsD.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    iDefaultNet = true;
                } else {
                    iDefaultNet = false;
                }
            }

                NetworkCapabilities nCapsM;
            // Mobile internet is checked only while iMobileDataActive. Otherwise iDefaultM stays
            // false.
            if(iMobileDataActive) {
                nCapsM = connMgr.getNetworkCapabilities(mMobileNetwork);

                if (nCapsM != null) {
                    if (nCapsM.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsM.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        iDefaultM = true;
                    } else {
                        iDefaultM = false;
                    }
                } else {
                    iDefaultM = false;
                }
            }

            NetworkCapabilities nCapsW;
            // WiFi internet is checked only while iWiFiActive. Otherwise iDefaultW stays false.
            if(iWiFiActive) {
                nCapsW =connMgr.getNetworkCapabilities(mWifiNetwork);

                if (nCapsW != null) {
                    if (nCapsW.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && nCapsW.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        iDefaultW = true;
                    } else {
                        iDefaultW = false;
                    }
                } else {
                    iDefaultW = false;
                }
            }

        String bleWifiOKS;
        String iDefaultMS;
        String iDefaultWS;
        if(bleWifiOK){bleWifiOKS="and ok";}else{bleWifiOKS="not ok";}
        iDefaultWS = iDefaultW?"OK":"NOT OK";
        iDefaultMS = iDefaultM?"OK":"NOT OK";

        mHelpText.setText("Camera Status:" + (bleWifiActive?"Connected " + bleWifiOKS:"Not Connected") + "\nI-WiFi Status: " + (iWiFiActive?"Connected I-net "+iDefaultWS:"Not Connected") + "\nMobile Status: " + (iMobileDataActive?"Connected I-net " +iDefaultMS:"Not Connected"));

        helpMessageA.add("Not doing anything that looks like an issue)");
        }
        return helpMessageA;
    }

public CharSequence wifiStatus(){
        boolean wSSidOnly = true;

        // wSSidOnly is always true here, so this always returns the SSID-only message.
        if(wSSidOnly){
        CharSequence cameraWiFiMessage = "";
        cameraWiFiMessage = f("/BWifi Network:\n/G"+b.getTPhoneWifiOnly());
        return cameraWiFiMessage;
        } else {

            CharSequence cameraWiFiMessage = f("/BPhone Network: /G" + b.getTPhoneWifiOnly() + "\n/BGoPro Wifi: /G" + goProSSID);

            return cameraWiFiMessage;
        }
}
}
