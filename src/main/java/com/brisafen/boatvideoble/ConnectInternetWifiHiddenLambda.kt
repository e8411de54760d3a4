/*
 * Joins a hidden Wi-Fi network by SSID, reading the password from the shared reference only when
 * invoked, so later updates apply. Any exception is caught, logged, and appended to the message.
 */
package com.brisafen.boatvideoble

import android.util.Log
import kotlin.jvm.internal.Ref

class ConnectInternetWifiHiddenLambda(private val appContainer: AppContainer,
                                      private val ssid: String,
                                      private val pass: Ref.ObjectRef<String>) {
    suspend operator fun invoke() {
        try {
            appContainer.wifi.connectHidden(ssid, pass.element)
        } catch (e: Exception) {
            DataStore.message +=
                "Connect to ${ssid} FAILED"
            Log.d("BLE-WIFI", "Failed to Connect Hidden (${ssid}) Exception: ${e}")
        }
    }
}
