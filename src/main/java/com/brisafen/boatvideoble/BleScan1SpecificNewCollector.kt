/*
 * Handles each BLE scan result by logging progress, pausing the scan every ten results and setting
 * the expected Wi-Fi SSID for some known device names. It then checks the device against the
 * bonded set. If the device is bonded, it claims a slot in DataStore.cameraName, sends the device
 * on the channel and records the slot in index. State is shared through the caller's Ref holders
 * and the DataStore arrays.
 */
package com.brisafen.boatvideoble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import com.brisafen.boatvideoble.network.Bluetooth
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class BleScan1SpecificNewCollector(
    private val message: Ref.ObjectRef<String>,
    private val scanCount: Ref.IntRef, // Incremented on every scan result
    private val ble: Bluetooth,
    private val scanResults: MutableSharedFlow<ScanResult>, // for stopScan
    private val expectedSSID: Ref.ObjectRef<String>,
    private val foundDevice: Ref.ObjectRef<String>,
    private val pairedDevices: Set<BluetoothDevice>?,
    private val indexIn: Int,
    private val foundOne: Ref.BooleanRef,
    private val deviceChannel: Channel<BluetoothDevice>,
    private val index: Ref.IntRef,
) : FlowCollector<ScanResult> {


    override suspend fun emit(scanResult: ScanResult) {
        // The count is printed before the increment below, so the first result shows 0. The
        // DataStore name arrays need at least six entries.
        message.element += " \nFound SCount (" + (scanCount.element) + ") " + scanResult.device.name + " , Already: " +
                DataStore.cameraBondedName[0] + ", " + DataStore.cameraBondedName[1] + ", " +
                DataStore.cameraBondedName[2] + ", " + DataStore.cameraBondedName[3] + ", " +
                DataStore.cameraBondedName[4] + ", " + DataStore.cameraBondedName[5]

        DataStore.message = message.element // Progress report

        // Stops the scan on the 10th, 20th, 30th result and so on.
        scanCount.element++
        if (scanCount.element % 10 == 0) {  // Stop scanning every 10 results
            message.element += " STOP SCAN AFTER 10 LOOPS RETURN "
            DataStore.message = message.element
            ble.stopScan(scanResults)
        }

        // The names are distinct, so at most one of these three checks matches. If none matches,
        // expectedSSID keeps its earlier value, and the stored value includes the surrounding
        // double quotes.
        if (scanResult.device.name == "GoPro 2965") {
            expectedSSID.element = "\"CSR00001\""
            message.element += " Wifi?: " + expectedSSID.element
        }

        if (scanResult.device.name == "GoPro 8422") {
            expectedSSID.element = "\"SHORT003\""
            message.element += " Wifi?: " + expectedSSID.element
        }

        if (scanResult.device.name == "GoPro 7540") {
            expectedSSID.element = "\"Grc1HERO10\""
            message.element += " Wifi\$: " + expectedSSID.element
        }

        // This runs for every result, even unbonded ones, because it comes before the bonded
        // checks.
        foundDevice.element = scanResult.device.name

        if (pairedDevices == null) {
            message.element += "No Bonded devices: " + scanResult.device.name + " "
            return
        }

        // Bonding is matched by hardware address, not by name.
        if (!pairedDevices.any { it.address == scanResult.device.address }) {
            message.element += "Device not in paired list: " + scanResult.device.name
            return
        }

        if (indexIn != -1) { // Passed an index
            // This branch only captures when indexIn is 0; any other index reaches the else branch
            // and returns.
            if ((indexIn == 0) && DataStore.cameraName[indexIn].isEmpty() && (DataStore.cameraBondedName[indexIn] == scanResult.device.name)) {
                DataStore.cameraName[indexIn] = scanResult.device.name
                // send may suspend until the channel has room or a receiver.
                deviceChannel.send(scanResult.device)
                index.element = indexIn
                message.element += " Captured index=" + indexIn + " "
            } else { // Device already channeled or matching index
                message.element += "Device already channeled, or a matching index: " + indexIn + "  " + scanResult.device.name + " vs Bonded: " +
                        DataStore.cameraBondedName[0] + " , " + DataStore.cameraBondedName[1] + " ," + DataStore.cameraBondedName[2] + " vs Channeled: " +
                        DataStore.cameraName[0] + " , " + DataStore.cameraName[1] + " ," + DataStore.cameraName[2]
                return
            }
        } else { // LOOK FOR FIRST NOT ALREADY FOUND
            // Search mode: once foundOne is true, no further slot is claimed until the caller
            // clears it.
            for (c in 0..5) {
                // scanCount is already incremented here. After more than 10 results a filled slot
                // can be claimed again, so at count 11 a match on a non-empty cameraName[2] is
                // recaptured.
                if ((!foundOne.element) && (DataStore.cameraBondedName[c] == scanResult.device.name) && (DataStore.cameraName[c].isEmpty() || (scanCount.element > 10))) {
                    DataStore.cameraName[c] = scanResult.device.name
                    foundOne.element = true
                    deviceChannel.send(scanResult.device)
                    index.element = c
                    message.element += " Captured index= " + c + " "
                }
            }
        } // LOOKING FOR NEW

    } // emit

}
