package com.brisafen.boatvideoble

import com.brisafen.boatvideoble.network.BleEventListener

// Builds a listener that forwards BLE notifications to the old keep-alive polling handler.
class OldKeepAliveListenerFactory(private val ble: GoProBle) : () -> BleEventListener {
    override fun invoke(): BleEventListener {
        // Creates a new listener on every call. Notifications go to the old resolution-polling
        // handler instead of the newer one.
        return BleEventListener().apply {
            onNotification = { characteristic, data ->
                oldKeepAliveNotificationHandler(ble, characteristic, data)
            }
        }
    }
}
