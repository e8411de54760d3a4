/*
 * Suspends until the next response bytes arrive on ble.receivedData, then returns them.
 */
package com.brisafen.boatvideoble

suspend fun receiveBleResponse(ble: GoProBle): UByteArray {
    return ble.receivedData.receive()
}
