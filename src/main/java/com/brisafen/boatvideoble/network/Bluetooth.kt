package com.brisafen.boatvideoble.network

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.ParcelUuid
import android.util.Log
import androidx.core.app.ActivityCompat
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The app's BLE wrapper: one instance per process, keyed by device address (up to six cameras).
 * The context is only used lazily: the first call comes from the MainActivity constructor.
 */
class Bluetooth private constructor(private val context: Context) {

    /** Looked up on each use, so nothing touches the context before it is usable. */
    private val adapter: BluetoothAdapter?
        get() = context.getSystemService(BluetoothManager::class.java)?.adapter

    /** Each running scan's callback, keyed by the flow its results go to. */
    private val scans = ConcurrentHashMap<MutableSharedFlow<ScanResult>, ScanCallback>()
    private val devices = ConcurrentHashMap<String, Device>()
    /** Held strongly: the listeners' owners keep no other reference to them. */
    private val listeners = CopyOnWriteArraySet<BleEventListener>()

    /** The devices the phone has bonded (paired) with, or null when Bluetooth is off or not allowed. */
    val bondedDevices: Set<BluetoothDevice>?
        get() = if (!allowed(Manifest.permission.BLUETOOTH_CONNECT)) null
        else adapter?.takeIf { it.isEnabled }?.bondedDevices

    fun isEnabled(): Boolean = adapter?.isEnabled == true

    /** Starts an LE scan for the given service UUIDs (none: all); results arrive on the returned flow. */
    suspend fun startScan(serviceUuids: List<UUID> = listOf()): Result<MutableSharedFlow<ScanResult>> {
        if (!allowed(Manifest.permission.BLUETOOTH_SCAN)) return denied(Manifest.permission.BLUETOOTH_SCAN)
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
            ?: return Result.failure(IllegalStateException("Bluetooth is off"))
        // Results can come before the caller collects: a small replay keeps them for it.
        val results = MutableSharedFlow<ScanResult>(replay = 16, extraBufferCapacity = 64,
            onBufferOverflow = BufferOverflow.DROP_OLDEST)
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                results.tryEmit(result)
            }

            override fun onScanFailed(errorCode: Int) {
                Log.e(TAG, "Scan failed: $errorCode")
                scans.remove(results)
            }
        }
        val filters = serviceUuids.map { ScanFilter.Builder().setServiceUuid(ParcelUuid(it)).build() }
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scans[results] = callback
        return runCatching {
            scanner.startScan(filters.ifEmpty { null }, settings, callback)
            results
        }.onFailure { scans.remove(results) }
    }

    /** Stops the scan whose results go to [scanResults] (the flow startScan returned). */
    fun stopScan(scanResults: MutableSharedFlow<ScanResult>): Result<Unit> {
        val callback = scans.remove(scanResults)
            ?: return Result.failure(IllegalStateException("No scan runs for this flow"))
        if (!allowed(Manifest.permission.BLUETOOTH_SCAN)) return denied(Manifest.permission.BLUETOOTH_SCAN)
        return runCatching {
            (adapter?.bluetoothLeScanner ?: error("Bluetooth is off")).stopScan(callback)
        }
    }

    /** Connects the GATT client to the device at [address]; returns when connected. */
    suspend fun connect(address: String): Result<Unit> {
        if (!allowed(Manifest.permission.BLUETOOTH_CONNECT)) return denied(Manifest.permission.BLUETOOTH_CONNECT)
        if (isConnected(address)) return Result.success(Unit)
        val adapter = adapter?.takeIf { it.isEnabled } ?: return Result.failure(IllegalStateException("Bluetooth is off"))
        val remote = runCatching { adapter.getRemoteDevice(address) }.getOrElse { return Result.failure(it) }
        devices.remove(address)?.gatt?.close()
        val device = Device(address).also { devices[address] = it }
        return device.operate(OP_CONNECT, null) {
            device.gatt = remote.connectGatt(context, false, device, BluetoothDevice.TRANSPORT_LE)
            device.gatt != null
        }.map { }.onFailure {
            // Ends the attempt, so a later connect starts afresh.
            devices.remove(address, device)
            device.gatt?.close()
        }
    }

    suspend fun disconnect(address: String): Result<Unit> {
        val device = devices.remove(address) ?: return Result.success(Unit)
        val gatt = device.gatt ?: return Result.success(Unit)
        if (!allowed(Manifest.permission.BLUETOOTH_CONNECT)) return denied(Manifest.permission.BLUETOOTH_CONNECT)
        val result = if (device.connected) device.operate(OP_DISCONNECT, null) { gatt.disconnect(); true }.map { }
        else Result.success(Unit)
        gatt.close()
        return result
    }

    fun isConnected(address: String): Boolean = devices[address]?.connected == true

    /** Discovers the device's services and characteristics; returns when done. */
    suspend fun discoverCharacteristics(address: String): Result<Unit> =
        withGatt(address) { device, gatt -> device.operate(OP_DISCOVER, null) { gatt.discoverServices() }.map { } }

    /** Writes the CCCD of the characteristic [uuid] so its notifications reach the listeners. */
    suspend fun enableNotification(address: String, uuid: UUID): Result<Unit> = withGatt(address) { device, gatt ->
        val characteristic = gatt.characteristic(uuid) ?: return@withGatt notFound(address, uuid)
        val cccd = characteristic.getDescriptor(CCCD)
            ?: return@withGatt Result.failure(IOException("$address: $uuid has no CCCD"))
        if (!gatt.setCharacteristicNotification(characteristic, true)) {
            return@withGatt Result.failure(IOException("$address: notifications of $uuid refused"))
        }
        val value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        device.operate(OP_DESCRIPTOR, uuid) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gatt.writeDescriptor(cccd, value) == BluetoothGatt.GATT_SUCCESS
            } else {
                @Suppress("DEPRECATION")
                cccd.setValue(value) && gatt.writeDescriptor(cccd)
            }
        }.map { }
    }

    suspend fun writeCharacteristic(address: String, uuid: UUID, data: UByteArray): Result<Unit> =
        withGatt(address) { device, gatt ->
            val characteristic = gatt.characteristic(uuid) ?: return@withGatt notFound(address, uuid)
            val bytes = data.toByteArray()
            device.operate(OP_WRITE, uuid) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeCharacteristic(characteristic, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) ==
                        BluetoothGatt.GATT_SUCCESS
                } else {
                    @Suppress("DEPRECATION")
                    characteristic.setValue(bytes) && gatt.writeCharacteristic(characteristic)
                }
            }.map { }
        }

    suspend fun readCharacteristic(address: String, uuid: UUID): Result<UByteArray> = withGatt(address) { device, gatt ->
        val characteristic = gatt.characteristic(uuid) ?: return@withGatt notFound(address, uuid)
        device.operate(OP_READ, uuid) { gatt.readCharacteristic(characteristic) }.map { it.toUByteArray() }
    }

    /** onNotification of each registered listener gets every characteristic change of every device. */
    fun registerListener(listener: BleEventListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: BleEventListener) {
        listeners.remove(listener)
    }

    private fun allowed(permission: String) = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    private fun <T> denied(permission: String) = Result.failure<T>(SecurityException("$permission not granted"))

    private fun <T> notFound(address: String, uuid: UUID) =
        Result.failure<T>(IOException("$address: no characteristic $uuid (not discovered?)"))

    private fun BluetoothGatt.characteristic(uuid: UUID): BluetoothGattCharacteristic? =
        services.firstNotNullOfOrNull { it.getCharacteristic(uuid) }

    private inline fun <T> withGatt(address: String, block: (Device, BluetoothGatt) -> Result<T>): Result<T> {
        if (!allowed(Manifest.permission.BLUETOOTH_CONNECT)) return denied(Manifest.permission.BLUETOOTH_CONNECT)
        val device = devices[address]
        val gatt = device?.gatt
        if (gatt == null || !device.connected) return Result.failure(IOException("$address: not connected"))
        return block(device, gatt)
    }

    /** One GATT operation at a time: the one running and the callback that ends it. */
    private class Operation(val kind: String, val uuid: UUID?) {
        val done = CompletableDeferred<Result<ByteArray>>()
    }

    /** The GATT client side of one device; its callbacks end the operation that is running. */
    private inner class Device(val address: String) : BluetoothGattCallback() {
        @Volatile var gatt: BluetoothGatt? = null
        @Volatile var connected = false
        @Volatile private var operation: Operation? = null
        private val mutex = Mutex()

        suspend fun operate(kind: String, uuid: UUID?, start: () -> Boolean): Result<ByteArray> = mutex.withLock {
            val op = Operation(kind, uuid).also { operation = it }
            try {
                if (!start()) return@withLock Result.failure(IOException("$address: $kind ${uuid ?: ""} not started"))
                withTimeoutOrNull(TIMEOUT_MS) { op.done.await() }
                    ?: Result.failure(TimeoutException("$address: $kind ${uuid ?: ""} got no answer"))
            } catch (e: SecurityException) {
                Result.failure(e)
            } finally {
                operation = null
            }
        }

        private fun finish(kind: String, uuid: UUID?, status: Int, value: ByteArray = ByteArray(0)) {
            val op = operation ?: return
            if (op.kind != kind || op.uuid != uuid) return
            op.done.complete(if (status == BluetoothGatt.GATT_SUCCESS) Result.success(value)
            else Result.failure(IOException("$address: $kind ${uuid ?: ""} failed, GATT status $status")))
        }

        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED
            Log.d(TAG, "$address: state $newState, status $status")
            val op = operation ?: return
            when {
                op.kind == OP_CONNECT -> op.done.complete(if (connected) Result.success(ByteArray(0))
                else Result.failure(IOException("$address: not connected, state $newState, status $status")))
                connected -> {}
                op.kind == OP_DISCONNECT -> finish(OP_DISCONNECT, null, BluetoothGatt.GATT_SUCCESS)
                else -> op.done.complete(Result.failure(IOException("$address: disconnected during ${op.kind}")))
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = finish(OP_DISCOVER, null, status)

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            finish(OP_DESCRIPTOR, descriptor.characteristic.uuid, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            finish(OP_WRITE, characteristic.uuid, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic,
                                          value: ByteArray, status: Int) =
            finish(OP_READ, characteristic.uuid, status, value)

        @Deprecated("Before API 33")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            @Suppress("DEPRECATION") finish(OP_READ, characteristic.uuid, status, characteristic.value ?: ByteArray(0))

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic,
                                             value: ByteArray) =
            listeners.forEach { it.onNotification?.invoke(characteristic.uuid, value.toUByteArray()) }

        @Deprecated("Before API 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
            @Suppress("DEPRECATION") onCharacteristicChanged(gatt, characteristic, characteristic.value ?: ByteArray(0))
    }

    companion object {
        private const val TAG = "Bluetooth"
        private const val TIMEOUT_MS = 5000L
        private const val OP_CONNECT = "connect"
        private const val OP_DISCONNECT = "disconnect"
        private const val OP_DISCOVER = "discover"
        private const val OP_DESCRIPTOR = "enable notification"
        private const val OP_WRITE = "write"
        private const val OP_READ = "read"
        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        @Volatile
        private var instance: Bluetooth? = null

        fun getInstance(context: Context): Bluetooth =
            instance ?: synchronized(this) { instance ?: Bluetooth(context).also { instance = it } }
    }
}
