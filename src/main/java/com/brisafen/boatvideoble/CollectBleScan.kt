/*
 * Reads BLE scan results and sorts each advertised name into the bonded or unbonded list, checking
 * it against DataStore.cameraBondedName and logging progress to DataStore.message. When a bonded
 * camera is seen, its slot is marked in range across the DataStore arrays and ble.cActive, the
 * scan is stopped, and the device is sent on deviceChannel, where receiveDeviceAddress reads it.
 * The caller owns the Ref holders, which carry the scan count and the chosen device out of the
 * collector. A second check on every result also stops the scan once enough results have been
 * seen.
 */
package com.brisafen.boatvideoble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.util.Log

import com.brisafen.boatvideoble.network.Bluetooth

import java.util.Vector

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun collectBleScan(
    ble: GoProBle,
    scanResults: MutableSharedFlow<ScanResult>,
    foundUnBonded: Vector<String>,
    foundBonded: Vector<String>,
    scanCount: Ref.IntRef,
    foundDevice: Ref.ObjectRef<BluetoothDevice?>,
    bluetooth: Bluetooth,
    deviceChannel: Channel<BluetoothDevice>
) {
    scanResults.collect { result ->
        val deviceName = result.device.name
        // A name already in either list is only logged as a repeat, so each name is classified
        // once per scan.
        if (deviceName in foundUnBonded
            || deviceName in foundBonded
        ) {
            DataStore.message += "DSR"
        } else {
            if (deviceName !in DataStore.cameraBondedName) {
                DataStore.message += " \nFound GoPro at count (${scanCount.element}), [$deviceName] Not already bonded"
                foundUnBonded.add(deviceName)
            } else {
                foundBonded.add(deviceName)
                // Only the first bonded device is kept as the chosen one; later bonded names are
                // listed and marked but not chosen.
                if (foundDevice.element == null) {
                    foundDevice.element = result.device
                }

                DataStore.message += " \nBonded GoPro at count (${scanCount.element}) Set ACTIVEindex [${DataStore.cameraBondedName.indexOf(deviceName)}], [$deviceName] In Range"

                // indexOf cannot return -1 here, because this branch needs the name to be in
                // cameraBondedName. The same slot index is used for all four arrays.
                DataStore.cameraBondedInRange[DataStore.cameraBondedName.indexOf(
                    deviceName
                )] = true
                DataStore.cameraActive[DataStore.cameraBondedName.indexOf(
                    deviceName
                )] = ""
                DataStore.cameraConnectStatus [DataStore.cameraBondedName.indexOf(
                    deviceName
                )] = 0

                ble.cActive[DataStore.cameraBondedName.indexOf(deviceName)] = true


                //cancel scan after first is found
                Log.d(
                    "BLE",
                    "Stop Scan"
                )
                bluetooth.stopScan(scanResults).run {
                    if (isSuccess) DataStore.message += "-Success"
                    if (exceptionOrNull() != null) DataStore.message += "-Failed"
                }
                DataStore.funStat[ble.BLE_SCAN] =
                    "Completed: (${ble.loopCountQueue}) after 5 Loops"

                foundDevice.element?.let { goodDevice ->
                    deviceChannel.send(goodDevice)
                }
            }
        }
        // Counts 0 and 1 never stop the scan. At a count of 5 or 10 it stops, and so it does once
        // five bonded names are listed.
        if (scanCount.element > 1 && ((scanCount.element % 5 == 0) || (foundBonded.size >= 5))) {
            DataStore.message += " STOP SCAN AFTER 1 BONDED or 5 OVERALL DEVICES IDENTIFIED "
            Log.d(
                "BLE",
                "Stop Scan"
            )
            bluetooth.stopScan(scanResults).run {
                if (isSuccess) DataStore.message += "-Success"
                if (exceptionOrNull() != null) DataStore.message += "-Failed"
            }
            DataStore.funStat[ble.BLE_SCAN] =
                "Completed: (${ble.loopCountQueue}) after 5 Loops"

            // If a device was chosen earlier, it is sent on the channel again here, even if it was
            // already sent by the bonded branch.
            foundDevice.element?.let { goodDevice ->

                deviceChannel.send(goodDevice)
            }
        }
        scanCount.element++


    }
}
