package com.brisafen.boatvideoble;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import androidx.fragment.app.FragmentActivity;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Activity that chooses which network each NetworkFragment uses. Every request starts in a network
 * callback's onAvailable, which picks the fragment named by wifiDataFrag or mobileDataFrag.
 */
public class MainActivity extends FragmentActivity implements DownloadCallback, DeletionProgressListener {

    boolean mDownloading = false;

    private String TAG;

    private String mReturnText;

    /**
     * Selector read by the mobile onAvailable: the field name of the fragment to start, or "Check"
     * to only mark mobile data active. It must be set before setToMobileData(), because
     * onAvailable can fire soon after requestNetwork. When null, onAvailable starts nothing.
     */
    private String mobileDataFrag;
    /**
     * Same selector for the Wi-Fi onAvailable. The Wi-Fi path can also start the Relay, GpMedia,
     * GpStatus and LoadFile fragments, which the mobile path does not handle.
     */
    private String wifiDataFrag;

    private NetworkFragment mNetFragGetServer;
    private NetworkFragment mNetFragPostFile;
    private NetworkFragment mNetFragFilePostedCheck;
    private NetworkFragment mNetFragLoadPic;
    private NetworkFragment mNetFragGetGpMedia;
    private NetworkFragment mNetFragGetGpStatus;
    private NetworkFragment mNetFragLoadFile;
    private NetworkFragment mNetFragRelayGpComm;

    /** NetWork Connectivity Variables ------------------------------------------------------ */
    private ConnectivityManager connMgr;
    private NetworkRequest mWiFiRequestI;

    private Network mWifiNetwork;
    private Network mMobileNetwork;
    private Network mDefaultNetwork;

    private NetworkRequest mWiFiRequest;
    private NetworkRequest mMobileRequest;

    /**
     * The Wi-Fi and mobile callbacks are created in initNetworkObjects but only registered by
     * setToWiFiData() and setToMobileData(), through requestNetwork.
     */
    private ConnectivityManager.NetworkCallback mWifiNetworkCallback = null;
    private ConnectivityManager.NetworkCallback mMobileNetworkCallback = null;
    private ConnectivityManager.NetworkCallback mDefaultNetworkCallback = null;

    // Used to keep track of which networks are active.
    boolean iMobileDataActive = false;
    boolean iWiFiActive = false;
    boolean iWiFiActiveTest = false;

    /**initNetworkObjects
    Initializes the mobile data, wifi and default network objects that are not yet set.
     NetworkRequests and NetworkCallbacks defined; the default network callback is registered.
     */
    public void initNetworkObjects() {
        // Each object is built only while its field is null, so this method can be called again
        // without rebuilding anything or registering the default callback twice. It must run
        // before setToWiFiData() or setToMobileData() use connMgr and the requests.
        if (connMgr == null) {
            connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        }

        if (mWiFiRequest == null) {
            NetworkRequest.Builder wifiNwBuilder = new NetworkRequest.Builder();
            wifiNwBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            mWiFiRequest = wifiNwBuilder.build();
        }
        if (mWiFiRequestI == null) {
            NetworkRequest.Builder wifiINwBuilder = new NetworkRequest.Builder();
            wifiINwBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            mWiFiRequestI = wifiINwBuilder.build();
        }
        if (mMobileRequest == null) {
            NetworkRequest.Builder mobileNwBuilder = new NetworkRequest.Builder();
            mobileNwBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            mMobileRequest = mobileNwBuilder.build();
        }

        /* NETWORK CALLBACKS;
        mWifiNetworkCallback triggers mNetFragGetServer when finds network to trigger the download
        task. Also Triggers the other fragments in appropriate
        network.
         */
        if (mWifiNetworkCallback == null) {
            logIntroText("Init WiFi NetworkCallback:");
            mWifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        logIntroText("In WiFi network (onAvailable) Callback, for: " +
                                wifiDataFrag);
                        mWifiNetwork = network;
                        iWiFiActive = true;
                        iWiFiActiveTest = true;
                        if (wifiDataFrag != null) {
                            if (wifiDataFrag.equals("mNetFragGetServer")) {
                                // The busy flag keeps a repeated onAvailable, for example after a
                                // reconnect, from starting a second download on a fragment that is
                                // already running.
                                if (!mNetFragGetServer.mDownloading) {
                                    mNetFragGetServer.mNetwork = mWifiNetwork;
                                    mNetFragGetServer.returnType = "StringWifi";
                                    mNetFragGetServer.downloadLocation = "Server";
                                    // The flag is set and the selector cleared before
                                    // startDownload(). If startDownload() throws, the fragment
                                    // stays marked busy and the request is not retried on the next
                                    // onAvailable.
                                    mNetFragGetServer.mDownloading = true;
                                    logFile("\nTrigger Server Fragment: " + mWifiNetwork.toString());
                                    // The selector is cleared to "" rather than null. A later
                                    // onAvailable on this network therefore reaches the "No match"
                                    // branch instead of starting the fragment again.
                                    wifiDataFrag = "";
                                    // This appends rather than assigns, so any text already in
                                    // returnMessage is kept; two triggers leave it ending in
                                    // "SubmitSubmit".
                                    mNetFragGetServer.returnMessage += "Submit";
                                    mNetFragGetServer.startDownload();
                                } else {
                                    logFile("Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragPostFile")) {
                                if (!mNetFragPostFile.mDownloading) {
                                    mNetFragPostFile.mNetwork = mWifiNetwork;
                                    mNetFragPostFile.returnType = "PostResponseFileMobile";
                                    mNetFragPostFile.downloadLocation = "PostFile";
                                    mNetFragPostFile.mDownloading = true;
                                    logFile("\nTrigger PostFile Fragment");
                                    wifiDataFrag = "";
                                    mNetFragPostFile.startDownload();
                                } else {
                                    logFile("Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragFilePostedCheck")) {
                                if (!mNetFragFilePostedCheck.mDownloading) {
                                    mNetFragFilePostedCheck.mNetwork = mWifiNetwork;
                                    mNetFragFilePostedCheck.returnType = "StringWifi";
                                    mNetFragFilePostedCheck.downloadLocation = "CheckIfPosted";
                                    mNetFragFilePostedCheck.mDownloading = true;
                                    logFile("\nTrigger CheckIfPosted Fragment");
                                    wifiDataFrag = "";
                                    mNetFragFilePostedCheck.startDownload();
                                } else {
                                    logFile("Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragLoadPic")) {
                                if (!mNetFragLoadPic.mDownloading) {
                                    mNetFragLoadPic.mNetwork = mWifiNetwork;
                                    mNetFragLoadPic.returnType = "BitmapMobile";
                                    mNetFragLoadPic.downloadLocation = "LoadPic";
                                    mNetFragLoadPic.mDownloading = true;
                                    logFile("\nTrigger LoadPic Fragment");
                                    wifiDataFrag = "";
                                    mNetFragLoadPic.startDownload();
                                } else {
                                    logFile("MobileData Not triggered: " + mWifiNetwork);
                                }
                            } else if (wifiDataFrag.equals("mNetFragRelayGpComm")) {
                                if (!mNetFragRelayGpComm.mDownloading) {
                                    mNetFragRelayGpComm.mNetwork = mWifiNetwork;
                                    mNetFragRelayGpComm.returnType = "StringWifi";
                                    mNetFragRelayGpComm.downloadLocation = "Relay";
                                    mNetFragRelayGpComm.mDownloading = true;
                                    logFile("\nTrigger Relay Fragment");
                                    wifiDataFrag = "";
                                    mNetFragRelayGpComm.startDownload();
                                } else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("mNetFragGetGpMedia")) {
                                // The GpMedia, GpStatus and LoadFile branches do not set
                                // returnType or downloadLocation, so these fragments keep whatever
                                // values they already had.
                                if (!mNetFragGetGpMedia.mDownloading) {
                                    mNetFragGetGpMedia.mNetwork = mWifiNetwork;
                                    mNetFragGetGpMedia.mDownloading = true;
                                    logFile("\nTrigger CheckRecent Fragment");
                                    wifiDataFrag = "";
                                    mNetFragGetGpMedia.startDownload();
                                } else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("mNetFragGetGpStatus")) {
                                if (!mNetFragGetGpStatus.mDownloading) {
                                    mNetFragGetGpStatus.mNetwork = mWifiNetwork;
                                    mNetFragGetGpStatus.mDownloading = true;
                                    logFile("\nTrigger GoProSettings Fragment");
                                    wifiDataFrag = "";
                                    mNetFragGetGpStatus.startDownload();
                                } else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("mNetFragLoadFile")) {
                                if (!mNetFragLoadFile.mDownloading) {
                                    mNetFragLoadFile.mNetwork = mWifiNetwork;
                                    mNetFragLoadFile.mDownloading = true;
                                    logFile("\nTrigger LoadFile Fragment");
                                    wifiDataFrag = "";
                                    mNetFragLoadFile.startDownload();
                                }else {
                                    logFile("Not triggered: " + wifiDataFrag);
                                }
                            } else if (wifiDataFrag.equals("Check")) {
                                logFile("\nWifiData is active " + wifiDataFrag);
                                iWiFiActive = true;
                            } else {
                                logFile("\nNo match for wifiDataFrag: " + wifiDataFrag
                                        + " NEED TO HANDLE FLOW STOPS");
                            }
                        }
                    } catch (NullPointerException npe) {
                        logIntroText(" Error in mWifiNetwork Callback:" + npe);
                        npe.printStackTrace();
                    } catch (IOException e) {
                        logIntroText(" Error in mWifiNetwork Callback:" + e);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    try{
                        logIntroText("In WiFi network (onLosing) Callback:" + maxMsToLive);
                        // maxMsToLive is the time left before the network is expected to go away.
                        // The field still points at this network until onLost.
                        mWifiNetwork = network;
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLost(Network network) {
                    try {
                        logIntroText("In WiFi network (onLost) Callback:");
                        // After onLost, mWifiNetwork still holds the lost Network object, so a
                        // non-null value does not mean Wi-Fi is up.
                        mWifiNetwork = network;
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            };
        }
        if (mMobileNetworkCallback == null) {
            logIntroText("Init Mobile NetworkCallback:");
            mMobileNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        logFile("\nIn Mobile network (onAvailable) Callback, for: " +
                                mobileDataFrag);
                        // The mobile path handles only the GetServer, PostFile, FilePostedCheck
                        // and LoadPic selectors and "Check". Any other value, including the ""
                        // left after a trigger, ends in flowStops.
                        mMobileNetwork = network;
                        iMobileDataActive = true;
                        if (mobileDataFrag != null) {
                            if (mobileDataFrag.equals("mNetFragGetServer")) {
                                if (!mNetFragGetServer.mDownloading) {
                                    mNetFragGetServer.mNetwork = mMobileNetwork;
                                    mNetFragGetServer.returnType = "StringMobile";
                                    mNetFragGetServer.downloadLocation = "Server";
                                    mNetFragGetServer.mDownloading = true;
                                    logFile("\nTrigger Server Fragment");
                                    mobileDataFrag = "";
                                    mNetFragGetServer.startDownload();
                                } else {
                                    logFile("Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("mNetFragPostFile")) {
                                if (!mNetFragPostFile.mDownloading) {
                                    mNetFragPostFile.mNetwork = mMobileNetwork;
                                    mNetFragPostFile.returnType = "PostResponseFileMobile";
                                    mNetFragPostFile.downloadLocation = "PostFile";
                                    mNetFragPostFile.mDownloading = true;
                                    logFile("\nTrigger PostFile Fragment");
                                    mobileDataFrag = "";
                                    mNetFragPostFile.startDownload();
                                    logFile("\nAfter Trigger PostFile Fragment .startDownload");
                                } else {
                                    logFile("Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("mNetFragFilePostedCheck")) {
                                if (!mNetFragFilePostedCheck.mDownloading) {
                                    mNetFragFilePostedCheck.mNetwork = mMobileNetwork;
                                    mNetFragFilePostedCheck.returnType = "StringMobile";
                                    mNetFragFilePostedCheck.downloadLocation = "CheckIfPosted";
                                    mNetFragFilePostedCheck.mDownloading = true;
                                    logFile("\nTrigger CheckIfPosted Fragment");
                                    mobileDataFrag = "";
                                    mNetFragFilePostedCheck.startDownload();
                                } else {
                                    logFile("Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("mNetFragLoadPic")) {
                                if (!mNetFragLoadPic.mDownloading) {
                                    mNetFragLoadPic.mNetwork = mMobileNetwork;
                                    mNetFragLoadPic.returnType = "BitmapMobile";
                                    mNetFragLoadPic.downloadLocation = "LoadPic";
                                    mNetFragLoadPic.mDownloading = true;
                                    logFile("\nTrigger LoadPic Fragment");
                                    mobileDataFrag = "";
                                    mNetFragLoadPic.startDownload();
                                } else {
                                    logFile("MobileData Not triggered: " + mobileDataFrag);
                                }
                            } else if (mobileDataFrag.equals("Check")) {
                                logFile("\nMobileData is active " + mobileDataFrag);
                                iMobileDataActive = true;
                            } else {
                                logFile("\nNo match for mobileDataFrag: " + mobileDataFrag);
                                // Unlike the Wi-Fi callback, an unmatched selector here stops the
                                // flow. This includes a repeated onAvailable after the selector
                                // was cleared to "".
                                flowStops("At 'No match for mobileDataFrag:' check in " +
                                        "mMobileNetworkCallback (noview)");
                            }
                        }
                    } catch (NullPointerException npe) {
                        logIntroText(" Error in mMobileNetwork Callback:" + npe);
                        npe.printStackTrace();
                    } catch (IOException e) {
                        logIntroText(" Error in mMobileNetwork Callback:" + e);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    try{
                        logFile("\nIn Mobile_Data network (onLosing) Callback:" + maxMsToLive);
                        mMobileNetwork = network;
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLost(Network network) {
                    try{
                        logFile("\nIn Mobile_Data network (onLost) Callback:");
                        // Use iMobileDataActive, not mMobileNetwork, to test for mobile data,
                        // because the field keeps the lost network.
                        iMobileDataActive = false;
                        mMobileNetwork = network;
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
            };
        }
        if (mDefaultNetworkCallback == null) {
            logIntroText("Init Default NetworkCallback:");
            mDefaultNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    try {
                        mDefaultNetwork = network;
                        // Network callbacks arrive on a ConnectivityManager thread, not the main
                        // thread, so UI logging is posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logIntroText("In Default network (onAvailable) Callback: " +
                                        getMySSID());
                            }
                        });
                        // Binding the process sends all sockets that are not opened through a
                        // specific Network over the current default network. Fragments that are
                        // given mWifiNetwork or mMobileNetwork still open connections on those
                        // networks.
                        connMgr.bindProcessToNetwork(network);
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLosing(Network network, int maxMsToLive) {
                    try{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logIntroText("In Default network (onLosing) Callback:");
                            }
                        });
                    } catch (NullPointerException npe){
                        npe.printStackTrace();
                    }
                }
                @Override
                public void onLost(Network network) {
                    try{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                logIntroText("In Default network (onLost) Callback:");
                            }
                        });
                    } catch (NullPointerException npe){
                        logIntroText(" Error in mDefaultNetwork Callback:" + npe);
                        npe.printStackTrace();
                    }
                }
            };
            // Registering the same callback twice throws, which is why registration sits inside
            // the null check.
            connMgr.registerDefaultNetworkCallback(mDefaultNetworkCallback);
        }
    }

    /** sendToServer sends a GET request for the URL dataNET over the given network
     and logs the response text.
    */
    public void sendToServer(Network assignedNet, String dataNET) {
        try {
            String urlString = dataNET;
            HttpURLConnection urlConnection = null;
            URL url = new URL(urlString);

            // Opening the connection through assignedNet sends this request over that network
            // whatever the process is bound to. A null assignedNet ends in the generic catch
            // below.
            urlConnection = (HttpURLConnection) assignedNet.openConnection(url);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // The status code is not checked. For an error status, getInputStream() throws and the
            // failure is only logged.
            urlConnection.getResponseCode();
            InputStream inputStream = urlConnection.getInputStream();

            // Responses are cut to 20000 chars; a 25000-char body keeps only its first 20000 chars
            // in mReturnText.
            int len = 20000;
            if (inputStream != null) {
                String dataIN = readStream(inputStream, len);
                mReturnText = dataIN;
                logFile(mReturnText);
            }
        } catch (Exception e) {
            logIntroText("Caught Connection Exception:" + TAG + e.toString());
        }
    }

    /*set To Mobile Data--------------------------------------------------------------
    Re-registers mMobileNetworkCallback to request the mobile data network.
    */
    public void setToMobileData() {
        if (mMobileNetworkCallback != null) {
            try {
                // requestNetwork throws if the callback is already registered, so it is
                // unregistered first. On the first call it was never registered, and that
                // exception is expected and only logged.
                connMgr.unregisterNetworkCallback(mMobileNetworkCallback);
            } catch (Exception e) {
                logIntroText("mMobileNetworkCallback NEVER REGISTERED: ");
                logIntroText("Still Alive: ");
            }
            logIntroText("Still Alive: ");
            try {
                /* Request Mobile Network */
                logIntroText("Request Mobile Network: ");
                // requestNetwork asks the system to bring up and hold a cellular network until the
                // callback is unregistered. onAvailable then acts on mobileDataFrag.
                connMgr.requestNetwork(mMobileRequest, mMobileNetworkCallback);
            } catch (Exception e) {
                logIntroText("Exception while requesting " +
                        "mMobileNetworkCallback: " + e);
                // A failed request, for example one where mMobileRequest is still null, stops the
                // flow rather than waiting for onAvailable.
                flowStops("\nPostMobile: NO MOBILE NETWORK");
            }
        } else {
            logIntroText("mMobileNetworkCallback is null");
        }
    }

    /*setToWiFiData-----------------------------------------------------------------------------
    Re-registers mWifiNetworkCallback to request the Wifi network.
     */
    public void setToWiFiData() {
        if(mWifiNetworkCallback != null) {
            try {
                // Same unregister-then-request order as setToMobileData, for the same reason.
                connMgr.unregisterNetworkCallback(mWifiNetworkCallback);
            } catch (Exception e) {
                logIntroText("Exception: while unregistering mWiFiNetworkCallback:" + e);
            }
            try {
                logIntroText("RequestWifiNetwork: " + mWiFiRequest.toString());
                connMgr.requestNetwork(mWiFiRequest, mWifiNetworkCallback);
            } catch (Exception e) {
                logIntroText("Exception: while requesting WiFi Network:" + e);
                flowStops("\nPostMobile: NO WIFI NETWORK");
            }
        } else {
            logIntroText("mWifiNetworkCallback is null");
        }
    }

    /**
     * Reads at most maxReadSize chars decoded as UTF-8 and returns them as a String. Anything
     * after that limit is left unread in the stream.
     */
    private String readStream(InputStream stream, int maxReadSize)
            throws IOException {
        String result = null;
        InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
        char[] rawBuffer = new char[maxReadSize];
        int numChars = 0;
        int readSize = 0;

        // Read until the buffer is full or the end of the stream is reached.
        while (numChars < maxReadSize && readSize != -1) {
            // The count from the previous read is added at the top of the next pass. When read
            // returns -1 the loop exits before -1 is added, so numChars stays correct. For
            // example, a 50-char body gives numChars 50, then read returns -1 and the loop ends.
            numChars += readSize;
            // Each read fills only the space left in the buffer. Once the buffer is full, the
            // requested length is 0, read returns 0, and the next check on numChars ends the loop.
            readSize = reader.read(rawBuffer, numChars, rawBuffer.length
                    - numChars);
        }
        if (numChars != -1) {
            // Math.min keeps the length within the buffer, so the String constructor cannot go
            // past rawBuffer.
            numChars = Math.min(numChars, maxReadSize);
            result = new String(rawBuffer, 0, numChars);
        }

        return result;
    }
}
