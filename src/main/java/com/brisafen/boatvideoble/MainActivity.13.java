package com.brisafen.boatvideoble;

import android.graphics.Color;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {
    private String relayCommand;
    private String relayCommandServer;

    private Button mClearLog;
    private Spinner mMainSkier;
    private TextView mHelpText;

    private String[] serverCommands;
    private String[] serverValues;

    private NetworkFragment mNetFragRelayGpComm;
    private NetworkFragment mNetFragLoadFile;

    private NetworkFragment mNetFragGetServer;

    boolean postMobile;
    boolean trickMode;
    boolean trickPractice;
    boolean setLensNarrow, setLensLinear, setLensWide, actOnLens;
    boolean jumpModeNSEW, jumpModeSNWE;
    boolean resetDateTime;

    boolean preLoadHiRes;
    boolean autoRecover;
    boolean fakeSpeed;
    boolean clearLog;
    boolean phoneGpsOn;
    boolean isBM1, isBM2;

    String[][] recentFiles;

    boolean newSplitFlow, originalFlow;

    private String fileUrlBase;
    private String cameraCode;

    /**
     * Parses the server reply into serverValues, which runs parallel to serverCommands, then acts
     * on at most one relay, lens, date/time or mode command per call. Returns true only when a
     * camera command was relayed or queued.
     */
    public boolean processServer_isRelay(String resultServer, String[] logServer, String[] serverCommands, String[] serverValues) {
        //resultServer =  EwscdName[ACS_11]GoProCommand[tricks on]GoProName[]GoProRequestMP4[]
        logIntroText("In processServer_isRelay (Command/GpName/EwName): [" + serverValues[indexSerCommand("GoProCommand:")] + "][" + serverValues[indexSerCommand("GoProName:")] + "][" + serverValues[indexSerCommand("EwscdName:")] + "]");
        boolean commandToRelay = false;
        try {
            String fileNoEqualLine = "";
            String commandS, serverS;
            int nameFirstS = 0;
            int nameLastS = 0;

            // Every slot is rewritten on each call, so a command missing from the reply clears its
            // old value to "".
            for (int s = 0; s < serverCommands.length; s++) {
                commandS = serverCommands[s];
                nameFirstS = resultServer.indexOf(commandS);
                if (nameFirstS != -1) {
                    // The value is the text between the first "[" after the command name and the
                    // next "]", as in GoProCommand:[tricks on].
                    nameFirstS = resultServer.indexOf("[", nameFirstS) + 1;
                    if (nameFirstS != -1) {
                        nameLastS = resultServer.indexOf("]", nameFirstS);
                        if (nameLastS > nameFirstS + 1) {
                            serverS = resultServer.substring(nameFirstS, nameLastS);
                            serverValues[s] = serverS;
                        } else {
                            serverValues[s] = "";
                        }
                    } else {
                        serverValues[s] = "";
                    }

                    // An empty GoProName from the server falls back to the app's selected GoPro name

                    if (s == 0 && serverValues[0].equals("")) {
                        // The fallback needs a spinner selection; with none, the first slot stays
                        // empty.
                        if(mMainSkier.getSelectedItem() != null) {
                            serverValues[s] = getAppGoProName();
                        }
                    }


                    // Only commands found in the reply are written back, in serverCommands order,
                    // for example "EwscdName:[ACS_11]".
                    fileNoEqualLine += commandS + "[" + serverValues[s] + "]";

                } else {
                    serverValues[s] = "";
                }

            }
            logIntroText(fileNoEqualLine + "\n");
            mNetFragGetServer.fileTextServer = fileNoEqualLine;

            // Relay a lens change, the date/time or a GoPro command, or apply a mode command

            String gpCommandRev = "http://10.5.5.9/gp/gpControl/";
            String gpCommandRevOpen = "http://10.5.5.9:8080/gopro/";

            // One possible string:
            // getQueryS:getRecentS: .[]GoProCommand: .[]GoProName: .[1]GoProRequestMP4: .[]GoProRequestFile: .[]EwscdName: .[ACS_11]EwName: .[]EwsrvrName: .[]

            if (actOnLens && (setLensNarrow || setLensLinear || setLensWide)) {
                if (setLensNarrow)
                    relayCommand = "http://10.5.5.9/gp/gpControl/setting/121/6";
                else if (setLensLinear)
                    relayCommand = "http://10.5.5.9/gp/gpControl/setting/121/4";
                else if (setLensWide)
                    relayCommand = "http://10.5.5.9/gp/gpControl/setting/121/0";
                // The lens flags are cleared before the request is queued, so each lens change is
                // sent only once.
                actOnLens = false;
                setLensNarrow = false;
                setLensLinear = false;
                setLensWide = false;
                logIntroText("Changing Lens, command: " + relayCommand);
                commandToRelay = true;
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
            } else if (!resetDateTime) {
                relayCommand = setDateTime();
                commandToRelay = true;
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                resetDateTime = true;
            } else if (serverValues[indexSerCommand("GoProCommand:")].length() >20 &&
                    (serverValues[indexSerCommand("GoProCommand:")].startsWith(gpCommandRev)  ||
                            serverValues[indexSerCommand("GoProCommand:")].startsWith(gpCommandRevOpen))) {
                // originalFlow sends the URL at once. newSplitFlow only stores it in
                // relayCommandServer for a later send. With neither flag set, nothing is relayed
                // and false is returned.
                if (originalFlow) {
                    relayCommand = serverValues[indexSerCommand("GoProCommand:")];
                    commandToRelay = true;
                    updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                } else if (newSplitFlow) {
                    relayCommandServer = serverValues[indexSerCommand("GoProCommand:")];
                    commandToRelay = true;
                }
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("phoneGpsOff")) {
                if (phoneGpsOn) {
                    phoneGpsOn = false;
                }
                logIntroText("SETPHONEGPSOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("phoneGpsOn")) {
                if (!phoneGpsOn) {
                    phoneGpsOn = true;
                }
                logIntroText("SETPHONEGPSON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("postMobileOff")) {
                if (postMobile) {
                    postMobile = false;
                }
                logIntroText("SETPOSTMOBILEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("postMobileOn")) {
                if (!postMobile) {
                    postMobile = true;
                }
                logIntroText("SETPOSTMOBILEON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickModeOff")) {
                // Turning trick mode off also clears practice and both jump modes.
                trickMode = false;
                trickPractice = false;
                jumpModeNSEW = false;
                jumpModeSNWE = false;
                logIntroText("TRICKMODEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickModeOn")) {
                if (!trickMode) {
                    trickMode = true;
                }
                logIntroText("TRICKMODEON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickPracticeOff")) {
                trickPractice = false;
                jumpModeNSEW = false;
                jumpModeSNWE = false;
                trickMode = false;
                logIntroText("TRICKPRACTICEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("trickPracticeOn")) {
                // Practice implies trick mode, so both are set together.
                trickPractice = true;
                trickMode = true;
                logIntroText("TRICKPRACTICEON");
            }  else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("jumpModeNSEWOn")) {
                // The two jump directions exclude each other and trick modes.
                jumpModeNSEW = true;
                jumpModeSNWE = false;
                trickMode = false;
                trickPractice = false;
                logIntroText("JUMP-NS-ON");
            }  else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("jumpModeSNWEOn")) {
                jumpModeSNWE = true;
                jumpModeNSEW = false;
                trickMode = false;
                trickPractice = false;
                logIntroText("JUMP-SN-ON");
            }  else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("jumpModeOff")) {
                jumpModeNSEW = false;
                jumpModeSNWE = false;
                trickMode = false;
                trickPractice = false;
                logIntroText("JUMPMODEOFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("AutoRecoverOn")) {
                if (!autoRecover) {
                    autoRecover = true;
                }
                logIntroText("AUTORECOVERON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("FakeSpeed-on")) {
                fakeSpeed = true;
                logIntroText("FAKE SPEED ON");
            }else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("FakeSpeed-off")) {
                fakeSpeed = false;
                logIntroText("FAKE SPEED OFF");
            }else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("PreLoadHiRes-on")) {
                preLoadHiRes = true;
                logIntroText("PRE LOAD HIRES ON");
            }else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("PreLoadHiRes-off")) {
                preLoadHiRes = false;
                logIntroText("PRE LOAD HIRES OFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("AutoRecoverOn")) {
                if (!autoRecover) {
                    autoRecover = true;
                }
                logIntroText("AUTORECOVERON");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("AutoRecoverOff")) {
                if (autoRecover) {
                    autoRecover = false;
                }
                logIntroText("AUTORECOVEROFF");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("ClearLog")) {
                mClearLog.setBackgroundColor(Color.GREEN);
                mHelpText.setText("CLEARING LOG:");
                manageStorage("clearLog", "");
                clearLog = true;
                logIntroText("CLEARED LOG");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("SetBM1")) {
                mHelpText.setText("SET TO BM1:");
                isBM1 = true;
                isBM2 = false;
                logIntroText("SET TO BM1");
            } else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("SetBM2")) {
                mHelpText.setText("SET TO BM2:");
                isBM1 = false;
                isBM2 = true;
                logIntroText("SET TO BM2");
            }
            else if (serverValues[indexSerCommand("GoProCommand:")] != null && serverValues[indexSerCommand("GoProCommand:")].equals("ClearOldFiles")) {
                logFile("TRY TO CLEAR OLD FILES");
                mHelpText.setText("CLEARING OLD FILES:");
                manageStorage("clearOldFiles", "");
                logIntroText("CLEARED OLD FILES");
            }

            // The MP4 request is handled apart from the command chain above, so it can run in the
            // same call as a relay. Only names exactly as long as the 31-character sample are
            // loaded.
            if (serverValues[indexSerCommand("GoProRequestMP4:")] != null && serverValues[indexSerCommand("GoProRequestMP4:")].length() == "CSR01!!!H10101GOPROGX012056.MP4".length()) {
                logIntroText("" + serverValues[indexSerCommand("GoProRequestMP4:")].toUpperCase(Locale.ROOT));
                loadHiRes(serverValues[indexSerCommand("GoProRequestMP4:")]);
            }

        } catch (Exception f) {
            // Any exception ends parsing early. The return value keeps whatever was set before the
            // throw.
            logIntroText("Problem in processServer_isRelay: " + f);
        }

        logIntroText("Leaving processServer_isRelay");
        return commandToRelay;
    }

    /**
     * Marks each "GX" with a backslash and drops the first 11 characters. With the sample name,
     * "CSR01!!!H10101GOPRO\GX012056.MP4" becomes "101GOPRO\GX012056.MP4". A name shorter than 11
     * characters throws.
     */
    public void loadHiRes(String serverFilename) {
        String fileExt = serverFilename.replace("GX", "\\GX"); // Mark the GX file name with a backslash
        fileExt = fileExt.substring(11);
        // recentFiles is filled from the front: the first row with a null name ends the method
        // with no load. A row matches when column 0 plus column 1 equals the requested name. If no
        // row matches, the file is still loaded.
        for (int k = 0; k < recentFiles.length; k++) {
            if (recentFiles[k][0] == null) {
                return;
            } else if ((recentFiles[k][0] + recentFiles[k][1]).equals(serverFilename)) {
                logIntroText(" FOUND THE HIRES: " + fileExt + " index: " + k);
                setFragFilesHiRes(mNetFragLoadFile, fileExt, k);
                break;
            }
        }

        // The load needs the camera's WiFi. Otherwise the flow is stopped with a message.
        if (isCameraConnected()) {
            logIntroText("Call LoadFile: " + fileExt);
            mNetFragLoadFile.camera = cameraCode;
            actOnFragment("LoadFile", fileUrlBase, fileExt);
        } else
            flowStops("\nCheckIfPosted: No GoPro WiFi");

        return;

    }

    /**
     * Collects href targets containing "GOPRO", one per line with a trailing newline. An empty
     * string means none were found.
     */
    public String processGoProFiles(String resultStringFiles) {
        String finalFileLines = "";
        String nameThisFile;
        int firstName;
        int lastName;
        firstName = resultStringFiles.indexOf("href");
        while (firstName != -1) {
            // The offset 6 skips the six characters of href=" so the name starts just after the
            // opening quote.
            lastName = resultStringFiles.indexOf("\"", firstName + 6);
            if (lastName > firstName) {
                nameThisFile = resultStringFiles.substring(firstName + 6, lastName);  // Name of a file
                if (nameThisFile.contains("GOPRO"))
                    finalFileLines += nameThisFile + "\n";  // Adds a newline to end
            }
            // The next search starts at the closing quote, so each href is read only once.
            firstName = resultStringFiles.indexOf("href", lastName);
        }
        return finalFileLines;
    }

    /**
     * Picks the settings parser by camera type. "Hero8" uses the Hero 7/8 parser and "Hero10" the
     * Hero 9/10 parser. Any other type returns "".
     */
    public String processGoProSettings(String type, String resultStringFiles) {
        String statusSettings = "";
        switch (type) {
            case "Max":  statusSettings  = processGoProSettingsMax(resultStringFiles); break;
            case "Hero8": statusSettings  = processGoProSettingsHero78(resultStringFiles); break;
            case "Hero10": statusSettings  = processGoProSettingsHero910(resultStringFiles); break;
            default: break;
        }

        return statusSettings;
    }
}
