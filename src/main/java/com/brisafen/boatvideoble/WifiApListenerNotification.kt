/*
 * Callback that passes each notification's UUID and bytes to naiveNotificationHandler.
 */
package com.brisafen.boatvideoble

import java.util.UUID

class WifiApListenerNotification(private val receiver: GoProBle) : (UUID, UByteArray) -> Unit {
    override fun invoke(p0: UUID, p1: UByteArray) {
        receiver.naiveNotificationHandler(p0, p1)
    }
}
