/*
 * Passes each notification's UUID and bytes on to the receiver's naiveNotificationHandler.
 */
package com.brisafen.boatvideoble

import java.util.UUID

class BleListenerNotification(private val receiver: GoProBle) : (UUID, UByteArray) -> Unit {
    override fun invoke(p0: UUID, p1: UByteArray) {
        receiver.naiveNotificationHandler(p0, p1)
    }
}
