/*
 * Suspends for the next receivedResponse item and returns only its data.
 */
package com.brisafen.boatvideoble

class GetStatusStatusesLambda(private val ble: GoProBle) {
    suspend operator fun invoke(): Any? {
        return ble.receivedResponse.receive().data
    }
}
