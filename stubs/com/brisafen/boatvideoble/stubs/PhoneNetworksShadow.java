package com.brisafen.boatvideoble.stubs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.NetworkSpecifier;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's networks (the device's part): a Wi-Fi and a mobile network that the phone
 * brings up when the app asks for one. A request for a camera's Wi-Fi (its SSID in the request) is
 * met only while that camera's AP is on; the phone then joins it and the camera's HTTP side answers.
 */
@Implements(ConnectivityManager.class)
public class PhoneNetworksShadow extends ShadowConnectivityManager {
    /** The boat's internet Wi-Fi the phone starts on. */
    public static final String INTERNET_SSID = "BoatNet";
    public static final Network WIFI = ShadowNetwork.newInstance(100);
    public static final Network MOBILE = ShadowNetwork.newInstance(101);

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
        if (getNetworkCallbacks().contains(callback)) // as on a phone: one request a callback at a time
            throw new IllegalArgumentException("NetworkCallback was already registered");
        super.requestNetwork(request, callback);
        if (request.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            available(callback, MOBILE);
            return;
        }
        NetworkSpecifier specifier = request.getNetworkSpecifier();
        String ssid = specifier instanceof WifiNetworkSpecifier
                ? ((WifiNetworkSpecifier) specifier).ssidPatternMatcher.getPath() : null;
        if (ssid == null) {
            available(callback, WIFI);
            return;
        }
        for (GoProCamera camera : GoProCamera.Companion.getCameras().values()) {
            if (camera.getSsid().equals(ssid) && camera.getApOn() && !camera.getAsleep()) {
                GoProCameraHttp.INSTANCE.serve(camera);
                joined(ssid);
                available(callback, WIFI);
                return;
            }
        }
        if (ssid.equals(INTERNET_SSID)) {
            joined(ssid);
            available(callback, WIFI);
            return;
        }
        // no such network: the phone's dialog ends without one and releases the request
        unregisterNetworkCallback(callback);
        new Handler(Looper.getMainLooper()).post(callback::onUnavailable);
    }

    @Implementation
    @Override
    protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback) {
        super.registerDefaultNetworkCallback(callback);
        available(callback, WIFI);
    }

    /** The phone's Wi-Fi is now on the network named ssid. */
    public static void joined(String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static void available(ConnectivityManager.NetworkCallback callback, Network network) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAvailable(network));
    }
}
