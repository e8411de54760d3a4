package com.brisafen.boatvideoble.stubs

import java.io.File
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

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

    /** Stopping a recording saves it as a new clip. */
    @Volatile var recording = false
        set(value) {
            if (value && !field) recordingSince = clock()
            if (field && !value) clips.add(0, saveClip((clips.maxOfOrNull { it.number } ?: 0) + 1, recordingSince, clock()))
            field = value
        }
    private var recordingSince = 0L
    @Volatile var apOn = false
    @Volatile var asleep = false
    @Volatile var keepAlives = 0
    @Volatile var battery = 87

    /** Its clock runs this many ms off the host's until set_date_time sets it. */
    @Volatile var clockOffset = 0L
    fun clock(): Long = System.currentTimeMillis() + clockOffset

    /** Setting id -> value id: 2 resolution (1: 4K), 3 frames per second (8: 30), 121 lens (0: wide),
     *  122 photo lens (19: wide), 128 mode (12: video), 135 stabilisation (100: on), 143 direction (0: front). */
    val settings: MutableMap<Int, Int> = ConcurrentHashMap(mapOf(2 to 1, 3 to 8, 121 to 0, 122 to 19,
        128 to 12, 135 to 100, 143 to 0))

    /** Status id -> value, read off the state: 1 battery present, 2 battery bars, 8 busy (recording),
     *  10 encoding, 69 AP on, 70 battery %. */
    fun statuses(): Map<Int, Int> = mapOf(1 to 1, 2 to battery * 3 / 100, 8 to (if (recording) 1 else 0),
        10 to (if (recording) 1 else 0), 69 to (if (apOn) 1 else 0), 70 to battery)

    /** A clip on its card: [folder]'s GX01nnnn.MP4 and its low-res GL01nnnn.LRV; times in ms. */
    class Clip(val number: Int, val created: Long, val modified: Long) {
        val mp4 get() = "GX01%04d.MP4".format(number)
        val lrv get() = "GL01%04d.LRV".format(number)
    }

    /** Its card's clip folder. */
    val folder = File("target/gopro-$number/DCIM/113GOPRO")

    /** The clips it holds, newest first; on first use the card is emptied and gets seven clips of the
     *  last week (hours ago below), so some are recent and some older than four days. */
    val clips: MutableList<Clip> by lazy {
        folder.deleteRecursively()
        folder.mkdirs()
        val now = clock()
        CopyOnWriteArrayList(listOf(1, 6, 20, 30, 52, 100, 150).mapIndexed { i, hours ->
            val end = now - hours * 3_600_000L
            saveClip(7 - i, end - (20 + 10 * i) * 1000L, end)
        })
    }

    /** Writes a clip's bytes (4 KB and 256 a second of recording, a quarter of that for the LRV). */
    private fun saveClip(n: Int, created: Long, modified: Long): Clip {
        val clip = Clip(n, created, modified)
        val bytes = ByteArray(4096 + ((modified - created) / 1000 * 256).toInt()).also { Random(n.toLong()).nextBytes(it) }
        File(folder, clip.mp4).apply { writeBytes(bytes) }.setLastModified(modified)
        File(folder, clip.lrv).apply { writeBytes(bytes.copyOf(bytes.size / 4)) }.setLastModified(modified)
        return clip
    }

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
