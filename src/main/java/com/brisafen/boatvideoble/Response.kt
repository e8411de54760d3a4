package com.brisafen.boatvideoble

/**
 * A GoPro BLE answer put together from its packets. A start packet's header gives the length:
 * general (bits 6-5 = 00, 5-bit length), extended 13-bit (01) or extended 16-bit (10); continuation
 * packets have bit 7 set. The message is [id][status][payload].
 */
open class Response<T> {
    var id = 0
    var status = 0
    var data: T? = null
        protected set
    protected var bytes = UByteArray(0)
    private var remaining = 0

    /** True only once every byte the start header announced is in. */
    val isReceived get() = bytes.isNotEmpty() && remaining == 0

    fun accumulate(packet: UByteArray) {
        val h = packet[0].toInt()
        val start = when {
            h and 0x80 != 0 -> 1
            h shr 5 == 0 -> { remaining = h and 0x1F; 1 }
            h shr 5 == 1 -> { remaining = ((h and 0x1F) shl 8) or packet[1].toInt(); 2 }
            else -> { remaining = (packet[1].toInt() shl 8) or packet[2].toInt(); 3 }
        }
        if (h and 0x80 == 0) bytes = UByteArray(0)
        val payload = packet.copyOfRange(start, packet.size).take(remaining).toUByteArray()
        bytes += payload
        remaining -= payload.size
    }

    open fun parse() {
        id = bytes[0].toInt()
        status = bytes[1].toInt()
    }

    /** Answer to a query (0x12/0x13 get, 0x52/0x53 register, 0x92/0x93 push): TLVs [id][len][value]. */
    class Query : Response<Map<Int, UByteArray>>() {
        override fun parse() {
            super.parse()
            val map = mutableMapOf<Int, UByteArray>()
            var i = 2
            while (i + 1 < bytes.size) {
                val len = bytes[i + 1].toInt()
                map[bytes[i].toInt()] = bytes.copyOfRange(i + 2, minOf(i + 2 + len, bytes.size))
                i += 2 + len
            }
            data = map
        }
    }
}
