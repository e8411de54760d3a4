package com.brisafen.boatvideoble

import android.util.Log

// Connects to the camera's Wi-Fi at the given index; failures are logged and appended to the message.
class ConnectGoProWifiLambda(private val appContainer: AppContainer,
                                private val index: Int) {
    /**
     * Looks up the SSID and password at call time, so later edits to DataStore at this index are
     * used. Any exception from connect is caught here.
     */
    suspend operator fun invoke() {
        try {
            appContainer.wifi.connect(
                DataStore.cameraSSID[index],
                DataStore.cameraPass[index]
            )
        } catch (e: Exception) {
            // Adds to the existing message rather than replacing it.
            DataStore.message +=
                ("Connect to ${DataStore.cameraSSID[index]} FAILED")
            Log.d("BLE-WIFI", "Failed to Connect Exception: ${e}")
        }
    }
}
