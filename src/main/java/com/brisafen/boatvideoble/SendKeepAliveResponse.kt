/*
 * Hands the query to receivedResponse1, where ReceiveKeepAliveResponse picks it up.
 */
package com.brisafen.boatvideoble

    class SendKeepAliveResponse(private val ble: GoProBle, private val rsp: Response.Query) {
        suspend operator fun invoke() {
            ble.receivedResponse1.send(rsp)
        }
    }
