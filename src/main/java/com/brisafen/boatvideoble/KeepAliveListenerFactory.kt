package com.brisafen.boatvideoble

import com.brisafen.boatvideoble.network.BleEventListener

// Builds a listener that forwards BLE notifications to the keep-alive polling handler.
class KeepAliveListenerFactory(private val ble: GoProBle) : () -> BleEventListener {
    override fun invoke(): BleEventListener {
        // Creates a fresh listener on each call. Only onNotification is set, and notifications go
        // to the keep-alive handler along with this ble.
        return BleEventListener().apply {
            onNotification = { characteristic, data ->
                keepAliveNotificationHandler(ble, characteristic, data)
            }
        }
    }
}
