package com.brisafen.boatvideoble;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity that receives every network fragment result through updateFromDownload and chains the
 * next step of the camera/server loop from there.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {
    private TextView mDataText;
    private TextView mStatusText;
    private TextView mHelpText;
    private ImageView mQrView;

    private NetworkFragment mNetFragFilePostedCheck;
    private NetworkFragment mNetFragGetServer;
    private NetworkFragment mNetFragGetGpMedia;
    private NetworkFragment mNetFragLoadFile;
    private NetworkFragment mNetFragLoadPic;
    private NetworkFragment mNetFragPostFile;
    private NetworkFragment mNetFragPostPic;
    private NetworkFragment mNetFragGetGpFiles;
    private NetworkFragment mNetFragRelayGpComm;
    private NetworkFragment mNetFragGetGpStatus;//GpSettings

    private EditText mSecondCameraHealth;
    private EditText mSecondServerHealth;

    //MAIN VIEW
    private LinearLayout mainview;
    private Spinner mMainSkier;
    private Spinner mMainSpeed;
    private Spinner mMainRope;
    private Spinner mMainFileAge;
    private Spinner mMainFileSize;

    GoProBle b;

    private String[] serverCommands;
    private String[] serverValues;
    int helpTextCount;
    //MAIN LOOP RECENT FILES
    int loopCounter;
    String[][] recentFiles;//per file: [0],[1] last checked, [4] load status, [5] post status
    boolean goProConnectionOk;
    int goProConnectionLoop;
    //PUBLIC FILE STORAGE DIRECTORIES
    public File mediaStorageDirExt;

    private String cameraType;
    private String cameraCode;

    private String fileUrlBase=null;
    private String serverUrlBase=null;
    private String relayCommand= null;
    private String statusSettings= null;

    //USER OPTIONS
    boolean bleWifiOK;
    boolean displayText1;
    boolean verboseLog;
    boolean preLoadHiRes;//Load HiRes
    boolean updateWiFi;
    boolean serverConnect;
    boolean postMobile;//post via Mobile Network
    boolean autoRecover;//Recover failed load by trying a 'checkRecent'
    boolean originalFlow;
    boolean newSplitFlow;

    @Override
    public void updateFromDownload(String result, Bitmap resultBitmap, File resultFile, String origin) {
      try {
          logIntroText("At UFD: " + origin);
          // A null origin throws here and lands in the catch-all below, so the loop stops rather
          // than continuing silently.
          if (origin.equals("GoProFiles")) {
              if (result != null) {
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("Files Ok");
                  mDataText.setText(processGoProFiles(result));
              } else {
                  if (displayText1) { mDataText.setText("No response from GoProFiles");}
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("No Files");
              }
          } else if (origin.equals("GoProSettings")) {
              if (!(result == null) && isJSONValid(result)) {
                  bleWifiOK=true;
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("Settings Ok");
                  goProConnectionOk=true;
                  logIntroText("In GoProSettings");
                  statusSettings = processGoProSettings(cameraType, result);
                  logIntroText("In GoProSettings after process");
                  // The server fragment URL is rebuilt from the fresh settings before either flow
                  // can call the server.
                  updateFragmentUrl(mNetFragGetServer,serverUrlBase,statusSettings);
                  if(originalFlow) {
                      if(serverConnect) {
                          logIntroText("Call Server: "+statusSettings+ " ServerFragDownloadingStatus: "+mNetFragGetServer.mDownloading);
                          actOnFragment("Server");
                      } else {
                          actOnFragment("CheckRecent");
                      }
                  } else if (newSplitFlow) {
                      // When moreToRelay() is false no step is started and flowStops is not
                      // called, so the chain ends here quietly.
                      if(moreToRelay()) {
                          // mDoContinue chooses between relaying again and moving on to the
                          // recent-file check.
                          if(mNetFragRelayGpComm.mDoContinue){
                              actOnFragment("Relay");
                          } else {
                              actOnFragment("CheckRecent");
                          }
                      }
                  }
              } else {
                  logIntroText("RESTART: No valid JSON response string from GoProSettings."+result);
                  mHelpText.setText("Problem with GoPro WIFI connection. Manually reset the WIFI to: "+b.getDsA("cameraSSID")[b.getTargetCameraIndex()]+" . If it persists Disconnect/Connect/Battery cycle Camera. Reboot App ");
                  // Records the loop count at which this help text was shown.
                  helpTextCount=loopCounter;
                  bleWifiOK=false;
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("Issue Settings");
                  goProConnectionOk=false;
                  // Counts consecutive camera failures. Within this method only Relay, CheckRecent
                  // and LoadFile successes reset it to zero; a good GoProSettings reply leaves it
                  // unchanged.
                  goProConnectionLoop++;
                  logIntroText("RESTART: No valid JSON response string from GoProSettings. GpStatus fragment values, " +
                          "\nReturnMessage:"+ mNetFragGetGpStatus.returnMessage+
                          "\n----mUrlString "+ mNetFragGetGpStatus.mUrlString+
                          "\n----baseUrl "+ mNetFragGetGpStatus.baseUrl);
                  if (result != null && result.length() - 0 >= 0) {
                      logIntroText(" Result String: " + result.substring(0, result.length() - 0));
                  } else {
                      logIntroText("resultString is null");
                  }
                  flowStops("\nGoProSettings: No Valid JSON String");
              }
          } else if (origin.equals("Relay")) {
              if (result != null) {
                  logIntroText("Response: " + result);
                  if (displayText1) {
                      mDataText.setText(result + "Relay Response:");
                  }
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("Relay Ok");
                  goProConnectionOk=true;
                  goProConnectionLoop=0;
              } else {
                  logIntroText("No String Response from Relay");
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("Relay Issue");
                  goProConnectionOk=false;
                  goProConnectionLoop++;
              }
              if (originalFlow) {
                  if(mNetFragRelayGpComm.mDoContinue) {
                      if(isCameraConnected()) {
                          actOnFragment("CheckRecent");
                      } else {
                          flowStops("\nRelay(CheckRecent): No GoPro WiFi");
                      }
                  }
              } else if (newSplitFlow) {
                  if(moreToRelay()) {
                      if (mNetFragRelayGpComm.mDoContinue) {
                          actOnFragment("Relay");
                      } else {
                          actOnFragment("CheckRecent");
                      }
                  }
              }
          } else if (origin.equals("CheckRecent")) {
              if (!(result==null) && isJSONValid(result)) {
                  mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                  mSecondCameraHealth.setText("CheckRecent Ok");
                  goProConnectionOk=true;
                  goProConnectionLoop=0;
                  processRecentFiles(result);
              } else {
                  mSecondCameraHealth.setBackgroundColor(Color.RED);
                  mSecondCameraHealth.setText("CheckRecent Not Ok");
                  goProConnectionOk=false;
                  goProConnectionLoop++;
                  mDataText.setText("\nNo valid JSON String Response from CheckRecent "+result);
                  flowStops("\nCheckRecent: No Valid JSON String Response from CheckRecent: "+result);
                  logIntroText("RESTART: No valid JSON response string from CheckRecent. Fragment values, " +
                          "\nReturnMessage:"+ mNetFragGetGpMedia.returnMessage+
                          "\n----mUrlString "+ mNetFragGetGpMedia.mUrlString+
                          "\n----baseUrl "+ mNetFragGetGpMedia.baseUrl);
                  if (result != null && result.length() - 0 >= 0) {
                      logIntroText(" Result String CheckRecent: " + result.substring(0, result.length() - 0));
                  } else {
                      logIntroText("resultString CheckRecent is null");
                  }
              }
          } else if (origin.equals("LoadFile")) {
            if (resultFile != null) {
                String failureMsg= "Error in LoadFile:";
                mSecondCameraHealth.setBackgroundColor(Color.GREEN);
                mSecondCameraHealth.setText("LoadFile Ok");
                goProConnectionOk=true;
                goProConnectionLoop=0;
                if(displayText1){ mDataText.setText("Loaded a File: " + mNetFragLoadFile.returnMessage); }
                logIntroText("Loaded a File: " + mNetFragLoadFile.returnMessage + " , was Index: " + mNetFragLoadFile.fileIndex + "ServerName:" + mNetFragLoadFile.fileNameGLLRV);
                mStatusText.setText("Loaded File: " + resultFile.getAbsolutePath().toString());
                int i =mNetFragLoadFile.fileIndex;
                // A returned File does not prove success. The fragment reports failure by putting
                // "Error in LoadFile:" in returnMessage, and that text decides loaded versus
                // failed.
                boolean thisLoadFail=mNetFragLoadFile.returnMessage.contains(failureMsg);
                if (!thisLoadFail) {
                    recentFiles[i][4] = "loaded";
                } else {
                    recentFiles[i][4] = "failed";
                }
                if(originalFlow) {
                    if (!thisLoadFail) {
                        logIntroText("AFTER LOADFILE FOR: " + mNetFragLoadFile.fileNameGLMP4 + " LowRes?:" + isLoRes(mNetFragLoadFile.fileNameGLMP4) + " , " + mNetFragLoadFile.fileNameGHMP4 + "," + mNetFragLoadFile.fileIndex);
                        // A LoRes file just loaded and preLoadHiRes set means the HiRes file for
                        // the same index is fetched next, before anything is posted.
                        if (isLoRes(mNetFragLoadFile.fileNameGLMP4) && (preLoadHiRes)) {
                            setFragFilesHiRes(mNetFragLoadFile, mNetFragLoadFile.fileNameGLMP4, mNetFragLoadFile.fileIndex);
                            // Everything from index 11 of the rewritten name is kept. A name with
                            // exactly 11 characters ahead of "GX" yields a path starting "/GX";
                            // the result depends on that prefix length staying fixed.
                            String fileExt = mNetFragLoadFile.fileNameGLMP4.replace("GX", "/GX").substring(11);
                            logIntroText("LOADED LO-RES:  need to load: " + mNetFragLoadFile.fileNameGLMP4.replace("GL", "/GX") + " AS HIRES, using: " + fileExt + "," + mNetFragLoadFile.fileIndex);
                            logIntroText("Call LoadFile: " + fileExt);
                            mNetFragLoadFile.camera = cameraCode;
                            if (isCameraConnected()) {
                                // Runs the next load on the main thread 100 ms later, after this
                                // callback has returned.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("LoadFile", fileUrlBase, fileExt);}, 100);
                            } else {
                                flowStops("\nLoadFile: No GoPro WiFi");
                            }
                        } else if (!isLoRes(mNetFragLoadFile.fileNameGLMP4)) {
                            // A HiRes file was loaded. The thumbnail PNG is made first, then the
                            // fragment is switched to the LoRes name for posting.
                            File videoFile = mNetFragLoadFile.fileGLMP4;
                            logIntroText("Create a png for: " + videoFile.getAbsolutePath());
                            mHelpText.setText("Create PNG: " + videoFile.getName());
                            try {
                                if (videoFile.exists()) {
                                    saveVideoThumbnailAsPNG(videoFile.getAbsolutePath());
                                } else {
                                    logIntroText("Video path did not exists: " + videoFile.getAbsolutePath());
                                }
                            } catch (Exception e) {
                                logIntroText("Exception, issue saving .png " + e);
                            }
                            // Derives the LoRes name from the HiRes one, e.g. "GX010001.MP4"
                            // becomes "GL010001.LRV".
                            setFragFiles(mNetFragLoadFile, mNetFragLoadFile.fileNameGLMP4.replace("GX", "GL").replace(".MP4", ".LRV"), mNetFragLoadFile.fileIndex);
                            logIntroText("GO POST FILE LO-RES: " + mNetFragLoadFile.fileNameGLLRV + " ," + mNetFragLoadFile.fileNameGLMP4 + "," + mNetFragLoadFile.fileIndex);
                            prePostFile(true);
                        } else {
                            logIntroText("GO POST LO-RES (no PreloadHiRes): " + mNetFragLoadFile.fileNameGLLRV + " ," + mNetFragLoadFile.fileNameGLMP4 + "," + mNetFragLoadFile.fileIndex);
                            prePostFile(false);
                        }
                    } else {
                        flowStops("\nLoadFile: Load Error, file marked as 'failed' to load");
                    }
                } else if (newSplitFlow) {
                    // The split flow always returns to the recent-file check after a load, whether
                    // it succeeded or failed.
                    actOnFragment("CheckRecent");
                }
            } else {
                mSecondCameraHealth.setBackgroundColor(Color.RED);
                mSecondCameraHealth.setText("LoadFile Not Ok");
                goProConnectionOk=false;
                goProConnectionLoop++;
                logIntroText("Failed to load a File: " + mNetFragLoadFile.returnMessage);
                if(autoRecover){
                    int i=mNetFragLoadFile.fileIndex;
                    // The entry is marked failed before a fresh recent-file list is requested.
                    recentFiles[i][4] = "failed";
                    if(isCameraConnected()) {
                        actOnFragment("CheckRecent");
                    } else {
                        flowStops("\nFailed to load file: No GoPro WiFi");
                    }
                }
                flowStops("\nLoadFile: Failed to load a file");
            }
        } else if (origin.equals("Server")) {
              // A reply only counts as a server answer when it is longer than "NO RESULT" (9
              // characters). A 9-character reply is treated like no reply.
              if (!(result==null) && result.length()>"NO RESULT".length()) {
                  mSecondServerHealth.setText("ServerOk");
                  mSecondServerHealth.setBackgroundColor(Color.GREEN);
                  logIntroText(""+mNetFragGetServer.returnMessage);
                  String[] message;

                  // Only originalFlow acts on a server reply. Under newSplitFlow this branch just
                  // updates the server health box and starts nothing.
                  if(originalFlow) {
                      message= new String[]{""};
                      if (updateWiFi) {logIntroText("updateWiFi Server Input:\n " + result);}

                      // processServer_isRelay is evaluated before the updateWiFi test, so it runs
                      // on every server reply even when relaying is suppressed. message is a
                      // one-element array so text from the call can be shown through message[0].
                      if (processServer_isRelay(result, message,  serverCommands, serverValues) && !updateWiFi) {
                          logIntroText("Call Relay: " + relayCommand);
                          if (isCameraConnected()) {
                              mNetFragRelayGpComm.mType = "serverRelay";
                              mNetFragRelayGpComm.mDoContinue=true;
                              actOnFragment("Relay");
                              if (displayText1) {
                                  mDataText.setText(result + "\n Last Sent Command:" + relayCommand + " \n" + message[0]);
                              }
                          } else {
                              flowStops("\nServer (Relay): No GoPro WiFi");
                          }
                      } else {//process next step
                          // No relay is pending, so the server values are applied to the spinners
                          // and the file loop continues.
                          logIntroText("Update Spinners (new): " + serverValues[0] + " " + serverValues[1] + " " + serverValues[2]);
                          if(displayText1){mDataText.setText(result + "\nNo Command to Relay");}
                          // The whole spinner update is skipped when the server sent no GoProName.
                          // A setting given as "N/A" keeps the current spinner choice.
                          if (serverValue("GoProName:") != null && !serverValue("GoProName:").equals("")) {
                              logIntroText("ServerGoProName: " + serverValue("GoProName:"));
                              if (!serverValue("GoProName:").equals("N/A")) {
                                  boolean sk = updateSkierList(serverValue("GoProName:"));
                                  // When updateSkierList returns false, the skier spinner is
                                  // selected by name instead.
                                  if(!sk) {setSpinnerToValueName(mMainSkier,serverValue("GoProName:"));}
                              }
                              if (!serverValue("GoProSpeed:").equals("N/A")) {
                                  setSpinnerToValue(mMainSpeed, serverValue("GoProSpeed:"));
                              }
                              if (!serverValue("GoProRope:").equals("N/A")) {
                                  setSpinnerToValue(mMainRope, serverValue("GoProRope:"));
                              }
                              if (!serverValue("GoProFileTypeTarget:").equals("N/A")) {
                                  setSpinnerToValue((Spinner) mainview.findViewById(R.id.uploadType), serverValue("GoProFileTypeTarget:"));
                              }
                              if (!serverValue("GoProFileAge:").equals("N/A")) {
                                  setSpinnerToValue(mMainFileAge, serverValue("GoProFileAge:"));
                              }
                              if (!serverValue("GoProFileSize:").equals("N/A")) {
                                  setSpinnerToValue(mMainFileSize, serverValue("GoProFileSize:"));
                              }
                          }
                          //Looks for the necessary wiFi connection, as per User Selection
                          if (isCameraConnected()) {
                              actOnFragment("CheckRecent");
                          } else if (serverConnect) {
                              if (updateWiFi || postMobile) {
                                  if (postMobile) {
                                      logIntroText("Done with 'Server' go 'processRecentFiles() loRes");
                                      // No camera reply exists on this path, so an empty string is
                                      // passed in place of one.
                                      processRecentFiles("");
                                  }
                                  else if (updateWiFi) {
                                      // In WiFi-update mode, unposted LoRes files take priority
                                      // over HiRes posting.
                                      if (unPostedGL()) {
                                          logIntroText("Done with 'Server' go 'processRecentFiles() loRes");
                                          processRecentFiles("");
                                      } else {
                                          logIntroText("Done with 'Server' go 'postHiResRecentFiles hiRes");
                                          postHiResRecentFiles();
                                      }
                                  }
                              } else {
                                  flowStops("\nServer (CheckRecent): No GoPro WiFi or Mobile");
                              }
                          }  else {//bail loop
                              flowStops("\nServer (CheckRecent): No GoPro WiFi or Mobile");
                          }
                      }
                  }
              } else {
                  mSecondServerHealth.setText("Server Not Ok");
                  mSecondServerHealth.setBackgroundColor(Color.RED);
                  logIntroText(""+mNetFragGetServer.returnMessage);
                  flowStops("\nServer: No String Response from Server: "+result);
              }
          } else if (origin.equals("CheckIfPosted")) {
              if (result != null) {
                  String fileName = mNetFragFilePostedCheck.fileNameGLMP4;
                  String filePostedStatus = null;
                  filePostedStatus = extractValue("FileStatus:", result);
                  logIntroText(" at CheckIfPosted: (result) " + mNetFragFilePostedCheck.fileNameGLLRV + " : " + filePostedStatus + "\nReturnMessage: " + mNetFragGetGpFiles.returnMessage);
                  mStatusText.setText("\nCheck: " + mNetFragFilePostedCheck.mUrlString + " \nResult Subset:" + result + "\nIs File Posted: " + filePostedStatus);
                  logIntroText("Check: " + mNetFragFilePostedCheck.mUrlString + " \nResult Subset:" + result + "Is File Posted?: " + filePostedStatus);
                  logIntroText("mNetFragFilePostedCheck.fileNameGLMP4:" + mNetFragFilePostedCheck.fileNameGLMP4 + " .fileNameTXT: " + mNetFragFilePostedCheck.fileNameTxt + " mNetFragGetGpMedia.fileIndex " + mNetFragGetGpMedia.fileIndex + " , " + mNetFragFilePostedCheck.fileIndex);
                  // A null status means the server reply had no "FileStatus:" field.
                  if (filePostedStatus != null) {//Server is responding ok
                      mSecondServerHealth.setText("ServerOk-CIP");
                      mSecondServerHealth.setBackgroundColor(Color.GREEN);
                      if (filePostedStatus.equals("false")) {
                          logIntroText("File not posted! updateWiFi: "+updateWiFi+"...,fileGLMP4.exists? "+mNetFragFilePostedCheck.fileGLMP4.exists()+"...,fileTXT.exists? "+mNetFragFilePostedCheck.fileTXT.exists());
                          if (!updateWiFi) {
                              // The LoRes post goes ahead only when both the video and its TXT
                              // file exist locally. Otherwise the file is loaded from the camera
                              // again.
                              if (mNetFragFilePostedCheck.fileGLMP4.exists() && mNetFragFilePostedCheck.fileTXT.exists()) {
                                  logIntroText("Need to post the file as: " + mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"));
                                  setFragFiles(mNetFragPostFile, mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"), mNetFragFilePostedCheck.fileIndex);
                                  new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("PostFile",null,null);}, 100);
                              } else {
                                  // Same index-11 rule as the HiRes path, applied after inserting
                                  // "\GL" into the LRV name.
                                  String fileExt = mNetFragFilePostedCheck.fileNameGLLRV.replace("GL", "\\GL").substring(11);
                                  copyFragFiles(mNetFragFilePostedCheck, mNetFragLoadFile);
                                  if (isCameraConnected()) {
                                      logIntroText("Call LoadFile: " + fileExt);
                                      mNetFragLoadFile.camera = cameraCode;
                                      actOnFragment("LoadFile", fileUrlBase, fileExt);
                                  } else {
                                      flowStops("\nCheckIfPosted: No GoPro WiFi");
                                  }
                              }
                          } else if(updateWiFi) {
                              // In WiFi-update mode nothing is loaded from the camera. LoRes files
                              // are posted directly, and HiRes files only if already on the
                              // device.
                              if(isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                                  logIntroText("Need to post the loRes file as: " + mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"));
                                  setFragFiles(mNetFragPostFile, mNetFragFilePostedCheck.fileNameGLMP4.replace(".MP4", ".LRV"), mNetFragFilePostedCheck.fileIndex);
                                  new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("PostFile",null,null);}, 100);
                              } else if(!isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                                  logIntroText("At UFD checkIfPosted, updateWiFi, isHiRes");
                                  // HiRes files are posted only when already in DCIM and shorter
                                  // than 254976000 bytes. Otherwise the next HiRes candidate is
                                  // tried instead.
                                  if(isFileLoadedDCIM(mNetFragFilePostedCheck.fileNameGLMP4) && mNetFragFilePostedCheck.fileGLMP4.length()<254976000){
                                      setFragFilesHiRes(mNetFragPostFile, mNetFragFilePostedCheck.fileNameGLMP4, mNetFragFilePostedCheck.fileIndex);
                                      mHelpText.setText("Post HiRes: " + mNetFragFilePostedCheck.fileNameGLMP4);
                                      new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("PostFile",null,null);}, 100);
                                  }
                                  else {
                                      int i=mNetFragFilePostedCheck.fileIndex;
                                      logIntroText("In UFD CheckIfPosted, HiRes file not posted, size "+mNetFragFilePostedCheck.fileGLMP4.length()+"may be big or not loaded, look for another file. index: "+i+" last checked "+recentFiles[i][0]+recentFiles[i][1]);
                                      // TooBig is recorded only when size was the reason. A file
                                      // that is merely not loaded keeps its post status and can be
                                      // picked again.
                                      if(mNetFragFilePostedCheck.fileGLMP4.length()>=254976000) {recentFiles[i][5]="TooBig";}
                                      new Handler(Looper.getMainLooper()).postDelayed(() -> {postHiResRecentFiles();}, 100);
                                  }
                              } else {
                                  flowStops("At CheckIfPosted: "+mNetFragFilePostedCheck.fileNameGLMP4 );
                              }
                          } else {
                              flowStops("At CheckIfPosted: "+mNetFragFilePostedCheck.fileNameGLMP4 );
                          }
                      } else if (filePostedStatus.equals("true") && isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                          logIntroText("CheckIfPosted is True: fileName:" + fileName+" Index: "+mNetFragFilePostedCheck.fileIndex+" or "+mNetFragGetGpMedia.fileIndex);
                          int i=mNetFragFilePostedCheck.fileIndex;
                          recentFiles[i][4] = "loaded";
                          recentFiles[i][5] = "posted";

                          logIntroText("CheckIfPosted set Indicators (isLoRes)");
                          setRecentIndicators();
                          // The HiRes preload is skipped in WiFi-update mode and when the GX
                          // counterpart of this GL name is already in DCIM.
                          if(!updateWiFi && preLoadHiRes && !isFileLoadedDCIM(mNetFragFilePostedCheck.fileNameGLMP4.replace("GL","GX"))) {
                              setFragFilesHiRes(mNetFragLoadFile, mNetFragFilePostedCheck.fileNameGLMP4, mNetFragFilePostedCheck.fileIndex);
                              String fileExt = mNetFragFilePostedCheck.fileNameGLMP4.replace("GL", "\\GX").substring(11);
                              logIntroText("LO-RES IS LOADED:  need to load: " + mNetFragFilePostedCheck.fileNameGLMP4.replace("GL", "\\GX").substring(11) + " AS HIRES, using: " + fileExt + "," + mNetFragFilePostedCheck.fileIndex);
                              new Handler(Looper.getMainLooper()).postDelayed(() -> {actOnFragment("LoadFile", fileUrlBase, fileExt);}, 100);
                          } else {
                              logIntroText("Call CheckRecent, index: "+i+" last checked (from recentFiles always GX) "+recentFiles[i][0]+recentFiles[i][1]);
                              if (isCameraConnected()) {
                                  actOnFragment("CheckRecent");
                              } else if (serverConnect && (postMobile || updateWiFi)) {
                                  new Handler(Looper.getMainLooper()).postDelayed(() -> {processRecentFiles("");}, 100);
                              } else {
                                  flowStops("\nCheckIfPosted(CheckRecent): No GoPro WiFi");
                              }
                          }
                      } else if (filePostedStatus.equals("true") && !isLoRes(mNetFragFilePostedCheck.fileNameGLMP4)) {
                          int i=mNetFragFilePostedCheck.fileIndex;
                          recentFiles[i][4] = "loaded";
                          recentFiles[i][5] = "postedHiRes";
                          setRecentIndicators();
                          logIntroText("Called CheckRecent, index: "+i+" last checked "+recentFiles[i][0]+recentFiles[i][1]+" call postHiResRecentFiles (UFD CheckIfPosted)");
                          // A posted HiRes file moves straight on to the next HiRes candidate, not
                          // back to the camera.
                          new Handler(Looper.getMainLooper()).postDelayed(() -> {postHiResRecentFiles();}, 100);
                      } else if (filePostedStatus.contains("failed to connect")) {
                          logIntroText("In UFD CheckIfPosted: failed to connect" + result);
                          mSecondServerHealth.setText("NoConnect");
                          mSecondServerHealth.setBackgroundColor(Color.RED);
                          flowStops("\nCheckIfPosted: (Failed to connect)");
                      } else {
                          logIntroText("In UFD CheckIfPosted: filePostedStatus not null, not false, not true. CheckIfPosted resultString" + result);
                          mSecondServerHealth.setText("Not Null-False-true");
                          mSecondServerHealth.setBackgroundColor(Color.RED);
                          flowStops("\nCheckIfPosted: (FilePostedStatus not null, not false, not true, not failed to connect");
                      }
                  } else {
                      mSecondServerHealth.setText("FilePostStatus Null");
                      mSecondServerHealth.setBackgroundColor(Color.RED);
                      flowStops("\nIn UFD CheckIfPosted: File Posted Status is null");
                  }
              } else {
                  if (displayText1) {
                      mDataText.setText("\nNo String Response from Check If Posted");
                  }
                  mSecondServerHealth.setText("NoStringCheckPosted");
                  mSecondServerHealth.setBackgroundColor(Color.RED);
                  flowStops("\nIn UFD CheckIfPosted: File Posted Status is null");
              }
          } else if (origin.equals("PostFile")) {
            if(result != null) {
                mSecondServerHealth.setText("PostFileOk");
                mSecondServerHealth.setBackgroundColor(Color.GREEN);
                logIntroText(result + "\nPostFile Response: "+mNetFragPostFile.returnMessage+"\nLoaded: "+mNetFragPostFile.fileNameGHMP4+","+mNetFragPostFile.fileNameTxt+"\nReturnMessage: DownLoadingStatus: "+mNetFragPostFile.mDownloading);
                if (verboseLog && displayText1) { mDataText.setText(result + "PostFile Response: "+mNetFragPostFile.returnMessage+"\nLoaded: "+mNetFragPostFile.fileNameGHMP4+","+mNetFragPostFile.fileNameTxt+"\nReturnMessage: DownLoadingStatus: "+mNetFragPostFile.mDownloading);}
                // PostFile success is judged by the absence of "Exception" in the fragment's
                // returnMessage, not by the non-null result alone.
                if (!mNetFragPostFile.returnMessage.contains("Exception")) {
                    int i=mNetFragPostFile.fileIndex;
                    recentFiles[i][4] = "loaded";
                    recentFiles[i][5] = "posted";
                    // The post status distinguishes HiRes from LoRes so later passes can tell
                    // which copy reached the server.
                    if(!(isLoRes(mNetFragPostFile.fileNameGLMP4))){recentFiles[i][5] = "postedHiRes";}
                } else {
                    int i=mNetFragGetGpMedia.fileIndex;
                    recentFiles[i][4] = "unloaded";
                    recentFiles[i][5] = "postError";
                }
                if (isCameraConnected()) {
                    actOnFragment("CheckRecent");
                } else {
                    logIntroText("serverConnect:"+serverConnect+" updateWiFi:"+updateWiFi+" postMobile:"+postMobile+"isLoRes(mNetFragPostFile.fileNameGLMP4):"+isLoRes(mNetFragPostFile.fileNameGLMP4));
                    // Without the camera, a LoRes post continues through the recent-file list. A
                    // HiRes post continues to the next HiRes file only in WiFi-update mode.
                    if (serverConnect && (updateWiFi || postMobile)&& isLoRes(mNetFragPostFile.fileNameGLMP4)) {
                        processRecentFiles("");
                    } else if (serverConnect && updateWiFi && !isLoRes(mNetFragPostFile.fileNameGLMP4)){
                        logIntroText("Posted File: "+ mNetFragPostFile.fileNameGLMP4+" is HiRes, look for next HiRes, call postHiResRecentFiles(UFD PostFile)");
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {postHiResRecentFiles();}, 100);
                    } else {
                        flowStops("\nPostFile: No GoPro WiFi");
                    }
                }
            } else {
                mSecondServerHealth.setText("PostFile NotOk");
                mSecondServerHealth.setBackgroundColor(Color.RED);
                flowStops("\nPostFile: No String Response from PostFile");
            }
          } else if (origin.equals("Mobile_Data")) {
              if (result != null) {
                  logIntroText("Mobile_Data Response: "+result);
              }
        }
        else if (origin.equals("LoadPic")) {
            if (resultBitmap != null) {
                mQrView.setImageBitmap(resultBitmap);
                // The loaded bitmap is handed to the PostPic fragment so a later PostPic sends
                // this same image.
                mNetFragPostPic.picture=resultBitmap;
                mStatusText.setText("Load Pic Bitmap not null: " + mNetFragLoadPic.returnMessage);
                if(displayText1) {mDataText.setText("Loaded: " + mNetFragLoadPic.mUrlString);}
                Bitmap bmp=resultBitmap;
                FileOutputStream out = null;
                String filenamePath = null;
                try {
                    // Fixed file name, so each loaded picture overwrites the previous Test.PNG.
                    filenamePath = mediaStorageDirExt.getPath() + "/Test.PNG";
                    mStatusText.setText("Trying to save to:"+filenamePath);
                    out = new FileOutputStream(filenamePath);
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    mStatusText.setText("Exception Error saving file;"+e);
                }
                mStatusText.setText("Tried to save to:"+filenamePath+"");
            } else {
                if (displayText1) {
                    mDataText.setText("No Bitmap: " + result + mNetFragLoadPic.returnMessage);
                }
            }
        } else if (origin.equals("PostPic")) {
            if (result != null) {
                if (displayText1) {
                    mDataText.setText(result + "PostPic Response: " + mNetFragPostPic.returnMessage);
                }
            } else {
                if (displayText1) {
                    mDataText.setText("\nNo String Response from PostPic");
                }
            }
        } else {
            // For an origin nothing claims, a string result is shown in preference to a file.
            if(result!=null) {
                mStatusText.setText("Unclaimed String Response: " + result);
            } else if(resultFile !=null) {
                mStatusText.setText("Unclaimed File Response: " + resultFile.getAbsolutePath().toString());
            } else {
                mStatusText.setText(getString(R.string.connection_error));
                if(displayText1) {
                    String failureMsg = "String, Bitmap and File are all null: ";
                    mDataText.setText(failureMsg);
                }
            }
        }
      } catch (Exception e) {
          // Long results are cut to keep the message short. A result of more than 20 characters is
          // logged as its first 19 characters; one of 20 or fewer is logged whole.
          flowStops("\nMAJOR EXCEPTION IN UPDATE FROM DOWNLOAD: "+origin+"\n"+((result != null && result.length()> 20)?result.substring(0,19):result)+"\n"+e.getMessage());
      }
        // Logged on every call, including after the catch-all has stopped the flow.
        logIntroText("Done with updateFromDownloading");
    }
}
