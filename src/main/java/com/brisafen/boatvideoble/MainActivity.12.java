package com.brisafen.boatvideoble;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {

    //Dynamic arrays
    String recentFiles[][];
    //storage dirs for storing loaded videos and GP images
    public File[] mediaStorageDirA;
    public File[] mediaStorageDirT;

    //Queue for String names
    Queue<String> nameQueue;

    private String mobileDataFrag;
    private String lastLoaded;
    private String cameraCode;
    private String fileUrlBase;

    //Text values for editing
    private String[] serverCommands;
    private String[] serverValues;

    boolean mDownloading;

    //Counter of actions
    int helpTextCount;
    int loopCounter;

    //Misc
    String lake;
    long mLoadStart;
    boolean postMobile;

    //Which NetFrag are we using
    private NetworkFragment mNetFragGetGpMedia;
    private NetworkFragment mNetFragPostPic;
    private NetworkFragment mNetFragPostFile;
    private NetworkFragment mNetFragLoadPic;
    private NetworkFragment mNetFragLoadFile;
    private NetworkFragment mNetFragFilePostedCheck;
    private NetworkFragment mNetFragGetServer;
    private NetworkFragment mNetFragGetGpFiles;
    private NetworkFragment mNetFragGetGpStatus;
    private NetworkFragment mNetFragRelayGpComm;

    //Connections and install variables
    boolean serverConnect;

    //Control flow variables
    boolean updateWiFi;
    boolean flowActive;

    //Main UI Visual Objects
    private Spinner mMainSkier;
    private EditText mMainSkierManual;
    private TextView mHelpText;
    private TextView mStatusText;

    /**
     * Needs at least 22 characters; characters 19 and 20 (0-based) must read "GL". Null or shorter
     * names return false.
     */
    public boolean isLoRes(String fileName){
        if (fileName!=null) {
            if (fileName.length()>=22) {
                if (fileName.substring(19, 21).equals("GL")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same position check as isLoRes, for "GX".
     */
    public boolean isHiRes(String fileName){
        if (fileName!=null) {
            if (fileName.length()>=22) {
                if (fileName.substring(19, 21).equals("GX")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces every occurrence, each value ending at its first ']'. fieldName is read as a regex
     * and newValue as a replacement string, so '$' or '\' in newValue are interpreted by
     * replaceAll.
     */
    public String replaceFieldValue(String input, String fieldName, String newValue) {
        String pattern = fieldName + ":\\[.*?\\]";
        String replacement = fieldName + ":[" + newValue + "]";
        return input.replaceAll(pattern, replacement);
    }

    /**
     * Returns only the first match, null when the field is absent and "" for "Name:[]". The
     * pattern is not anchored, so "Name" also matches inside "GoProName:[x]".
     */
    public String extractFieldValue(String input, String fieldName) {
        String pattern = fieldName + ":\\[(.*?)\\]";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(input);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Adds a new skier name to the spinner while keeping the first two header entries in place,
     * sorts the dynamic entries alphabetically and saves the whole list to file.
     *
     * @param spinner The Spinner object to update.
     * @param newName The name of the new skier to add.
     */
    public void addSkierNamePreservingHeader(Spinner spinner, String newName) {
        if (newName == null || newName.trim().isEmpty()) return;
        newName = newName.trim();

        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        List<String> fullList = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            fullList.add(adapter.getItem(i));
        }

        // The duplicate check is exact and case-sensitive after trimming; an existing name is not
        // added twice but is still selected below.
        if (!fullList.contains(newName)) {
            fullList.add(newName);
        }

        // Separate headers and names
        String header1 = fullList.get(0);
        String header2 = fullList.get(1);

        List<String> dynamicNames = new ArrayList<>(fullList.subList(2, fullList.size()));
        // String.compareTo order is case-sensitive, so "Zed" sorts before "amy".
        Collections.sort(dynamicNames); // Alphabetical sort

        // Rebuild final list
        List<String> updatedList = new ArrayList<>();
        updatedList.add(header1);
        updatedList.add(header2);
        updatedList.addAll(dynamicNames);
        // Update spinner
        ArrayAdapter<String> newAdapter = new ArrayAdapter<>(
                spinner.getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                updatedList
        );

        spinner.setAdapter(newAdapter);

        // Save the full list, headers included
        String listForSave = String.join(", ", updatedList);
        saveSkierListToFile(listForSave);

        // Select the added name
        int pos = updatedList.indexOf(newName);
        if (pos >= 0) {
            spinner.setSelection(pos);
        }
    }

    public void loadFile(int k){
        //loads next file type
        boolean loadReady = true;
        // A load is needed only when the low-res file or the text file is missing locally.
        if (mNetFragGetGpMedia.fileGLLRV.exists()&&mNetFragGetGpMedia.fileTXT.exists()) {
            loadReady = false;
        } else {
            loadReady = true;
        }

        // Process next steps if file is not loaded yet
        if (loadReady) {
            if(!nameQueue.isEmpty()) {
            }
            String currentSkier = getAppGoProName();
            logIntroText("LoadFile for postLater: " + currentSkier);

            // Each field is written as Name:[value], the form extractFieldValue and extractValue
            // read back. serverValues must hold at least 13 entries.
            String stringGoPro = "GoProName:[" + currentSkier + "]" +
                    "GoProSpeed:[" + serverValues[1] + "]" +
                    "GoProRope:[" + serverValues[2] + "]" +
                    "EwscdName:[" + serverValues[3] + "]" +
                    "EwscdSpeed:[" + serverValues[4] + "]" +
                    "EwscdRope:[" + serverValues[5] + "]" +
                    "GoProRequestMP4:[" + serverValues[6] + " ]" +
                    "GoProSanction:[" + serverValues[7] + "]" +
                    "GoProFileTypeTarget:[" + serverValues[8] + "]" +
                    "GoProFileAge:[" + serverValues[9] + "]" +
                    "GoProFileSize:[" + serverValues[10] + "]" +
                    "GoProCommand:[" + serverValues[3] + "]" +
                    "EwscdEvent:[" + serverValues[12] + "]";

            // Set before copyFragFiles so this text is carried into mNetFragLoadFile along with
            // the file names.
            mNetFragGetGpMedia.fileTextServer = stringGoPro;

            // Every "GL" gains a leading backslash before the first 11 characters are dropped, so
            // the cut position counts any backslash inserted inside that prefix.
            String fileExt = mNetFragGetGpMedia.fileNameGLLRV.replace("GL", "\\GL").substring(11);

            // Load the GoPro video file
            // Check GoPro WiFi accessible.
            if (isCameraConnected()) {
                MainActivity.this.copyFragFiles(MainActivity.this.mNetFragGetGpMedia, MainActivity.this.mNetFragLoadFile);
                logIntroText("Call LoadFile: "+fileExt+" GoProName:"+getAppGoProName());
                mNetFragLoadFile.camera = cameraCode;
                actOnFragment("LoadFile", fileUrlBase, fileExt);
            } else {
                flowStops("\nCheckIfPosted(LoadFile): No GoPro WiFi");
            }
        }
    }

    public void prePostFile(boolean isPngOnly) {
        boolean postReady = false;
        logIntroText("File " + mNetFragLoadFile.fileGLMP4 + "  is loaded, check criteria to post");

        mHelpText.setText("Loaded: " + mNetFragLoadFile.fileGLMP4);
// Above Text is different to lastLoaded. Should be same.

        lastLoaded =  mNetFragLoadFile.fileGLMP4.getName();
        helpTextCount = loopCounter;

        // PNG-only posts skip the size check.
        if ((manageStorage("CheckSize", mNetFragLoadFile.fileNameGLMP4).equals("OkFile"))||isPngOnly) {
            postReady = true;
        } else {
            logIntroText("Issue with Posting File:" + mNetFragLoadFile.fileNameGLMP4 + "check Size not Ok. File, is: " + manageStorage("CheckSize", mNetFragLoadFile.fileNameGLMP4));
            //Set load posted result in recent file list for file set
            recentFiles[mNetFragLoadFile.fileIndex][4] = "loaded";
            recentFiles[mNetFragLoadFile.fileIndex][5] = "postNotOk";
            //Check GoPro WiFi accessible.
            if (isCameraConnected()) {
                actOnFragment("CheckRecent");
            } else {
                flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
            }
        }

        //Process next steps if file is loaded
        if (postReady) {
            // Copied first, then location, camera and isPngOnly are set, since copyFragFiles
            // leaves those alone.
            copyFragFiles(mNetFragLoadFile, mNetFragPostFile);
            logIntroText("Call PostFile: " + mNetFragPostFile.fileNameGLLRV);
            mobileDataFrag = "mNetFragPostFile";

            Date d = new Date();
            // Start time in milliseconds for this post.
            mLoadStart = d.getTime();

            mNetFragPostFile.location = lake;
            mNetFragPostFile.camera = cameraCode;
            mNetFragPostFile.isPngOnly = isPngOnly;

            // Posts now only when the server is reachable and either mobile posting is allowed or
            // updateWiFi is set; otherwise the file is marked postLater and the scan continues
            // with CheckRecent.
            if ((serverConnect) && (postMobile || updateWiFi)) {
                actOnFragment("PostFile", null, null);
            } else {
                logIntroText("POST FILE LATER");
                //Set load posted result in recent file list for file set
                recentFiles[mNetFragLoadFile.fileIndex][4] = "loaded";
                recentFiles[mNetFragLoadFile.fileIndex][5] = "postLater";
                //Check GoPro WiFi accessible.
                if (isCameraConnected()) {
                    actOnFragment("CheckRecent");
                } else {
                    flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
                }
            }

        }
    }

    public void prePostFileGpMedia() {
        boolean postReady = false;
        logIntroText("File " + mNetFragGetGpMedia.fileGLMP4 + "  is loaded, check criteria to post");
        if ((manageStorage("CheckSize", mNetFragGetGpMedia.fileNameGLMP4).equals("OkFile"))) {
            postReady = true;
        } else {
            logIntroText("Issue with Posting File:" + mNetFragGetGpMedia.fileNameGLMP4 + "check Size not Ok. File, is: " + manageStorage("CheckSize", mNetFragGetGpMedia.fileNameGLMP4));
            //Set load posted result in recent file list for file set
            recentFiles[mNetFragGetGpMedia.fileIndex][4] = "loaded";
            recentFiles[mNetFragGetGpMedia.fileIndex][5] = "postNotOk";
            //Check GoPro WiFi accessible.
            if (isCameraConnected()) {
                actOnFragment("CheckRecent");
            } else {
                flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
            }
        }

        // Set up to Post
        //Process next steps if file is loaded
        if (postReady) {
            // isPngOnly is not set on this path and copyFragFiles does not copy it, so
            // mNetFragPostFile keeps whatever the last prePostFile call left there.
            copyFragFiles(mNetFragGetGpMedia, mNetFragPostFile);
            logIntroText("Call PostFile: " + mNetFragPostFile.fileNameGLLRV);
            mobileDataFrag = "mNetFragPostFile";

            Date d = new Date();
            mLoadStart = d.getTime();

            mNetFragPostFile.location = lake;
            mNetFragPostFile.camera = cameraCode;

            if ((serverConnect) && (postMobile || updateWiFi)) {
                actOnFragment("PostFile", null, null);
            } else {
                logIntroText("POST FILE LATER");
                //Set load posted result in recent file list for file set
                recentFiles[mNetFragGetGpMedia.fileIndex][4] = "loaded";
                recentFiles[mNetFragGetGpMedia.fileIndex][5] = "postLater";
                //Check GoPro WiFi accessible.
                if (isCameraConnected()) {
                    actOnFragment("CheckRecent");
                } else {
                    flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
                }
            }

        }
    }

    public void flowStops(String stopReason){
        flowActive = false;
        logIntroText("(FlowStops:)" +stopReason);
    }
    /**
     * The new instance is started before finishAffinity clears the rest of the task.
     */
    public void restartApp(){
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finishAffinity();
    }
    public void setFragFiles(NetworkFragment frag, String unloadedFile, int k) {
        //Pass in unloadedFile name and index and updates the frag with all the file details.
        String fileNameGLLRV = unloadedFile;
        // The first two characters of the stored name are replaced by "GL". For example, [0]="d/"
        // and [1]="AB1234.MP4" give "d/GL1234.MP4", then "d/GL1234.TXT" and "d/GL1234.LOG". This
        // assumes a four-character extension.
        String fileNameGLMP4 = recentFiles[k][0] + "GL" + recentFiles[k][1].substring(2);
        String fileNameTxt = fileNameGLMP4.substring(0, fileNameGLMP4.length() - 4) + ".TXT";
        String fileNameLog = fileNameTxt.replace(".TXT", ".LOG");

        // Set fragment fields
        frag.fileNameGLLRV = fileNameGLLRV;
        frag.fileNameGHMP4 = recentFiles[k][0] + recentFiles[k][1];
        frag.fileNameGLMP4 = fileNameGLMP4;
        frag.fileNameTxt = fileNameTxt;
        frag.fileNameLog = fileNameLog;

        // Requires at least two storage dirs in each array. Video files go under
        // mediaStorageDirA[1], text and log files under mediaStorageDirT[1], both in BrisaFen2.
        frag.fileGLMP4 = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLMP4);

        // Set fileGLLRV in NetFrag
        frag.fileGLLRV = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLLRV);
        frag.fileTXT = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameTxt);
        frag.fileLOG = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameLog);
        frag.fileIndex = k;
    }
    public void setFragFilesHiRes(NetworkFragment frag, String unloadedFile, int k) {
        //Pass in unloadedFile name and index and updates the frag with all the file details.
        String fileNameGLLRV = unloadedFile;
        //fileNameGLMP4 holds the hi res (GX) filename here
        String fileNameGLMP4 = recentFiles[k][0] + "GX" + recentFiles[k][1].substring(2);
        String fileNameTxt = fileNameGLMP4.substring(0, fileNameGLMP4.length() - 4) + ".TXT";
        String fileNameLog = fileNameTxt.replace(".TXT", ".LOG");

        // Set fragment fields
        frag.fileNameGLLRV = fileNameGLMP4;
        frag.fileNameGHMP4 = recentFiles[k][0] + recentFiles[k][1];
        frag.fileNameGLMP4 = fileNameGLMP4;
        frag.fileNameTxt = fileNameTxt;
        frag.fileNameLog = fileNameLog;
        logIntroText("Server filename in fragment: " + frag.fileNameGLLRV);
        frag.fileGLMP4 = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLMP4);

        // Set fileGLLRV in NetFrag
        frag.fileGLLRV = new File(mediaStorageDirA[1].getAbsolutePath(), "BrisaFen2/" + fileNameGLLRV);
        frag.fileTXT = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameTxt);
        frag.fileLOG = new File(mediaStorageDirT[1].getAbsolutePath(), "BrisaFen2/" + fileNameLog);
        frag.fileIndex = k;
    }
    /**
     * Copies only names, texts and index; fileNameLog, fileLOG, fileGLLRV, location, camera and
     * isPngOnly are not copied and must be set on the target separately.
     */
    public void copyFragFiles(NetworkFragment fragFrom, NetworkFragment fragTo) {
        fragTo.fileNameGHMP4 = fragFrom.fileNameGHMP4;
        fragTo.fileNameGLLRV = fragFrom.fileNameGLLRV;
        fragTo.fileNameGLMP4 = fragFrom.fileNameGLMP4;
        fragTo.fileGLMP4 = fragFrom.fileGLMP4;
        fragTo.fileNameTxt = fragFrom.fileNameTxt;
        fragTo.fileTXT = fragFrom.fileTXT;
        fragTo.fileTextGP = fragFrom.fileTextGP;
        fragTo.fileTextServer = fragFrom.fileTextServer;
        fragTo.fileIndex = fragFrom.fileIndex;
    }
    @Override
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo;
    }

    @Override
    public void finishDownloading(String finishedType) {
        logIntroText("Finish Downloading: "+ finishedType);
        // A null or unrecognised type only clears mDownloading. Named cases assume their fragment
        // is not null, while "All" goes through clearFrag, which skips nulls.
        if (finishedType != null) {
            switch (finishedType) {
                case "GoProFiles":
                    mNetFragGetGpFiles.mDownloading = false;
                    mNetFragGetGpFiles.cancelDownload();
                    break;
                case "GoProSettings":
                    mNetFragGetGpStatus.mDownloading = false;
                    mNetFragGetGpStatus.cancelDownload();
                    break;
                case "CheckRecent":
                    mNetFragGetGpMedia.mDownloading = false;
                    mNetFragGetGpMedia.cancelDownload();
                    break;
                case "Relay":
                    mNetFragRelayGpComm.mDownloading = false;
                    // Relay also resets its request type.
                    mNetFragRelayGpComm.mType = "notSet";
                    mNetFragRelayGpComm.cancelDownload();
                    break;
                case "Server":
                    mNetFragGetServer.mDownloading = false;
                    mNetFragGetServer.cancelDownload();
                    break;
                case "LoadFile":
                    mNetFragLoadFile.mDownloading = false;
                    mNetFragLoadFile.cancelDownload();
                    break;
                case "CheckIfPosted":
                    mNetFragFilePostedCheck.mDownloading = false;
                    mNetFragFilePostedCheck.cancelDownload();
                    break;
                case "PostFile":
                    mNetFragPostFile.mDownloading = false;
                    mNetFragPostFile.cancelDownload();
                    break;
                case "PostPic":
                    mNetFragPostPic.mDownloading = false;
                    mNetFragPostPic.cancelDownload();
                    break;
                case "LoadPic":
                    mNetFragLoadPic.mDownloading = false;
                    mNetFragLoadPic.cancelDownload();
                    break;
                case "All":
                    clearFrag(mNetFragGetGpMedia);
                    clearFrag(mNetFragGetGpFiles);
                    clearFrag(mNetFragGetGpStatus);
                    clearFrag(mNetFragRelayGpComm);
                    clearFrag(mNetFragPostPic);
                    clearFrag(mNetFragPostFile);
                    clearFrag(mNetFragLoadPic);
                    clearFrag(mNetFragLoadFile);
                    clearFrag(mNetFragFilePostedCheck);
                    clearFrag(mNetFragGetServer);
                    break;
            }
        }
        mDownloading = false;
    }

    @Override
    public void onProgressUpdate(int progressCode, int percentComplete) {
        // Only code 2 updates the status text; every other code is ignored.
        switch (progressCode) {
            // Input stream still being processed: show percentage
            case 2:
                mStatusText.setText(percentComplete + "%");
                break;
        }
    }

    public void clearFrag(NetworkFragment frag) {
        if (frag != null) {
            frag.mDownloading = false;
            frag.cancelDownload();
        }
    }

    /**
     * Returns -1 for null or unparsable input, so a real "-1" cannot be told apart from a failure.
     */
    public int myParseInt(String myString) {
        int returnInt = -1;
        try {
            returnInt = Integer.parseInt(myString);
        } catch (Exception ex) {
        }
        return returnInt;
    }
    /**
     * An out-of-range radix also yields -1.
     */
    public int myParseInt(String myString, int myRadix) {
        int returnInt = -1;
        try {
            returnInt = Integer.parseInt(myString,myRadix);
        } catch (Exception ex) {
        }
        return returnInt;
    }

    public String updateFragmentUrl(NetworkFragment frag, String extUrl, String addUrl) {
        String returnString = "NoArgs";
        // Update the Connection URL...
        Bundle myArgs = frag.getArguments();
        // Requires existing arguments; returns the previous key text.
        returnString = "Key Was: " + myArgs.getString("UrlKey");
        // The stored URL is base plus extension, while the two parts are also kept separately on
        // the fragment.
        myArgs.putString("UrlKey", extUrl + addUrl);
        frag.setArguments(myArgs);
        frag.updateUrlfromArgs();
        frag.baseUrl = extUrl;
        frag.extUrl = addUrl;
        return returnString;
    }

    /**
     * Takes the first bracketed value after the first occurrence of key, which needs no ':' after
     * it. Returns "NothingFound" when key is absent; "[]" gives "".
     */
    public String extractValue(String key, String strData) {
        int nameLoc = 0;
        int valNameStart = 0;
        int valNameEnd = 0;
        String nextName = "NothingFound";
        nameLoc = strData.indexOf(key);
        if (nameLoc != -1) {
            valNameStart = strData.indexOf("[", nameLoc);
            valNameEnd = strData.indexOf("]", valNameStart);
            if (valNameEnd > valNameStart) {
                nextName = strData.substring(valNameStart + 1, valNameEnd);
            }
        }
        return nextName;
    }

    public void scanForBT() {
        BluetoothAdapter BA;
        BA = BluetoothAdapter.getDefaultAdapter();
        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Returns silently without the connect permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivityForResult(turnOn, 0);
        // List already paired devices
        Set<BluetoothDevice> pairedDevices = BA.getBondedDevices();
        for (BluetoothDevice bt : pairedDevices) {

            logIntroText(bt.getName() + " Type: " + bt.getType() + " Class: " + bt.getBluetoothClass() + " Address: " + bt.getAddress());
        }
    }

    // Index of the command in serverCommands, 0 if not found
    public int indexSerCommand(String strLookup) {
        int i = 0;
        while (i < serverCommands.length) {
            if (serverCommands[i].equals(strLookup)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    /**
     * An unknown command maps to index 0, so its lookup returns the first server value and cannot
     * be told apart from a real match.
     */
    public String serverValue(String strLookup) {
        int i = indexSerCommand(strLookup);
        return serverValues[i];
    }

    public String getAppGoProName() {
        // Returns an empty name until the loop has run 20 times.
        if(loopCounter<20){
            return "";
        }
        String[] returnString= {""};
        int i =0;
        logIntroText("In getAppGoProName");
        try {
            logIntroText("In try");
            // "Custom" with an empty manual field yields "Custom" itself; manual entries have all
            // spaces removed.
            if (mMainSkier.getSelectedItem().toString().equals("Custom")) {
                if (mMainSkierManual.getText().toString().equals("")) {
                    returnString[i]=mMainSkier.getSelectedItem().toString();
                } else {
                    returnString[i] = mMainSkierManual.getText().toString().replaceAll(" ", "");
                }
            } else {
                returnString[i] = mMainSkier.getSelectedItem().toString();
            }
        } catch (Exception ex) {
            logIntroText("Exception: getAppGoProName: "+ex);
        }
        // Any name containing a comma or longer than 100 characters is replaced by "DoNotShow". A
        // name whose lookup threw falls through here as "".
        if (returnString[i].contains(",")||(returnString[i].length()>100)){
            logIntroText("Problem getting a valid name, wanted: " +returnString[i]);
            return  "DoNotShow";
        }
        return returnString[i];
    }

}
