package com.brisafen.boatvideoble.stubs

import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for a device: the state of one GoPro camera (no real camera here). Its BLE side,
 * GoProCameraBle, and its HTTP side serve this one state; [cameras] lets each side find it.
 */
class GoProCamera(
    /** The four digits of its BLE name "GoPro nnnn". */
    val number: String,
    val address: String,
    val ssid: String = "GP$number",
    val password: String = "pass$number",
) {
    val name: String get() = "GoPro $number"

    @Volatile var recording = false
    @Volatile var apOn = false
    @Volatile var asleep = false
    @Volatile var keepAlives = 0
    @Volatile var battery = 87

    /** Setting id -> value id: 2 resolution (1: 4K), 3 frames per second (8: 30), 121 lens (0: wide). */
    val settings: MutableMap<Int, Int> = ConcurrentHashMap(mapOf(2 to 1, 3 to 8, 121 to 0))

    /** Status id -> value, read off the state: 1 battery present, 2 battery bars, 8 busy, 10 encoding,
     *  69 AP on, 70 battery %. */
    fun statuses(): Map<Int, Int> = mapOf(1 to 1, 2 to battery * 3 / 100, 8 to 0,
        10 to (if (recording) 1 else 0), 69 to (if (apOn) 1 else 0), 70 to battery)

    fun sleep() {
        recording = false
        apOn = false
        asleep = true
    }

    init {
        cameras[address] = this
    }

    companion object {
        /** Every camera made, by BLE address. */
        val cameras: MutableMap<String, GoProCamera> = ConcurrentHashMap()

        fun byName(name: String): GoProCamera? = cameras.values.firstOrNull { it.name == name }
    }
}
