/*
 * Delivers one assembled register answer to receivedResponse1, where performKeepAlive waits for
 * it.
 */
package com.brisafen.boatvideoble

internal class SendResolutionRegisterResponse(
    private val ble: GoProBle,
    private val rsp: Response.Query,
) {
    public suspend operator fun invoke() {
        ble.receivedResponse1.send(rsp)
    }
}
