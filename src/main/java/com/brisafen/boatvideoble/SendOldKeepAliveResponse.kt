package com.brisafen.boatvideoble

/** Helper function that forwards a keepalive query response to [GoProBle.receivedResponse1]. */
internal class SendOldKeepAliveResponse(
    private val ble: GoProBle,
    private val rsp: Response.Query,
    ) {
    /** Helper function that forwards a keepalive query response to [GoProBle.receivedResponse1]. */
    public suspend operator fun invoke() {
        // Forward the response to the channel
        ble.receivedResponse1.send(rsp)
    }
}
