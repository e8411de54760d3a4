/*
 * Holds optional callbacks that Wifi invokes when its requested network connects or drops.
 */
package com.brisafen.boatvideoble.network

import android.net.Network

class WifiEventListener {
    var onConnect: ((Network)->Unit)? = null
    var onDisconnect: ((Network?)->Unit)? = null

}
