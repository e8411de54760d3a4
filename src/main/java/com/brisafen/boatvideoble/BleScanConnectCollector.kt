package com.brisafen.boatvideoble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that appends each scanned name to a shared message and passes on only devices whose
 * address is in the paired set.
 */
class BleScanConnectCollector(
    private val message: Ref.ObjectRef<String>,
    private val expectedSSID: Ref.ObjectRef<String>,
    private val pairedDevices: Set<BluetoothDevice>?,
    private val deviceChannel: Channel<BluetoothDevice>,
) : FlowCollector<ScanResult> {

    override suspend fun emit(scanResult: ScanResult) {
        // Record the device name and forward the device to the channel when paired devices exist

        message.element += scanResult.device.name + " "
        if (scanResult.device.name == "GoPro 8422") {
            expectedSSID.element = "\"SHORT003\""
        }
        // A null paired set forwards nothing; an empty set also forwards nothing, since any() is
        // false.
        pairedDevices?.let { // If there are no paired devices then ignore.
            if (pairedDevices.any { it.address == scanResult.device.address }) {
                // send suspends while the channel cannot accept, which pauses collection of later
                // results.
                deviceChannel.send(scanResult.device)
            } // send
        } // let
    }

}
