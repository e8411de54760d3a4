package com.brisafen.boatvideoble

import android.content.Context

import com.brisafen.boatvideoble.network.Bluetooth
import com.brisafen.boatvideoble.network.Wifi

/**
 * Dependency Injection container at the application level.
 */
interface AppContainer {

    val wifi : Wifi

    /**
     * Nullable and mutable, so callers must handle a missing Bluetooth instance and may replace
     * it.
     */
    var ble: Bluetooth?

    val applicationContext: Context

}
