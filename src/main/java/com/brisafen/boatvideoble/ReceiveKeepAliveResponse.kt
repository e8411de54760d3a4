/*
 * Suspends until receivedResponse1 yields the next keep-alive query response.
 */
package com.brisafen.boatvideoble

class ReceiveKeepAliveResponse(private val ble: GoProBle) {
    suspend operator fun invoke(): Response.Query {
        return ble.receivedResponse1.receive()
    }
}
