package com.brisafen.boatvideoble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Queue;

/**
 * Each action name in actOnFragment drives its own NetworkFragment. A fragment's mDownloading flag
 * marks it busy, and most requests are refused while it is set.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback,
                                                              DeletionProgressListener {

    // One NetworkFragment per kind of network request.
    private NetworkFragment mNetFragGetGpStatus;
    private NetworkFragment mNetFragGetGpFiles;
    private NetworkFragment mNetFragGetGpMedia;
    private NetworkFragment mNetFragFilePostedCheck;
    private NetworkFragment mNetFragPostFile;
    private NetworkFragment mNetFragPostPic;
    private NetworkFragment mNetFragLoadFile;
    private NetworkFragment mNetFragLoadPic;
    private NetworkFragment mNetFragGetServer;
    private NetworkFragment mNetFragRelayGpComm;

    public File mediaStorageDirExt;
    private Button mServer;

    private TextView mIntroText;
    private TextView mHelpText;
    private TextView mStatusText;

    private EditText mMainSkierManual;
    private EditText mThirdRecentFile;

    private Spinner mMainSkier;
    private Spinner mThirdRecentFiles;
    Queue<String> nameQueue;
    String[][] recentFiles;
    int serverBusyCount;
    boolean serverJustBusy;
    boolean recordingStatus;
    boolean checkServer;
    boolean updateWiFi;
    boolean forceWifi;
    int loopCounter;
    int gpBusyCount;
    int gpLastCount;

    // queued GoPro relay commands
    private String relayCommand;
    private String relayCommandRecordOn;
    private String relayCommandRecordOff;
    private String relayCommandServer;

    private String mobileDataFrag;
    private String wifiDataFrag;
    boolean postLog;

    /**
     * Uses the URLs already stored on the fragments.
     */
    public void actOnFragment(String actOn){

    actOnFragment(actOn,null,null);

    }

    public void actOnFragment(String actOn,String baseUrl,String extUrl){

        switch (actOn) {

            case "GoProSettings":

                // This busy override is shared by GoProSettings, CheckRecent, LoadFile and Relay.
                // gpLastCount moves only when CheckRecent starts, and gpBusyCount moves only when
                // a request is refused. Example: with gpLastCount=100, a refusal at loop 115
                // stores gpBusyCount=115. The next request sees 115-100=15 > 10 and starts even
                // though mDownloading is still true.
                if (mNetFragGetGpStatus.mDownloading && (gpBusyCount - gpLastCount) <= 10) {
                    mStatusText.setText("GoProSettings Fragment Busy");
                    flowStops("At GoProSettings request but fragment is busy");
                    gpBusyCount = loopCounter;
                } else {
                    // The URL is reset to the status endpoint with an empty extension on every
                    // call.
                    mNetFragGetGpStatus.baseUrl = "http://10.5.5.9/gp/gpControl/status";
                    updateFragmentUrl(mNetFragGetGpStatus,mNetFragGetGpStatus.baseUrl,"");
                    mNetFragGetGpStatus.returnType = "String";
                    mNetFragGetGpStatus.downloadLocation = "GoProSettings";
                    mNetFragGetGpStatus.returnMessage = "Reset: ";
                    mNetFragGetGpStatus.mDownloading = true;
                    logIntroText("Act: GoProSettings (WiFi)"+getMySSID());
                    mNetFragGetGpStatus.startDownload();
                }

                break;

            case "GoProFiles":
                if (mNetFragGetGpFiles.mDownloading == false) {

                    mNetFragGetGpFiles.returnType = "String";
                    mNetFragGetGpFiles.downloadLocation = "GoProFiles";
                    mNetFragGetGpFiles.returnMessage = "Reset: ";
                    mNetFragGetGpFiles.mDownloading = true;
                    mNetFragGetGpFiles.startDownload();
                }
                break;

            case "CheckRecent":

                if (!recordingStatus) {     //only run the check if not recording

                    if (mNetFragGetGpMedia.mDownloading && (gpBusyCount - gpLastCount) <= 10 ) {
                        mStatusText.setText("CheckRecent Fragment Busy");
                        flowStops("At CheckRecent request but fragment is busy");
                        gpBusyCount = loopCounter;

                    } else {

                        // This is the only place gpLastCount moves, so starting CheckRecent
                        // restarts the busy override for all four GoPro requests.
                        gpLastCount = loopCounter;

                        mNetFragGetGpMedia.returnType = "String";
                        mNetFragGetGpMedia.downloadLocation = "CheckRecent";
                        mNetFragGetGpMedia.returnMessage = "Reset:";

                        mNetFragGetGpMedia.mDownloading = true;  //marks the fragment busy until the download completes

                        logIntroText("Act: CheckRecent (WiFi)"+getMySSID());

                        mNetFragGetGpMedia.startDownload();

                    }
                } else {

                    flowStops("At CheckRecent request but recording in progress");

                }


                break;

            case "LoadFile":

                if (mNetFragLoadFile.mDownloading && (gpBusyCount - gpLastCount) <= 10 ) {
                    mStatusText.setText("LoadFile Fragment Busy");
                    flowStops("At LodFile request but fragment is busy");
                    gpBusyCount = loopCounter;

                } else {

                    // Passing either URL part updates the fragment, and a null part keeps the
                    // fragment's current value. With both null, the stored URL is used unchanged.
                    if ((baseUrl != null) || (extUrl != null)) {

                        // if getting called by ListView then update URL settings
                        if (baseUrl == null) baseUrl = mNetFragLoadFile.baseUrl;
                        if (extUrl == null) extUrl = mNetFragLoadFile.extUrl;
                        updateFragmentUrl(mNetFragLoadFile, baseUrl, extUrl);

                    }

                    // look up the file to get from the Queue container and store where file is needed
                    String fileNameForLog = "";
                    // Each started LoadFile consumes one queued name. With an empty queue,
                    // fileTextServer keeps whatever it held and the log shows an empty name.
                    if (!nameQueue.isEmpty()) {
                        fileNameForLog = nameQueue.poll();
                        mNetFragLoadFile.fileTextServer = replaceFieldValue(mNetFragLoadFile.fileTextServer, "GoProName", fileNameForLog);
                    }

                    mNetFragLoadFile.returnType = "file";
                    mNetFragLoadFile.downloadLocation = "LoadFile";
                    mNetFragLoadFile.returnMessage = "LoadFile ReturnMessage: ";
                    mNetFragLoadFile.mDownloading = true;  //marks the fragment busy until the download completes
                    logIntroText("Act: LoadFile (WiFi)"+getMySSID()+" For:["+fileNameForLog+"]");
                    mNetFragLoadFile.startDownload();

                }

                break;

            case "LoadPic":

                if (!mNetFragLoadPic.mDownloading) {
                    mStatusText.setText("Was: " + mNetFragLoadPic.returnMessage + "Act on LoadPic");
                    mNetFragLoadPic.returnType = "Bitmap";
                    mNetFragLoadPic.downloadLocation = "LoadPic";
                    mNetFragLoadPic.returnMessage = "Reset: ";
                    if (updateWiFi) { //only if using WiFi

                        // With forceWifi set, the case leaves before marking the fragment busy or
                        // starting it, so nothing is downloaded. Only the fields set above change.
                        if (forceWifi) {
                            // if we are to force the wifi to be used then skip rest
                            break;
                        }

                        mNetFragLoadPic.mDownloading = true;  //marks the fragment busy until the download completes
                        logIntroText("Act: LoadPic (WiFi)");
                        mNetFragLoadPic.startDownload();

                    } else {
                        wifiDataFrag = "mNetFragLoadPic";
                        mNetFragPostFile.returnType = "LoadPicMobile";
                        logIntroText("Act: LoadPic (Mobile)");
                        setToMobileData();

                    }
                } else {
                    mStatusText.setText("LoadPic Fragment Busy");
                    flowStops("At LoadPic request but fragment is busy");
                }

                break;

            case "Relay":

                if (mNetFragRelayGpComm.mDownloading && (gpBusyCount - gpLastCount) <= 10) {
                    mStatusText.setText("Relay Fragment Busy");
                    flowStops("At Relay request but fragment is busy");
                    gpBusyCount = loopCounter;

                } else {

                    mNetFragRelayGpComm.returnType = "String";
                    mNetFragRelayGpComm.downloadLocation = "Relay";
                    mNetFragRelayGpComm.returnMessage = "Reset: ";
                    mNetFragRelayGpComm.mDownloading = true;
                    logIntroText("Act: Relay (WiFi)"+getMySSID());

                    mNetFragRelayGpComm.startDownload();

                }

                break;

            case "PostFile":
                if (mNetFragPostFile.mDownloading == false) {

                    mNetFragPostFile.returnType = "PostResponseFile";
                    mNetFragPostFile.downloadLocation = "PostFile";
                    mNetFragPostFile.returnMessage = "Reset: ";
                    wifiDataFrag = "mNetFragPostFile";
                    mNetFragPostFile.fileNameLog = "LogFile.TXT";
                    String internalPath = manageStorage("logLocation","");
                    mNetFragPostFile.fileLOG = new File(internalPath);
                    mNetFragPostFile.postLog = postLog;

                    if (updateWiFi) {

                        // There are three routes. When WiFi is in use, the upload starts now. With
                        // forceWifi or mobile data, the fragment name is recorded, returnType gets
                        // a Wifi or Mobile suffix, and a network switch is requested. On those two
                        // routes mDownloading stays false, so the busy check above does not refuse
                        // a repeat request meanwhile.
                        if (forceWifi) {

                            mNetFragPostFile.returnType = "PostResponseFileWifi";
                            logIntroText("Act: PostFile (Wifi)");
                            wifiDataFrag = "mNetFragPostFile";
                            setToWiFiData();

                        } else {
                            mNetFragPostFile.mDownloading = true;
                            logIntroText("Act: PostFile (WiFi)");

                            mNetFragPostFile.startDownload();
                        }
                    } else {

                        mNetFragPostFile.returnType = "PostResponseFileMobile";
                        logIntroText("Act: PostFile (Mobile)");
                        mobileDataFrag = "mNetFragPostFile";
                        setToMobileData();

                    }
                } else {
                    mStatusText.setText("PostFile Fragment Busy");
                    flowStops("At PostFile request but fragment is busy");
                }

                break;

            case "CheckIfPosted":

                if (mNetFragFilePostedCheck.mDownloading == false) {

                    // Same URL rule as LoadFile: a null part keeps the fragment's current value.
                    if ((baseUrl != null) || (extUrl != null)) {

                        // if getting called by ListView then update URL settings
                        if (baseUrl == null) baseUrl = mNetFragFilePostedCheck.baseUrl;
                        if (extUrl == null) extUrl = mNetFragFilePostedCheck.extUrl;
                        updateFragmentUrl(mNetFragFilePostedCheck, baseUrl, extUrl);

                    }

                    mNetFragFilePostedCheck.returnType = "String";
                    mNetFragFilePostedCheck.downloadLocation = "CheckIfPosted";
                    mNetFragFilePostedCheck.returnMessage = "Reset: ";

                    // Same three routes as PostFile.
                    if (updateWiFi) {

                        if (forceWifi) {

                            mNetFragFilePostedCheck.returnType = "StringWifi";
                            logIntroText("Act: CheckIfPosted (Wifi): "+mNetFragFilePostedCheck.fileNameGLMP4);
                            wifiDataFrag = "mNetFragFilePostedCheck";
                            setToWiFiData();

                        } else {

                            logIntroText("Checking over WiFi for CheckIfPosted");
                            mNetFragFilePostedCheck.mDownloading = true;
                            logIntroText("Act: CheckIfPosted (WiFi): "+mNetFragFilePostedCheck.fileNameGLMP4+" fragment.startDownload");
                            mHelpText.setText("Act: CheckIfPosted (WiFi): "+mNetFragFilePostedCheck.fileNameGLMP4+" fragment.startDownload");
                            mNetFragFilePostedCheck.startDownload();

                        }
                    } else {

                        mNetFragFilePostedCheck.returnType = "StringMobile";
                        logIntroText("Act: CheckIfPosted (Mobile): "+mNetFragFilePostedCheck.fileNameGLMP4);
                        mobileDataFrag = "mNetFragFilePostedCheck";
                        setToMobileData();

                    }


                } else {
                    mStatusText.setText("CheckIfPosted Fragment Busy");
                    flowStops("At CheckIfPosted request but fragment is busy");
                }

                break;

            case "PostPic":
                if (mNetFragPostPic.mDownloading == false) {

                    mNetFragPostPic.returnType = "PostResponse";
                    mNetFragPostPic.downloadLocation = "PostPic";
                    mNetFragPostPic.returnMessage = "Reset: ";

                    mobileDataFrag = "mNetFragPostPic";
                    mNetFragPostPic.mDownloading = true;
                    mNetFragPostPic.startDownload();


                } else {
                    mStatusText.setText("PostPic Fragment Busy");
                    flowStops("At PostPic request but fragment is busy");
                }

                break;

            case "Server":

                if (mNetFragGetServer.mDownloading == false) {

                    // Starting a Server request ends any busy run.
                    serverBusyCount = 0;
                    serverJustBusy = false;

                    mNetFragGetServer.returnType = "String";
                    mNetFragGetServer.downloadLocation = "Server";


                    // returnMessage must be non-null here.
                    if (mNetFragGetServer.returnMessage.length() > 500) {
                        // keep the accumulated return message from growing without bound
                        mNetFragGetServer.returnMessage = "Reset: ";
                    }

                    // Same three routes as PostFile.
                    if (updateWiFi) {
                        if (forceWifi) {

                            mNetFragGetServer.returnType = "StringWifi";
                            logIntroText("Act: Server (Wifi) forceWifi");
                            wifiDataFrag = "mNetFragGetServer";
                            setToWiFiData();

                        } else {
                            mNetFragGetServer.mDownloading = true;
                            logIntroText("Act: Server (WiFi)");

                            mNetFragGetServer.startDownload();
                        }
                    } else {

                        mNetFragGetServer.returnType = "StringMobile";
                        logIntroText("Act: Server (Mobile)");
                        mobileDataFrag = "mNetFragGetServer";
                        setToMobileData();


                    }

                } else {
                    mStatusText.setText("Server Fragment Busy, at loopCounter: " + loopCounter + " BusyCount: " + serverBusyCount + " Busy Flag: " + serverJustBusy);

                    // A false serverJustBusy marks the first busy call of a run, so counting
                    // restarts from 0. The non-busy branch clears both values.
                    if (!serverJustBusy) {
                        serverBusyCount = 0;
                        serverJustBusy = true;
                    }

                    // The busy flag is cleared before reboot() so the fragment is not left marked
                    // busy.
                    if (serverBusyCount >= 60) {

                        // restart the app when the server fragment stays busy

                        mNetFragGetServer.mDownloading = false;
                        serverJustBusy = false;
                        flowStops("REBOOT: Flow stopped at server fragment is busy, reset mNetFragGetServer.mDownloading to: " + mNetFragGetServer.mDownloading);

                        reboot();
                        break;

                    } else {
                        flowStops("Flow stopped at server fragment is busy: " + serverBusyCount++);
                    }

                    // Each busy pass adds 2 to serverBusyCount, once in the log message above and
                    // once here, so the count stays even and reaches 30 on the 15th busy call in a
                    // row. Clearing mDownloading then lets the next call start a request.
                    if (++serverBusyCount == 30) {

                        //reset server fragment to stop deadlock

                        mNetFragGetServer.mDownloading = false;
                        serverJustBusy = false;

                    }


                }

                break;


            default:
                break;
        }
    }

    /**
     * Clears the relay command matching the finished request's mType, then picks the next pending
     * one. Returns true and sets mDoContinue only when a command is pending; otherwise mDoContinue
     * keeps its value. All three command strings and mType must be non-null.
     */
    public boolean moreToRelay(){
		
        boolean moreRelayWaiting = false;

        //check which fragment is finished and set its string to "" so we load next


        if (mNetFragRelayGpComm.mType.equals("serverRelay")) {
            // server relay done
            relayCommandServer = "";

        } else if (mNetFragRelayGpComm.mType.equals("recordOn")) {
            // record ON relay done
            relayCommandRecordOn = "";

        } else if (mNetFragRelayGpComm.mType.equals("recordOff")) {
            // record OFF relay done
            relayCommandRecordOff = "";
        }

        // Checked in this order, so a pending record ON is relayed before record OFF, and both
        // before a server relay.
        if (!relayCommandRecordOn.equals("")) {
            // check if need to process record ON relay request
            relayCommand = relayCommandRecordOn;
            mNetFragRelayGpComm.mDoContinue = true;
            moreRelayWaiting = true;

        } else if (!relayCommandRecordOff.equals("")) {
            // check if need to process record OFF request
            relayCommand = relayCommandRecordOff;
            mNetFragRelayGpComm.mDoContinue = true;
            moreRelayWaiting = true;


        } else if (!relayCommandServer.equals("")) {
            // check if need to process Server relay request
            relayCommand = relayCommandServer;
            mNetFragRelayGpComm.mDoContinue = true;
            moreRelayWaiting = true;
        }

        return moreRelayWaiting;

    }
	
    /**
     * Starts the app's launch activity with CLEAR_TOP, CLEAR_TASK and RESET=true. Unlike
     * restartApp1, the process is not ended.
     */
    public void reboot(){
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        i.putExtra("RESET", true);
        startActivity(i);
    }


    /**
     * The alarm is set before System.exit(0) because the process ends there; the alarm relaunches
     * MainActivity about 100 ms later. FLAG_CANCEL_CURRENT replaces an earlier pending intent with
     * the same request code. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and
     * later. RTC does not wake a sleeping device, so the relaunch can wait until it wakes.
     */
    private void restartApp1() {
        Intent mStartActivity = new Intent(getApplicationContext(), MainActivity.class);
        int mPendingIntentId = 1567389097;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * Returns the path with a trailing slash. mediaStorageDirExt must be set first.
     */
    public String getExternalBrisaFenPath() {
        String path=mediaStorageDirExt.getPath()+"/";
        return path;
    }

    public void setCameraType(String type){

        if (checkServer) {
            //change background to green to show checking active

            mServer.setBackgroundColor(Color.GREEN);
        } else {
            //change background to red to show NOT checking active

            mServer.setBackgroundColor(Color.RED);
        }

    }

    /**
     * A list without a comma returns false and changes nothing, so a single name is never applied.
     * Items are trimmed for the spinner: " a , b" gives {"a","b"}. String.split drops trailing
     * empty items, so "a," gives {"a"}. The untrimmed string is saved, then the manual box is
     * cleared.
     */
    public boolean updateSkierList(String skierList){

        // return true if the list was applied otherwise false

        logIntroText("Set Spinner Names: " + skierList);

        if(!skierList.contains(",")){
            // presumably passed manual names and no current one entered
            return false;
        }else{

            String[] array = Arrays.stream(skierList.split(","))
                    .map(String::trim)
                    .toArray(String[]::new);

            ArrayAdapter<String> newAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, array);
            mMainSkier.setAdapter(newAdapter);

            saveSkierListToFile(skierList);

            mMainSkierManual.setText("");

            return true;
        }
    }

    /**
     * Case-insensitive. The last match wins, and no match leaves the selection unchanged.
     */
    public void setSpinnerToValue(Spinner spinner, String value) {

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)){
                spinner.setSelection(i);
            }
        }

    }

    /**
     * Matches case-insensitively, and with several matches the last one stays selected. With no
     * match, position 1 is selected as the manual entry and the value goes into the manual box.
     */
    public void setSpinnerToValueName(Spinner spinner, String value){

        logIntroText("Try to SET Name spinner to: "+value);

        boolean selectOther = true;

        // if no name is found it will put manual on
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)){
                spinner.setSelection(i);
                selectOther = false;
                logIntroText("SET SPINNER: "+value);
            }
        }

        if (selectOther) {
            spinner.setSelection(1);
            logIntroText("MANUAL SKIER TO: " + value);
            if (true){ // puts manual in box
                mMainSkierManual.setText(value);
            }

        }
        
    }


    /**
     * Rows up to the first null name are in use. If the first row is null, or no row is null,
     * recentFileNumber stays below 1 and the spinner is left unchanged.
     */
    public void setRecentFilesSpinner(){

        //get last recent Files saved
        int i = 0;
        int recentFileNumber = -1;
        for (i=0;i< recentFiles.length;i++){
            if (recentFiles[i][0] == null){
                recentFileNumber = i;
                break;
            }
        }

        if (recentFileNumber >= 1){

            String[] stringArray = new String[recentFileNumber];

            for (i=0;i<stringArray.length;i++){
                // Joins the name, "GL" and the second field without its first two characters:
                // {"ab","XY12"} gives "abGL12". The second field must hold at least two
                // characters.
                stringArray[i] = recentFiles[i][0]+"GL"+recentFiles[i][1].substring(2);
            }

            logIntroText("Create Adapter for Spinner");
            int layout = android.R.layout.simple_spinner_dropdown_item;
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, layout, stringArray);
            logIntroText("Set Adapter for Spinner");
            mThirdRecentFiles.setAdapter(adapter);
            logIntroText("Set Adapter value for Spinner");
            // The text box shows the last filled row, the same string as the last spinner entry.
            mThirdRecentFile.setText(recentFiles[recentFileNumber-1][0]+"GL"+recentFiles[recentFileNumber-1][1].substring(2));

        }

        logIntroText("Done Setting Spinner");

    }

    /**
     * Each message is put in front of the view text, so the view reads newest first. A message
     * containing "noview" anywhere goes only to the log file.
     */
    public void logIntroText(String messageIn){

        String strIn = mIntroText.getText().toString();

        // messages containing "noview" are only written to the log file
        if (!messageIn.contains("noview")) {
            mIntroText.setText(messageIn + strIn);
        }

        // The timestamp uses the default time zone with milliseconds. If formatting fails, the
        // line is still logged with an empty timestamp.
        String dateTime = "";
        try {
            String pattern = "yyyy-MM-dd HH:mm:ss.SSS";	// SSS for milliseconds
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            dateTime = simpleDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logFile("\n"+dateTime+": "+messageIn);

    }

    /**
     * Date and time use underscores, as in date=YYYY_MM_DD&time=HH_MM_SS, in the default time
     * zone. If formatting fails, the URL is returned with whatever was added before the failure.
     */
    public String setDateTime(){
        // builds the GoPro command that sets the camera date and time
        String dateTimeCommand = "http://10.5.5.9:8080/gopro/camera/set_date_time?date=";
        try {
            String pattern = "yyyy_MM_dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            dateTimeCommand = dateTimeCommand + simpleDateFormat.format(new Date());

            pattern = "HH_mm_ss";
            simpleDateFormat = new SimpleDateFormat(pattern);
            dateTimeCommand = dateTimeCommand +"&time="+ simpleDateFormat.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

       return dateTimeCommand;
    }
}
