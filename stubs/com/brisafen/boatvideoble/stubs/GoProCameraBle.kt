/*
 * Link catches every write the app makes and drops it unanswered while the camera is out of range,
 * asleep or disconnected. A write to AP_POWER sets the AP at once; assemble joins any other write
 * from its packets, then passes it to received. received routes the whole message by
 * characteristic to command, setting or query, and send notifies the reply. It then pushes each
 * registered setting or status whose value changed, and disconnects if the camera fell asleep. A
 * notification goes out only on a characteristic whose CCCD the app has enabled.
 */
package com.brisafen.boatvideoble.stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * Stand-in for a device: the BLE side of a GoPro camera (no real camera here), played under
 * Robolectric's Bluetooth shadows. It advertises service 0xFEA6 under "GoPro nnnn", can be bonded,
 * accepts the GATT connection, offers the Wi-Fi AP and control-and-query services, and answers each
 * write from its [GoProCamera] state with notifications in the BLE packet format.
 * Hook: ShadowBluetoothDevice's GATT connection interceptor; the stand-in puts its own callback
 * between ShadowBluetoothGatt and the app's callback, so it sees each write, read and CCCD write.
 * The host enables the Bluetooth adapter first.
 */
class GoProCameraBle(val camera: GoProCamera) : ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private val adapter: BluetoothAdapter
        get() = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter

    val device: BluetoothDevice = adapter.getRemoteDevice(camera.address).also {
        shadowOf(it).setName(camera.name)
        shadowOf(it).setGattConnectionInterceptor(this)
    }

    @Volatile var inRange = false
        private set

    /** Pairs the phone with the camera: it shows among the adapter's bonded devices. */
    fun bond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices.orEmpty() + device)
    }

    /** The camera comes in range: the phone's LE scans see its advertisement. */
    fun putInRange() {
        inRange = true
        val name = camera.name.toByteArray()
        val advertisement = byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0xA6.toByte(), 0xFE.toByte(),
            (name.size + 1).toByte(), 0x09) + name
        shadowOf(adapter.bluetoothLeScanner)
            .addScanResult(ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, System.nanoTime()))
    }

    override fun onNewGattConnection(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val link = Link(gatt, shadow.gattCallback)
        link.services.forEach(shadow::addDiscoverableService)
        link.services.flatMap { it.characteristics }.filter { it.properties and PROPERTY_NOTIFY != 0 }
            .forEach(shadow::allowCharacteristicNotification)
        shadow.setGattCallback(link)
        if (inRange) {
            camera.asleep = false // a BLE connection wakes the camera
            shadow.notifyConnection(camera.address)
        }
    }

    /** One GATT connection: the camera's side of it, between the shadow and the app's callback. */
    private inner class Link(val gatt: BluetoothGatt, val app: BluetoothGattCallback) : BluetoothGattCallback() {
        val services = listOf(
            service(WIFI_AP_SERVICE, AP_SSID to (PROPERTY_READ or PROPERTY_WRITE),
                AP_PASSWORD to (PROPERTY_READ or PROPERTY_WRITE), AP_POWER to PROPERTY_WRITE),
            service(CONTROL_SERVICE, COMMAND to PROPERTY_WRITE, COMMAND_RESPONSE to PROPERTY_NOTIFY,
                SETTINGS to PROPERTY_WRITE, SETTINGS_RESPONSE to PROPERTY_NOTIFY,
                QUERY to PROPERTY_WRITE, QUERY_RESPONSE to PROPERTY_NOTIFY))
        private val notifying = mutableSetOf<UUID>()
        private val pushSettings = mutableSetOf<Int>()
        private val pushStatuses = mutableSetOf<Int>()
        private var incoming = ByteArray(0)
        private var expected = 0

        private val answering get() = inRange && !camera.asleep && shadowOf(gatt).isConnected

        /**
         * Only these three callbacks and the descriptor write, characteristic read and
         * characteristic write reach the app's callback. Any other callback the shadow raises,
         * such as an RSSI read, falls into BluetoothGattCallback's empty defaults and is lost,
         * unlike Android, which hands every callback to the app.
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(gatt, mtu, status)

        @Suppress("DEPRECATION")
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (!answering) return
            val uuid = descriptor.characteristic.uuid
            if (descriptor.value contentEquals BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) notifying += uuid
            else notifying -= uuid
            app.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic,
                                          value: ByteArray, status: Int) {
            if (!answering) return
            val now = when (characteristic.uuid) {
                AP_SSID -> camera.ssid.toByteArray()
                AP_PASSWORD -> camera.password.toByteArray()
                else -> value
            }
            app.onCharacteristicRead(gatt, characteristic, now, status)
        }

        @Suppress("DEPRECATION")
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (!answering) return
            app.onCharacteristicWrite(gatt, characteristic, status)
            val value = characteristic.value
            if (characteristic.uuid == AP_POWER) camera.apOn = value.firstOrNull()?.toInt() == 1
            else assemble(value)?.let { received(characteristic.uuid, it) }
        }

        /** Joins a start packet and its continuations; the whole message once all its bytes are in. */
        private fun assemble(packet: ByteArray): ByteArray? {
            val first = packet[0].u
            incoming = when {
                first and 0x80 != 0 -> incoming + packet.copyOfRange(1, packet.size)
                first shr 5 == 0 -> packet.copyOfRange(1, packet.size).also { expected = first and 0x1F }
                first shr 5 == 1 -> packet.copyOfRange(2, packet.size).also { expected = (first and 0x1F shl 8) or packet[1].u }
                else -> packet.copyOfRange(3, packet.size).also { expected = (packet[1].u shl 8) or packet[2].u }
            }
            return if (incoming.size >= expected) incoming.copyOf(expected) else null
        }

        private fun received(uuid: UUID, message: ByteArray) = synchronized(camera) {
            val id = message[0]
            val settingsBefore = camera.settings.toMap()
            val statusesBefore = camera.statuses()
            when (uuid) {
                COMMAND -> send(COMMAND_RESPONSE, byteArrayOf(id, command(message)))
                SETTINGS -> send(SETTINGS_RESPONSE, byteArrayOf(id, setting(message)))
                QUERY -> send(QUERY_RESPONSE, query(message))
            }
            push(0x92, pushSettings, settingsBefore, camera.settings.toMap())
            push(0x93, pushStatuses, statusesBefore, camera.statuses())
            if (camera.asleep) shadowOf(gatt).notifyDisconnection(camera.address)
        }

        /** [id][param length][param]: 0x01 shutter, 0x17 AP control, 0x05 sleep. Result 0 done, 2 refused. */
        private fun command(m: ByteArray): Byte {
            val on = if (m.size >= 3 && m[1].u == 1) m[2].u == 1 else null
            when (m[0].u) {
                0x01 -> camera.recording = on ?: return 2
                0x17 -> camera.apOn = on ?: return 2
                0x05 -> camera.sleep()
                else -> return 2
            }
            return 0
        }

        /** [setting id][value length][value]; 0x5B is the keep-alive. */
        private fun setting(m: ByteArray): Byte {
            val id = m[0].u
            if (m.size < 3 || m[1].u != m.size - 2) return 2
            when (id) {
                KEEP_ALIVE -> camera.keepAlives++
                in camera.settings -> camera.settings[id] = m.drop(2).fold(0) { a, b -> (a shl 8) or b.u }
                else -> return 2
            }
            return 0
        }

        /** [query id][ids...] (none: all) answered [query id][0][id][length][value]...; 0x52/0x53 also register. */
        private fun query(m: ByteArray): ByteArray {
            val values = when (m[0].u) {
                0x12, 0x52 -> camera.settings.toMap()
                0x13, 0x53 -> camera.statuses()
                else -> return byteArrayOf(m[0], 2)
            }
            val ids = m.drop(1).map { it.u }.ifEmpty { values.keys.sorted() }.filter { it in values }
            when (m[0].u) {
                0x52 -> pushSettings += ids
                0x53 -> pushStatuses += ids
            }
            return byteArrayOf(m[0], 0) + tlv(ids, values)
        }

        private fun push(id: Int, registered: Set<Int>, before: Map<Int, Int>, now: Map<Int, Int>) {
            val changed = registered.filter { before[it] != now[it] }
            if (changed.isNotEmpty()) send(QUERY_RESPONSE, byteArrayOf(id.toByte(), 0) + tlv(changed, now))
        }

        /**
         * Every value goes out with length 1 and only its low byte. So a value above 255, such as
         * a multi-byte setting written through setting, reaches the app cut short, unlike a real
         * GoPro, which sends each value with its own length.
         */
        private fun tlv(ids: List<Int>, values: Map<Int, Int>) =
            ids.flatMap { listOf(it.toByte(), 1, values.getValue(it).toByte()) }.toByteArray()

        /** Notifies [message] in packets of 20 bytes: a general (<32) or extended-13 start, then continuations. */
        private fun send(uuid: UUID, message: ByteArray) {
            if (uuid !in notifying) return
            val characteristic = services.firstNotNullOf { it.getCharacteristic(uuid) }
            val header = if (message.size < 32) byteArrayOf(message.size.toByte())
            else byteArrayOf((0x20 or (message.size shr 8)).toByte(), message.size.toByte())
            val start = 20 - header.size
            val packets = listOf(header + message.take(start)) + message.drop(start).chunked(19)
                .mapIndexed { i, chunk -> byteArrayOf((0x80 or (i and 0x0F)).toByte()) + chunk }
            packets.forEach { app.onCharacteristicChanged(gatt, characteristic, it) }
        }
    }

    private fun service(uuid: UUID, vararg characteristics: Pair<UUID, Int>) =
        BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            for ((id, properties) in characteristics) {
                addCharacteristic(BluetoothGattCharacteristic(id, properties, PERMISSION_READ or PERMISSION_WRITE).apply {
                    // The shadow answers no read of a null value; Link.onCharacteristicRead reads the state.
                    @Suppress("DEPRECATION")
                    if (properties and PROPERTY_READ != 0) setValue(ByteArray(0))
                    if (properties and PROPERTY_NOTIFY != 0) {
                        addDescriptor(BluetoothGattDescriptor(CCCD, PERMISSION_READ or PERMISSION_WRITE))
                    }
                })
            }
        }

    companion object {
        private fun gp(n: String): UUID = UUID.fromString("b5f9$n-aa8d-11e3-9046-0002a5d5c51b")
        val CONTROL_SERVICE: UUID = UUID.fromString("0000fea6-0000-1000-8000-00805f9b34fb")
        val WIFI_AP_SERVICE = gp("0001")
        val AP_SSID = gp("0002")
        val AP_PASSWORD = gp("0003")
        val AP_POWER = gp("0004")
        val COMMAND = gp("0072")
        val COMMAND_RESPONSE = gp("0073")
        val SETTINGS = gp("0074")
        val SETTINGS_RESPONSE = gp("0075")
        val QUERY = gp("0076")
        val QUERY_RESPONSE = gp("0077")
        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private const val KEEP_ALIVE = 0x5B
        private val Byte.u get() = toInt() and 0xFF
    }
}
