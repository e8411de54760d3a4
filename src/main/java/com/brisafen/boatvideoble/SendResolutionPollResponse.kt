package com.brisafen.boatvideoble

/** Helper function that forwards a [Response.Query] to [GoProBle.receivedResponse1]. */
internal class SendResolutionPollResponse(
    private val ble: GoProBle,
    private val rsp: Response.Query,
    ) {
    /** Helper function that forwards a [Response.Query] to [GoProBle.receivedResponse1]. */
    public suspend operator fun invoke() {
        // Forward the query response to the channel
        ble.receivedResponse1.send(rsp)
    }
}
