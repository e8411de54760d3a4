/*
 * Builds the app container from a Context, creating the Bluetooth instance through
 * Bluetooth.getInstance and a Wifi object at construction.
 */
package com.brisafen.boatvideoble

import android.content.Context

import com.brisafen.boatvideoble.network.Bluetooth
import com.brisafen.boatvideoble.network.Wifi

class AppContainerImpl(override val applicationContext: Context) : AppContainer {

    override var ble: Bluetooth? = Bluetooth.getInstance(applicationContext)


    override val wifi: Wifi = Wifi(applicationContext)

}
