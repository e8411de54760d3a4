/*
 * Joins a Wi-Fi network by SSID, reading the password reference at invoke time so later updates
 * apply; failures are logged and appended to the message.
 */
package com.brisafen.boatvideoble

import android.util.Log
import kotlin.jvm.internal.Ref

class ConnectInternetWifiLambda(private val appContainer: AppContainer,
                                private val ssid: String,
                                private val pass: Ref.ObjectRef<String>) {
    suspend operator fun invoke() {
        try {
            appContainer.wifi.connect(ssid, pass.element)
        } catch (e: Exception) {
            DataStore.message +=
                "Connect to ${ssid} FAILED"
            Log.d("BLE-WIFI", "Failed to Connect (${ssid}) Exception: ${e}")
        }
    }
}
