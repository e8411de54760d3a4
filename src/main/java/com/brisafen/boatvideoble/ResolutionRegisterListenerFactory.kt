/*
 * Builds a fresh BleEventListener whose notifications go to
 * GoProBle.resolutionRegisterNotificationHandler. That handler assembles query-response packets
 * and sends the finished answer to receivedResponse1. performKeepAlive creates one per slot, and
 * exchange keeps it registered only for the register exchange.
 */
package com.brisafen.boatvideoble

import com.brisafen.boatvideoble.network.BleEventListener

import java.util.UUID

/** Helper lambda that creates a [BleEventListener] forwarding notifications to the registering handler. */
class ResolutionRegisterListenerFactory(
    private val ble: GoProBle,
) : () -> BleEventListener {
    override fun invoke(): BleEventListener {
        return BleEventListener().apply {
            onNotification = {
                p0: UUID, p1: UByteArray ->
                GoProBle.resolutionRegisterNotificationHandler(
                    ble,
                    p0,
                    p1
                )
            }
        }
    }
}
