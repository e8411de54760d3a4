/*
 * Drives GoProBle directly, without the activity, against a GoProCamera that setUp bonds and puts
 * in range. setUp grants the Bluetooth permissions, enables Robolectric's adapter, clears
 * Bluetooth's static instance by reflection and resets the shared DataStore arrays to six empty
 * slots. Only then does it build the AppContainerImpl and GoProBle. Tests queue commands with
 * queue(), call repeatUpdateLIB, then poll with waitFor, which runs the main looper between
 * checks. JUnit builds a new instance for each test, so the camera field and its counters start
 * fresh every time.
 */
package com.brisafen.boatvideoble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import com.brisafen.boatvideoble.network.Bluetooth
import com.brisafen.boatvideoble.stubs.GoProCamera
import com.brisafen.boatvideoble.stubs.GoProCameraBle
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
class GoProBleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The SSID and password set here are what the Wi-Fi tests expect to read back into DataStore.
     */
    private val camera = GoProCamera("2965", "D0:21:F9:12:29:65", ssid = "CSR00001", password = "pw2965xyz")
    private lateinit var container: AppContainer
    private lateinit var b: GoProBle

    @Before
    fun setUp() {
        // Grants the runtime scan and connect permissions on the shadow application before any BLE
        // work starts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        GoProCameraBle(camera).apply { bond(); putInRange() }
        // Clears the private static instance field so a Bluetooth object from an earlier test in
        // the same JVM is not reused.
        Bluetooth::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // DataStore is shared across tests in the JVM, so every per-camera array is replaced with
        // six fresh slots.
        DataStore.cameraAddress = Array(6) { "" }
        DataStore.cameraName = Array(6) { "" }
        DataStore.cameraBondedName = Array(6) { "" }
        DataStore.cameraBondedAddress = Array(6) { "" }
        DataStore.cameraSSID = Array(6) { "" }
        DataStore.cameraPass = Array(6) { "" }
        DataStore.cameraBondedInRange = Array(6) { false }
        // funStat starts as the index digits, the same values the status reset shows.
        DataStore.funStat = arrayOf("0", "1", "2", "3", "4", "5")
        container = AppContainerImpl(app)
        b = GoProBle(app)
    }

    /**
     * Each round runs pending main-looper work, then sleeps 20 ms so background threads can move;
     * after 20000 ms the final assert fails the test.
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    /**
     * Converts the vararg slots with makeArrayList; for example queue("bleScan", "", 0, 1, 2, 3,
     * 4, 5) covers all six slots.
     */
    private fun queue(funName: String, command: String, vararg cams: Int) =
        b.queueCommand(funName, container, command, b.makeArrayList(cams), "t:", false, "created")

    @Test
    fun recordOnThenOffChangesTheCameraAndTheStatusReadBack() {
        DataStore.cameraAddress[0] = camera.address
        queue("sendBleCommand", "SetRecordOn", 0)
        // Called after queueing; every wait that follows relies on it working through the queue.
        b.repeatUpdateLIB(container)
        // funStat[2] is the status-read entry, so its Completed means status and settings have
        // been read back.
        waitFor { DataStore.funStat[2].startsWith("Completed") }
        assertTrue(camera.recording)
        assertTrue(b.isRecording(DataStore.cameraStatus[0]))
        assertTrue(b.cRecordOn[0])
        assertEquals("1", org.json.JSONObject(DataStore.cameraSettings[0]).getString("2"))

        queue("sendBleCommand", "SetRecordOff", 0)
        // No second repeatUpdateLIB call is made, because the loop started above is expected to
        // pick up this command as well.
        waitFor { b.commandQueueV.isEmpty() && !b.cRecordOn[0] }
        assertFalse(camera.recording)
        assertFalse(b.isRecording(DataStore.cameraStatus[0]))
        // funStat[0] holds the result of the last sendBleCommand.
        assertTrue(DataStore.funStat[0].startsWith("Completed") && DataStore.funStat[0].contains("SetRecordOff"))
    }

    @Test
    fun bleScanFindsTheBondedCameraInRange() {
        queue("bleScan", "", 0, 1, 2, 3, 4, 5)
        b.repeatUpdateLIB(container)
        waitFor { DataStore.cameraAddress[0].isNotEmpty() }
        assertEquals(camera.address, DataStore.cameraAddress[0])
        assertEquals("GoPro 2965", DataStore.cameraBondedName[0])
        assertTrue(DataStore.cameraBondedInRange[0])
        assertTrue(b.cActive[0])
        assertTrue(DataStore.funStat[b.BLE_SCAN].startsWith("Completed"))
    }

    @Test
    fun bleConnectWifiReadsTheCameraSsidAndPassword() {
        // The bonded list is loaded before the Wi-Fi job that reads from the bonded camera.
        b.bleBonded(container)
        queue("bleConnectWifi", "", 0)
        b.repeatUpdateLIB(container)
        // Waiting for either outcome makes a failure surface in the assertions below rather than
        // as a timeout.
        waitFor { DataStore.funStat[1].startsWith("Completed") || DataStore.funStat[1].startsWith("Failed") }
        assertEquals("CSR00001", DataStore.cameraSSID[0])
        assertEquals("pw2965xyz", DataStore.cameraPass[0])
        assertTrue(camera.apOn)
        assertEquals(camera.address, DataStore.cameraAddress[0])
    }

    @Test
    fun joiningACameraWifiThatIsOffFailsAndOneThatIsOnJoinsTwice() {
        DataStore.message = ""
        DataStore.cameraSSID[0] = "CSR00001"
        DataStore.cameraPass[0] = "pw2965xyz"
        // The access point is off, so the join is expected to report FAILED.
        b.connectGoProWifi(container, 0) // its AP is off: no network
        waitFor { DataStore.message!!.contains("Connect to CSR00001 FAILED") }
        DataStore.message = ""
        camera.apOn = true
        for (k in 1..2) { // the second while the first is still joined
            // The status entry is cleared each round so the wait sees a fresh "Try to Connect" and
            // not the previous round's.
            DataStore.cameraStatus[1] = ""
            b.connectGoProWifi(container, 0)
            waitFor { DataStore.cameraStatus[1].startsWith("Try to Connect") || DataStore.message!!.contains("FAILED") }
            // The message is passed as the assertion text so a failure shows what was logged.
            assertFalse(DataStore.message, DataStore.message!!.contains("FAILED"))
        }
    }

    @Test
    fun bluetoothThatIsOffIsTurnedOnAgainThroughItsStateChanges() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(false)
        DataStore.message = ""
        // With the adapter disabled, bleBonded starts a restart that waits for the state
        // broadcasts below.
        b.bleBonded(container) // no bonded list: the restart waits for the adapter's states
        for (state in intArrayOf(BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF)) {
            app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
            // Idling the main looper delivers each broadcast to its receiver before the next one
            // is sent.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // After STATE_OFF the adapter is expected to have been enabled again.
        assertTrue(adapter.isEnabled)
        for (state in intArrayOf(BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON)) {
            app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(DataStore.message, DataStore.message!!.contains("RESTART COMPLETE"))
    }

    @Test
    fun aCameraThatDoesNotAnswerFailsAndTheQueueGoesOn() {
        // This camera is bonded but never put in range and has no SSID, so commands to it get no
        // answer.
        val away = GoProCamera("8422", "D0:21:F9:12:84:22")
        GoProCameraBle(away).bond()
        DataStore.cameraAddress[0] = camera.address
        DataStore.cameraAddress[1] = away.address
        // The failing slot-1 command is queued ahead of the slot-0 keep-alive, so a completed
        // keep-alive shows the queue moved on past the failure.
        queue("sendBleCommand", "SetRecordOn", 1)
        queue("performKeepAlive", "", 0)
        b.repeatUpdateLIB(container)
        waitFor { DataStore.funStat[3].startsWith("Completed") }
        assertTrue(DataStore.funStat[0], DataStore.funStat[0].startsWith("Failed") && DataStore.funStat[0].contains("[1]"))
        assertFalse(away.recording)
        // Exactly one keep-alive, because the camera object is new for this test.
        assertEquals(1, camera.keepAlives)
        assertTrue(DataStore.funStat[3], DataStore.funStat[3].endsWith("RES_4K"))
    }

    @Test
    fun theLoopConnectsABondedCameraAndSleepsItOnDisconnect() {
        // With auto-connect on and nothing queued, the loop connects the bonded camera on its own.
        b.autoConnectBonded = true
        b.repeatUpdateLIB(container)
        waitFor { b.bleActive }
        assertEquals(0, b.bleActiveCamera)
        assertEquals("CSR00001", DataStore.cameraSSID[b.targetCameraIndex])
        assertTrue(camera.apOn)

        // Auto-connect is turned off first, so the loop does not connect the camera again after
        // SetSleep drops the link.
        b.autoConnectBonded = false
        queue("sendBleCommand", "SetSleep", b.bleActiveCamera)
        waitFor { !b.bleActive }
        assertTrue(camera.asleep)
    }
}
