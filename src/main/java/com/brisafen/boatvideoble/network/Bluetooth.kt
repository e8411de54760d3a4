package com.brisafen.boatvideoble.network

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import java.util.UUID
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The app's BLE wrapper: one instance per process, keyed by device address (up to six cameras).
 * The context is only used lazily: the first call comes from the MainActivity constructor.
 */
class Bluetooth private constructor(private val context: Context) {

    /** The devices the phone has bonded (paired) with, or null when Bluetooth is off or not allowed. */
    val bondedDevices: Set<BluetoothDevice>?
        get() = TODO()

    fun isEnabled(): Boolean = TODO()

    /** Starts an LE scan for the given service UUIDs (none: all); results arrive on the returned flow. */
    suspend fun startScan(serviceUuids: List<UUID> = listOf()): Result<MutableSharedFlow<ScanResult>> = TODO()

    /** Stops the scan whose results go to [scanResults] (the flow startScan returned). */
    fun stopScan(scanResults: MutableSharedFlow<ScanResult>): Result<Unit> = TODO()

    /** Connects the GATT client to the device at [address]; returns when connected. */
    suspend fun connect(address: String): Result<Unit> = TODO()

    suspend fun disconnect(address: String): Result<Unit> = TODO()

    fun isConnected(address: String): Boolean = TODO()

    /** Discovers the device's services and characteristics; returns when done. */
    suspend fun discoverCharacteristics(address: String): Result<Unit> = TODO()

    /** Writes the CCCD of the characteristic [uuid] so its notifications reach the listeners. */
    suspend fun enableNotification(address: String, uuid: UUID): Result<Unit> = TODO()

    suspend fun writeCharacteristic(address: String, uuid: UUID, data: UByteArray): Result<Unit> = TODO()

    suspend fun readCharacteristic(address: String, uuid: UUID): Result<UByteArray> = TODO()

    /** onNotification of each registered listener gets every characteristic change of every device. */
    fun registerListener(listener: BleEventListener) { TODO() }

    fun unregisterListener(listener: BleEventListener) { TODO() }

    companion object {
        @Volatile
        private var instance: Bluetooth? = null

        fun getInstance(context: Context): Bluetooth =
            instance ?: synchronized(this) { instance ?: Bluetooth(context).also { instance = it } }
    }
}
