/*
 * Suspends until receivedResponse yields its next response, then returns it.
 */
package com.brisafen.boatvideoble

class GetStatusSettingsLambda(private val ble: GoProBle) {
        suspend operator fun invoke(): Response<*> {
            return ble.receivedResponse.receive()
        }
}
