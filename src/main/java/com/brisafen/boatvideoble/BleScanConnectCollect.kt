/*
 * Collects scan results into a BleScanConnectCollector that shares the caller's message, SSID
 * holder and device channel. Collection suspends until the coroutine is cancelled.
 */
package com.brisafen.boatvideoble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun bleScanConnectCollect(
    scanResults: MutableSharedFlow<ScanResult>,
    message: Ref.ObjectRef<String>,
    expectedSSID: Ref.ObjectRef<String>,
    pairedDevices: Set<BluetoothDevice>?,
    deviceChannel: Channel<BluetoothDevice>,
) {
    scanResults.collect(
        BleScanConnectCollector(message, expectedSSID, pairedDevices, deviceChannel))
}
