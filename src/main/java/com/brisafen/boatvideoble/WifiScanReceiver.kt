/*
 * Receives Wi-Fi scan-results broadcasts and routes them by the EXTRA_RESULTS_UPDATED flag. When
 * the flag is true, the manager's fresh results are copied into the ref that GoProBle reads.
 * Otherwise only a failure note is logged and the older results stay. GoProBle.getInternetWifi
 * registers one instance.
 */
package com.brisafen.boatvideoble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

import kotlin.jvm.internal.Ref

/** Implement a [BroadcastReceiver]'s onReceive */
class WifiScanReceiver(
    private val appContainer: AppContainer,
    private val results: Ref.ObjectRef<List<ScanResult>>,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra defaults to false, so it is handled as a failure.
        val success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false)
        if (success) {
            GoProBle.scanWifiScanSuccess(results, appContainer)
        } else {
            // scan failure handling
            GoProBle.scanWifiScanFailure(results, appContainer)
        }
    }
}
