package com.brisafen.boatvideoble;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.Queue;

public class MainActivity extends FragmentActivity implements DownloadCallback,DeletionProgressListener {

    private EditText mCameraRecord;
    private TextView mHelpText;
    private NetworkFragment mNetFragRelayGpComm;

    @Override
    public void onProgress(String step, int current, int total) {
        logIntroText("Deleting " + current + "/" + total + ": " + step);
        mHelpText.setText("Deleting " + current + "/" + total + ": " + step);
    }

    @Override
    public void onComplete(int total) {
        logIntroText("✅ Finished deleting " + total + " files");
        mHelpText.setText("✅ Finished deleting " + total + " files");
    }

    boolean bleControl;  // set when the camera is controlled via BLE
    Queue<String> nameQueue; //What the name of the go pro being recorded
    boolean recordingStatus;  // set when the app knows whether we are recording or not
    boolean phoneRecordOnSent;  // set when the phone record on button has been pressed
    boolean phoneRecordOffSent;  // set when the phone record off button has been pressed
    boolean phoneRecordOffResetSent;
    boolean phoneRecordCleared;
    boolean processRecordOn;
    boolean processRecordOff;
    double[] northGatelat_A;
    double[] northGatelon_A;
    double[] southGatelat_A;
    double[] southGatelon_A;

    private String relayCommand;

    GoProBle b;
    AppContainer appContainer;

    private TableRow mTableRowStatusV2;
    private TextView mStatusGpsV2, mStatusBattV2, mStatusUnpostedV2, mStatusFlowV2, mStatusOkSkiV2, mStatusVersionV2;

    private boolean isV2UI() {
        // The V2 layout counts as present only when the row and all six status views were found.
        return mTableRowStatusV2 != null
                && mStatusGpsV2 != null && mStatusBattV2 != null && mStatusUnpostedV2 != null
                && mStatusFlowV2 != null && mStatusOkSkiV2 != null && mStatusVersionV2 != null;
    }

    public void processRecordRequest (String requestType,String mNotifyText){
        // Handles turning the recording on and off through the relay fragment and updating the screen

        int[] lookThisWayArr = {0,1,2,3,4,5};
        b.makeArrayList(lookThisWayArr);

        switch (requestType) {

            case "RecordOn":
                mCameraRecord.setBackgroundColor(Color.GREEN); // Request action or state that we want
                // Turn on the relay camera
                String relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=1";
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                mNetFragRelayGpComm.mDoContinue = false;
                if (isCameraConnected()) {
                    logIntroText(mNotifyText);
                    processRecordOn=false;  //Just ensure we don't come back here again w/o a good reason
                    actOnFragment("Relay");
                } else {
                    // Yellow marks a RecordOn that could not reach the relay camera. Magenta does
                    // the same for RecordOff.
                    mCameraRecord.setBackgroundColor(Color.YELLOW);
                }
                // These flags are set whether or not the camera was connected, so a yellow button
                // still counts as a sent RecordOn.
                phoneRecordOnSent=true;  phoneRecordCleared=false; phoneRecordOffSent=false;phoneRecordOffResetSent=false;

                break; //***********************************************************************************

            case "RecordOff":
                mCameraRecord.setBackgroundColor(Color.RED); // Request action or state that we want

                // Shut off the relay camera
                relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=0";
                updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                mNetFragRelayGpComm.mDoContinue = false;
                if (isCameraConnected()) {
                    logIntroText(mNotifyText);
                    processRecordOff=false;  //Just ensure we don't come back here again w/o a good reason
                    actOnFragment("Relay");
                } else {
                    mCameraRecord.setBackgroundColor(Color.MAGENTA);
                }
                phoneRecordOffResetSent=true;
                break; // ***********************************************************************************

        }
    }  // END Method ProcessRecordRequest

    public void processRecordRequestBle (String requestType,String mNotifyText){
        // Handles turning the recording on and off via BLE or the relay fragment and updating the screen

        int bNum = b.getBleActiveCamera();
        // Only the currently active BLE camera is targeted.
        int[] lookThisWayArr = {bNum};
        ArrayList<Integer> lookThisWayList = b.makeArrayList(lookThisWayArr);

        String actionState="created";
        switch (requestType) {

            case "RecordOn":
                mCameraRecord.setBackgroundColor(Color.GREEN); // Request action or state that we want
                // Turn on the camera
                if (bleControl) {
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOn", lookThisWayList,
                            "pRROn", false, actionState);
                } else {
                    if (isCameraConnected() ) {
                        String relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=1";
                        updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                        mNetFragRelayGpComm.mDoContinue = false;
                        actOnFragment("Relay");
                    }
                }

                // One name is queued for each RecordOn. RecordOff does not remove it here.
                nameQueue.offer(getAppGoProName());
                recordingStatus=true;  // Save our recording status
                logIntroText(mNotifyText);
                processRecordOn=false;  //Just ensure we don't come back here again w/o a good reason
                phoneRecordOnSent=true;  phoneRecordCleared=false; phoneRecordOffSent=false;phoneRecordOffResetSent=false;

                break; //***********************************************************************************

            case "RecordOff":
                mCameraRecord.setBackgroundColor(Color.RED); // Request action or state that we want

                // Shut off the camera
                if (bleControl) {
                    b.queueCommand("sendBleCommand", appContainer, "SetRecordOff", lookThisWayList,
                            "pRROf:", false, actionState);
                } else {
                    if (isCameraConnected()) {
                        String relayCommand = "http://10.5.5.9/gp/gpControl/command/shutter?p=0";
                        updateFragmentUrl(mNetFragRelayGpComm, relayCommand, "");
                        mNetFragRelayGpComm.mDoContinue = false;
                        actOnFragment("Relay");
                    }
                }

                // recordingStatus changes even when the relay path skipped the command because no
                // camera was connected.
                recordingStatus=false;  // Save our recording status
                logIntroText(mNotifyText);
                processRecordOff=false;  //Just ensure we don't come back here again w/o a good reason

                phoneRecordOffResetSent=true;
                break; // ***********************************************************************************

        }
    }  // END Method ProcessRecordRequestBle





    public boolean isNS (double lat1,double lon1,double lat2,double lon2){
        // This method determines if Gate is NS or not.
        //Distance between latitude lines ~111320 meters, longitude lines scaled by cos(latitude)
        double avgLat = Math.toRadians((lat1+lat2)/2);
        double latMeters=111320 * Math.abs(lat2-lat1);
        double lonMeters=111320 * Math.cos(avgLat) * Math.abs(lon2-lon1);
        // A tie counts as north-south. For example, at 45 degrees latitude a 0.001 degree change
        // in both latitude and longitude gives about 111 m against 79 m, so the gate is NS.
        return (latMeters>=lonMeters);
    }

    public double distGps(double lat1in, double lon1in, double lat2in, double lon2in,int numG){
        // Approximate distance in feet between two points; within 2 miles the distance
        //  to the gate line is returned instead

        double latMeters=364000; // feet per degree of latitude
        double lonMeters=364954; // feet per degree of longitude before the cos(latitude) correction

        // This is a flat-earth approximation with longitude scaled by the cosine of the mean
        // latitude. For example, a pure 0.01 degree latitude difference gives 3640 feet, which is
        // under 2 miles, so the gate-line distance is returned.
        double simpleDist = Math.sqrt(Math.pow(((lat1in - lat2in ) * latMeters),2) +
            Math.pow(( ((lon1in - lon2in) * lonMeters) * Math.cos ((lat1in+lat2in) * (Math.PI / 180) / 2 )),2));
        // 10560 feet is 2 miles (2 * 5280). Inside that range the perpendicular distance to the
        // gate line replaces the point-to-point distance, so the result can drop sharply at the
        // boundary.
        if (simpleDist < 10560) {
            return distGpsLine(lat1in, lon1in,  numG);
        }
        return simpleDist;
    }

    /**
     * gateNum must be a valid index into all four gate arrays.
     */
    public double distGpsLine (double latCheck, double lonCheck, int gateNum){
        // Distance in feet from the point (x0,y0) to the line through the north (x1,y1)
        //  and south (x2,y2) gate points

        double x1 = northGatelon_A[gateNum];      //north lon
        double y1 = northGatelat_A[gateNum];      // north lat
        double x2 = southGatelon_A[gateNum];      // south lon
        double y2 = southGatelat_A[gateNum];      // south lat
        double x0 = lonCheck;
        double y0 = latCheck;

        // Because x0 and y0 are copied from lonCheck and latCheck, this test compares each value
        // with itself.
        if (Math.abs(x0-lonCheck)>0.1 || Math.abs(y0-latCheck)>0.1){
            return (100000);
        }

        double lengthAB = 364500; // feet per degree
        // The cross product of AB with A-to-P, divided by the length of AB, gives the
        // perpendicular distance from the point to the gate line. It is in degrees and is turned
        // into feet by 364500 per degree. The longitude differences here get no cos(latitude)
        // correction.
        double dist1 = Math.abs((x2-x1)*(y1-y0)-(x1-x0)*(y2-y1)) * lengthAB;
        // If the north and south gate points coincide, the denominator is zero and the result is
        // infinite or NaN.
        return (dist1 / Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1)));
    }

}
