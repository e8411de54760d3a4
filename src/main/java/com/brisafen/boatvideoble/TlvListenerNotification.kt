/*
 * Callback that passes each notification's UUID and bytes to tlvResponseNotificationHandler.
 */
package com.brisafen.boatvideoble

import java.util.UUID

class TlvListenerNotification(private val receiver: GoProBle) : (UUID, UByteArray) -> Unit {
    override fun invoke(p0: UUID, p1: UByteArray) {
        receiver.tlvResponseNotificationHandler(p0, p1)
    }
}
