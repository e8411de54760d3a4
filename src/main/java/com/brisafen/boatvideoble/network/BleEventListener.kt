package com.brisafen.boatvideoble.network

import java.util.UUID

class BleEventListener {
    var onNotification: ((UUID, UByteArray) -> Unit)? = null
}
