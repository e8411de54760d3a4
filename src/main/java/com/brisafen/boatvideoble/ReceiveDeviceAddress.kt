/*
 * Suspends until a device arrives on deviceChannel, then returns its address.
 */
package com.brisafen.boatvideoble

import android.bluetooth.BluetoothDevice

import kotlinx.coroutines.channels.Channel

suspend fun receiveDeviceAddress(deviceChannel: Channel<BluetoothDevice>): String {
    return deviceChannel.receive().address
}
