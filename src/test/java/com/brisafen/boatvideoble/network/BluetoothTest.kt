/*
 * Checks the Bluetooth class against a GoPro camera that GoProCameraBle plays over Robolectric's
 * Bluetooth shadows. The tests cover scanning, connecting with service discovery, writes with
 * their notified responses, reads, and a camera that stops answering. setUp builds a fresh
 * Bluetooth instance for every test, and connected() must run before any read, write or
 * notification enable.
 */
package com.brisafen.boatvideoble.network

import android.Manifest
import android.bluetooth.BluetoothManager
import com.brisafen.boatvideoble.stubs.GoProCamera
import com.brisafen.boatvideoble.stubs.GoProCameraBle
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    private val app = RuntimeEnvironment.getApplication()
    private val camera = GoProCamera("2965", "D0:21:F9:12:29:65", ssid = "CSR00001")
    private lateinit var ble: Bluetooth

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        // Bonding lets bondedDevices list the camera, and putInRange adds its advertisement to the
        // LE scanner's results that startScan returns.
        GoProCameraBle(camera).apply { bond(); putInRange() }
        // Each test is a new process: no Bluetooth instance from an earlier test.
        Bluetooth::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ble = Bluetooth.getInstance(app)
    }

    private suspend fun connected() {
        assertTrue(ble.connect(camera.address).isSuccess)
        assertTrue(ble.discoverCharacteristics(camera.address).isSuccess)
    }

    @Test
    fun scanFindsTheBondedCameraAndStopsOnce() = runBlocking {
        assertEquals(listOf(camera.address), ble.bondedDevices!!.map { it.address })
        val results = ble.startScan(listOf(GoProCameraBle.CONTROL_SERVICE)).getOrThrow()
        assertEquals("GoPro 2965", withTimeout(2000) { results.first() }.device.name)
        assertTrue(ble.stopScan(results).isSuccess)
        // Stopping the same scan a second time must fail.
        assertTrue(ble.stopScan(results).isFailure)
    }

    @Test
    fun shutterOnRecordsAndItsResponseReachesTheListener() = runBlocking {
        connected()
        assertTrue(ble.enableNotification(camera.address, GoProCameraBle.COMMAND_RESPONSE).isSuccess)
        val notified = mutableListOf<Pair<UUID, List<UByte>>>()
        ble.registerListener(BleEventListener().apply { onNotification = { uuid, bytes -> notified += uuid to bytes.toList() } })

        assertTrue(ble.writeCharacteristic(camera.address, GoProCameraBle.COMMAND, ubyteArrayOf(3u, 1u, 1u, 1u)).isSuccess)

        assertTrue(camera.recording)
        assertEquals(listOf(GoProCameraBle.COMMAND_RESPONSE to ubyteArrayOf(2u, 1u, 0u).toList()), notified)
    }

    @Test
    fun readsTheCameraSsid() = runBlocking {
        connected()
        val ssid = ble.readCharacteristic(camera.address, GoProCameraBle.AP_SSID).getOrThrow()
        assertEquals("CSR00001", String(ssid.toByteArray()))
    }

    @Test
    fun aCameraThatDoesNotAnswerEndsInFailure() = runBlocking {
        assertTrue(ble.writeCharacteristic(camera.address, GoProCameraBle.COMMAND, ubyteArrayOf(1u, 5u)).isFailure)
        connected()
        camera.asleep = true
        assertTrue(ble.writeCharacteristic(camera.address, GoProCameraBle.COMMAND, ubyteArrayOf(3u, 1u, 1u, 1u)).isFailure)
        assertFalse(camera.recording)
    }
}
