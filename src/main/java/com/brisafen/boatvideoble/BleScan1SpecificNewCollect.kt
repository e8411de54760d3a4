/*
 * Collects BLE scan results into a BleScan1SpecificNewCollector. It first appends a progress note
 * to the shared message and mirrors it to DataStore.message. The caller's Ref holders go to the
 * collector, so its updates to counters, flags and SSID stay visible to the caller.
 */
package com.brisafen.boatvideoble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.brisafen.boatvideoble.network.Bluetooth
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun bleScan1SpecificNewCollect(
    message: Ref.ObjectRef<String>,
    scanResults: MutableSharedFlow<ScanResult>, // for stopScan
    scanCount: Ref.IntRef, // Count of received scan results
    ble: Bluetooth,
    expectedSSID: Ref.ObjectRef<String>,
    foundDevice: Ref.ObjectRef<String>,
    pairedDevices: Set<BluetoothDevice>?,
    indexIn: Int,
    foundOne: Ref.BooleanRef,
    deviceChannel: Channel<BluetoothDevice>,
    index: Ref.IntRef,
) {
    message.element += " Collect scanResults"
    DataStore.message = message.element

    // Collecting a SharedFlow never completes normally, so this call suspends until the
    // surrounding coroutine is cancelled or the collector throws.
    scanResults.collect(
        BleScan1SpecificNewCollector(message, scanCount, ble, scanResults, expectedSSID,
            foundDevice, pairedDevices, indexIn, foundOne, deviceChannel, index))
}
