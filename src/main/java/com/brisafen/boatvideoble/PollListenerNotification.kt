package com.brisafen.boatvideoble

import java.util.UUID

/** Notification listener that passes polling notifications on to the resolution polling handler. */
class PollListenerNotification(
    private val ble: GoProBle,
) : (UUID, UByteArray) -> Unit {
    override fun invoke(p0: UUID, p1: UByteArray) {
        GoProBle.resolutionPollNotificationHandler(
            ble,
            p0,
            p1
        )
    }
}
