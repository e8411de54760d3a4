/*
 * Controls camera slots over BLE from one background loop. UI calls queue closures that fill
 * GpBleCommand, and each loop turn pops one and dispatches it by name through runCommand. Each
 * operation connects a slot through connectCamera, then uses exchange to write one characteristic
 * and wait up to ANSWER_TIMEOUT. Notification listeners fill three channels with the answers;
 * multi-packet answers go through assemble first. Results go into DataStore (a funStat entry per
 * operation, settings, statuses, SSIDs) and into the per-slot colour and text arrays. Wi-Fi
 * helpers join a camera's AP or an internet network, using scan results that a broadcast receiver
 * keeps in a shared ref.
 */
package com.brisafen.boatvideoble

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

import com.brisafen.boatvideoble.network.BleEventListener
import com.brisafen.boatvideoble.network.Bluetooth

import java.util.UUID
import java.util.Vector

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONException
import org.json.JSONObject

/**
 * Setting id that performKeepAlive polls and registers; the last byte of its polled value is
 * matched against Resolution values.
 */
const val RESOLUTION_ID: Byte = 2

/** Keep-alive answers (settings response characteristic) go to [GoProBle.receivedResponse1]. */
fun keepAliveNotificationHandler(ble: GoProBle, characteristic: UUID, data: UByteArray) {
    // Only settings-response packets are assembled; notifications on other characteristics are
    // dropped while this listener is registered.
    if (characteristic == GoProBle.SETTINGS_RSP)
        ble.assemble(data) { SendKeepAliveResponse(ble, it)() }
}

/** The old keep-alive polls the resolution: its answer comes on the query response characteristic. */
fun oldKeepAliveNotificationHandler(ble: GoProBle, characteristic: UUID, data: UByteArray) {
    // Same pattern as above, but on the query response characteristic, because the old keep-alive
    // is a query write.
    if (characteristic == GoProBle.QUERY_RSP)
        ble.assemble(data) { SendOldKeepAliveResponse(ble, it)() }
}

/**
 * The app's BLE controller. Java can't call suspend functions: what it calls is queued for the loop
 * that repeatUpdateLIB starts, or launched on this object's own scope. The context is used lazily,
 * since the object is created in the MainActivity constructor.
 */
class GoProBle(private val context: Context) {

    /**
     * performKeepAlive compares these values with the polled byte; a byte with no match yields an
     * empty name in its Completed text.
     */
    enum class Resolution(val value: Byte) {
        RES_4K(1), RES_2_7K(4), RES_2_7K_4_3(6), RES_1440(7), RES_1080(9), RES_4K_4_3(18), RES_5K(24), RES_5_3K(100)
    }

    /**
     * With the SupervisorJob, a failing child (a scan collector, an assemble callback, the Wi-Fi
     * lambdas) does not cancel the scope or the loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Lazy, so the Bluetooth instance is fetched on first use rather than during construction.
     */
    private val bt: Bluetooth by lazy { Bluetooth.getInstance(context) }
    /**
     * Lets repeatUpdateLIB refuse to start a second loop while one is active.
     */
    private var loopJob: Job? = null

    /**
     * Raw packets from the command response characteristic, fed by naiveNotificationHandler;
     * unlimited capacity, so trySend from a callback never fails for lack of room.
     */
    val receivedData = Channel<UByteArray>(Channel.UNLIMITED)
    /**
     * Assembled query answers from tlvResponseNotificationHandler.
     */
    val receivedResponse = Channel<Response<*>>(Channel.UNLIMITED)
    /**
     * Keep-alive, resolution poll and resolution register answers all arrive here; exchange drains
     * it before each write so an answer is not taken for a later request.
     */
    val receivedResponse1 = Channel<Response.Query>(Channel.UNLIMITED)
    /**
     * The answer being built from packets; replaced before each write and after each complete
     * answer, so a partial packet cannot merge into the next answer.
     */
    private var pending = Response.Query()

    /**
     * One listener per answer kind; exchange registers a listener only for the duration of one
     * write-and-wait.
     */
    private val bleListener = BleEventListener().apply { onNotification = BleListenerNotification(this@GoProBle) }
    private val wifiApListener = BleEventListener().apply { onNotification = WifiApListenerNotification(this@GoProBle) }
    private val tlvListener = BleEventListener().apply { onNotification = TlvListenerNotification(this@GoProBle) }

    /**
     * funStat index for bleScan; the other operations use fixed indexes 0 (commands), 1 (Wi-Fi), 2
     * (status), 3 (keep-alive) and 5 (bonded).
     */
    val BLE_SCAN = 4
    /**
     * A Vector, whose methods are synchronized, so UI threads can add while the loop coroutine
     * removes; an entry only sets GpBleCommand fields, and runCommand executes it right after.
     */
    val commandQueueV = Vector<() -> Unit>()
    /**
     * Incremented every loop turn and stamped into funStat texts, to show which turn wrote a
     * status.
     */
    var loopCountQueue = 0
    var autoConnectBonded = false
    /** The app means to be connected from its start (MainActivity's own bleIntent starts true). */
    var bleIntent = true
    /**
     * Set by autoConnect once slot bleActiveCamera's link is up; cleared by the loop when
     * auto-connect is off or the link drops.
     */
    var bleActive = false
    var bleActiveCamera = 0
    var targetCameraIndex = 0
    var wifiActiveIssue = false
    var cycleOn = false
    var tStatusText = ""
    var tMessageText = ""

    /**
     * Per-slot arrays of seven, indexed by camera slot; the colour arrays start GREY until
     * getStatus fills in a state.
     */
    val cActive = BooleanArray(7)
    val cWifiIntentOn = BooleanArray(7)
    val cRecordIntentOn = BooleanArray(7)
    val cWifiOn = BooleanArray(7)
    val cRecordOn = BooleanArray(7)
    val cSleepA = IntArray(7) { GREY }
    val cWifiOffOnA = IntArray(7) { GREY }
    val cRecordOffOnA = IntArray(7) { GREY }
    val cGpNameA = IntArray(7) { GREY }
    val tSleepA = InitialSleepTexts()
    val tWifiOffOnA = InitialWifiOffOnTexts()
    val tRecordOffOnA = InitialRecordOffOnTexts()
    val tGpNameA = InitialGpNameTexts()
    val tShowA = arrayOf("Message", "Status 0", "Status 1", "Status 2", "Cycle", "Status 4")

    /**
     * Looked up again on every use from the application context, so no manager is held from before
     * context is usable.
     */
    private val wifiManager get() = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * The SSID with its surrounding quotes removed; empty when there is no connection info.
     */
    val tPhoneWifiOnly: String get() = (wifiManager.connectionInfo?.ssid ?: "").removeSurrounding("\"")
    val tPhoneWifi: String get() = "WIFI (Click to Override): ${wifiManager.connectionInfo?.ssid ?: ""})" // quoted, as getMySSID's callers match it

    /**
     * Shared by reference with WifiScanReceiver, so the receiver's updates are seen by
     * getInternetWifi and connectInternetWifi; starts as an empty list.
     */
    private val wifiScanResults = Ref.ObjectRef<List<ScanResult>>().apply { element = listOf() }
    private var wifiScanReceiver: WifiScanReceiver? = null

    /**
     * Captures the arguments in a closure; nothing runs until the loop pops it. Because
     * GpBleCommand is a single global, the fields are set and used back to back on the loop, one
     * command at a time, oldest first.
     */
    fun queueCommand(funName: String, appContainer: AppContainer, command: String, cams: ArrayList<Int>,
                     starterMessage: String, option: Boolean, status: String) {
        commandQueueV.add {
            GpBleCommand.funName = funName
            GpBleCommand.appContainer = appContainer
            GpBleCommand.command = command
            GpBleCommand.camList = cams
            GpBleCommand.starterMessage = starterMessage
            GpBleCommand.option = option
            GpBleCommand.status = status
        }
    }

    /** Starts the loop: one queued command per turn; with nothing queued, the bonded auto-connect. */
    fun repeatUpdateLIB(appContainer: AppContainer) {
        // A loop that is still active is left alone; a finished or cancelled one can be started
        // again.
        if (loopJob?.isActive == true) return
        loopJob = scope.launch {
            while (isActive) {
                loopCountQueue++
                try {
                    // Priority on each turn: a queued command, then auto-connect when enabled and
                    // idle, then dropping a link that is unwanted or lost. Example: empty queue,
                    // autoConnectBonded true, bleActive false → autoConnect runs.
                    if (commandQueueV.isNotEmpty()) {
                        // removeAt(0) takes the oldest entry; invoking it fills GpBleCommand,
                        // which runCommand reads.
                        commandQueueV.removeAt(0)()
                        runCommand()
                    } else if (autoConnectBonded && !bleActive) {
                        autoConnect(appContainer)
                    } else if (bleActive && (!autoConnectBonded || !bt.isConnected(DataStore.cameraAddress[bleActiveCamera]))) {
                        bt.disconnect(DataStore.cameraAddress[bleActiveCamera])
                        bleActive = false
                    }
                } catch (e: Exception) {
                    DataStore.message += " Loop(${loopCountQueue}): $e"
                }
                // At most one action per second plus its own duration; the delay is also where
                // cancelling loopJob takes effect.
                delay(1000)
            }
        }
    }

    /**
     * Marks Started and then Completed around the dispatch; an unrecognised funName runs nothing
     * but is still marked Completed.
     */
    private suspend fun runCommand() {
        val container = GpBleCommand.appContainer!!
        val cams = GpBleCommand.camList!!
        DataStore.message += " " + GpBleCommand.starterMessage
        GpBleCommand.status = "Started"
        when (GpBleCommand.funName) {
            "sendBleCommand" -> sendBleCommand(container, cams, GpBleCommand.command!!)
            "bleConnectWifi" -> bleConnectWifi(container, cams)
            "bleScan" -> bleScan(container)
            "performKeepAlive" -> performKeepAlive(container, cams)
            "getStatus" -> getStatus(container, cams)
        }
        GpBleCommand.status = "Completed"
    }

    fun makeArrayList(a: IntArray): ArrayList<Int> = ArrayList(a.toList())

    /**
     * Runs bleBonded on the scope's Default dispatcher instead of the caller's thread.
     */
    fun bleBondedNoSuspend(appContainer: AppContainer) {
        scope.launch { bleBonded(appContainer) }
    }

    /** Fills the bonded table with the bonded cameras; a camera keeps its slot. */
    fun bleBonded(appContainer: AppContainer) {
        DataStore.funStat[5] = "Started: ($loopCountQueue)"
        val bonded = bt.bondedDevices
        // A null bonded set is treated as Bluetooth being off: a restart is requested and the
        // table is left unchanged.
        if (bonded == null) {
            BluetoothRestarter(appContainer.applicationContext).restart()
            DataStore.funStat[5] = "Failed: ($loopCountQueue) Bluetooth off"
            return
        }
        // Only devices whose name starts with the prefix in this filter are considered; nameless
        // devices are skipped.
        for (d in bonded.filter { it.name?.startsWith("GoPro") == true }) {
            // A camera already in the table keeps its slot, so slot indexes stay stable between
            // calls.
            if (d.address in DataStore.cameraBondedAddress) continue
            // The first empty slot takes the new camera; −1 means the table is full and the
            // remaining devices are ignored. Example: ["A", "", ""] puts the next new camera in
            // slot 1.
            val k = DataStore.cameraBondedAddress.indexOf("")
            if (k < 0) break
            DataStore.cameraBondedName[k] = d.name
            DataStore.cameraBondedAddress[k] = d.address
        }
        DataStore.funStat[5] = "Completed: ($loopCountQueue) " + DataStore.cameraBondedName.count { it.isNotEmpty() } + " bonded"
    }

    /**
     * Refreshes the bonded table, scans for a device that the collector hands over, and maps it to
     * its bonded slot; an address not in the table ends the attempt. The slot becomes active only
     * if the link is still up after bleConnectWifi.
     */
    private suspend fun autoConnect(appContainer: AppContainer) {
        bleBonded(appContainer)
        val message = Ref.ObjectRef<String>().apply { element = "" }
        val expectedSSID = Ref.ObjectRef<String>().apply { element = "" }
        val address = scanFor { scanResults, deviceChannel ->
            bleScanConnectCollect(scanResults, message, expectedSSID, bt.bondedDevices, deviceChannel)
        } ?: return
        val i = DataStore.cameraBondedAddress.indexOf(address)
        if (i < 0) return
        DataStore.cameraAddress[i] = address
        DataStore.cameraName[i] = DataStore.cameraBondedName[i]
        bleConnectWifi(appContainer, makeArrayList(intArrayOf(i)))
        if (bt.isConnected(address)) {
            cActive[i] = true
            bleActiveCamera = i
            bleActive = true
        }
    }

    /** Runs a scan collector until it hands over a device; the scan stops either way. */
    private suspend fun scanFor(collect: suspend (kotlinx.coroutines.flow.MutableSharedFlow<android.bluetooth.le.ScanResult>, Channel<BluetoothDevice>) -> Unit): String? {
        // startScan returns a Result; on failure the reason is logged and null is returned before
        // any collector starts.
        val scanResults = bt.startScan(listOf(GOPRO_SERVICE)).getOrElse {
            DataStore.message += " Scan failed: $it"
            return null
        }
        // The collector sends found devices here; the wait takes whatever receiveDeviceAddress
        // yields within SCAN_TIMEOUT (10 s).
        val deviceChannel = Channel<BluetoothDevice>(Channel.UNLIMITED)
        val job = scope.launch { collect(scanResults, deviceChannel) }
        val address = withTimeoutOrNull(SCAN_TIMEOUT) { receiveDeviceAddress(deviceChannel) }
        // The collector is cancelled and the scan stopped on both paths; a timeout returns null.
        job.cancel()
        bt.stopScan(scanResults)
        return address
    }

    suspend fun bleScan(appContainer: AppContainer) {
        DataStore.funStat[BLE_SCAN] = "Started: ($loopCountQueue)"
        bleBonded(appContainer)
        val address = scanFor { scanResults, deviceChannel ->
            collectBleScan(this, scanResults, Vector(), Vector(), Ref.IntRef(), Ref.ObjectRef(), bt, deviceChannel)
        }
        // The null check is separate because indexOf("") could match an empty slot and give a
        // valid index for no device.
        val i = DataStore.cameraBondedAddress.indexOf(address ?: "")
        if (address == null || i < 0) {
            DataStore.funStat[BLE_SCAN] = "Failed: ($loopCountQueue) no bonded camera in range"
            return
        }
        DataStore.cameraAddress[i] = address
        DataStore.cameraName[i] = DataStore.cameraBondedName[i]
    }

    /** Connects slot [i]'s camera when needed and enables the notifications of its answers. */
    private suspend fun connectCamera(i: Int): String? {
        // An empty address means no camera is assigned to the slot. A link that is already up is
        // reused without repeating discovery or notification setup.
        val address = DataStore.cameraAddress[i]
        if (address.isEmpty()) return null
        if (bt.isConnected(address)) return address
        // && short-circuits, so the first failing step ends the attempt; all three response
        // characteristics must accept notifications. cameraConnectStatus records 1 or 0.
        val ok = bt.connect(address).isSuccess && bt.discoverCharacteristics(address).isSuccess &&
                listOf(COMMAND_RSP, SETTINGS_RSP, QUERY_RSP).all { bt.enableNotification(address, it).isSuccess }
        DataStore.cameraConnectStatus[i] = if (ok) 1 else 0
        return if (ok) address else null
    }

    /** Writes [bytes] with [listener] registered and waits for [answer]; null when none comes. */
    private suspend fun <T> exchange(address: String, uuid: UUID, bytes: UByteArray, listener: BleEventListener,
                                     answer: suspend () -> T): T? {
        // The empty body is intended: each tryReceive removes one stale element, and the loop ends
        // only when all three channels are empty.
        while (receivedData.tryReceive().isSuccess || receivedResponse.tryReceive().isSuccess ||
            receivedResponse1.tryReceive().isSuccess) { }
        pending = Response.Query()
        // Registered before the write so a fast answer is not missed; finally unregisters it on
        // every path, including a failed write and a timeout.
        bt.registerListener(listener)
        try {
            if (bt.writeCharacteristic(address, uuid, bytes).isFailure) return null
            // Null for both a failed write and no answer within ANSWER_TIMEOUT (3 s).
            return withTimeoutOrNull(ANSWER_TIMEOUT) { answer() }
        } finally {
            bt.unregisterListener(listener)
        }
    }

    fun naiveNotificationHandler(characteristic: UUID, data: UByteArray) {
        if (characteristic == COMMAND_RSP) receivedData.trySend(data)
    }

    fun tlvResponseNotificationHandler(characteristic: UUID, data: UByteArray) {
        if (characteristic == QUERY_RSP) assemble(data) { receivedResponse.send(it) }
    }

    /** Adds a packet to the answer being assembled; the whole answer, parsed, goes to [done]. */
    @Synchronized
    fun assemble(data: UByteArray, done: suspend (Response.Query) -> Unit) {
        val rsp = pending
        rsp.accumulate(data)
        if (!rsp.isReceived) return
        rsp.parse()
        pending = Response.Query()
        scope.launch { done(rsp) }
    }

    suspend fun sendBleCommand(appContainer: AppContainer, cams: ArrayList<Int>, command: String) {
        // An unrecognised command returns before any camera is touched or funStat is written.
        val bytes = when (command) {
            "SetRecordOn" -> ubyteArrayOf(0x03u, 0x01u, 0x01u, 0x01u)
            "SetRecordOff" -> ubyteArrayOf(0x03u, 0x01u, 0x01u, 0x00u)
            "SetWifiOn" -> ubyteArrayOf(0x03u, 0x17u, 0x01u, 0x01u)
            "SetWifiOff" -> ubyteArrayOf(0x03u, 0x17u, 0x01u, 0x00u)
            "SetSleep" -> ubyteArrayOf(0x01u, 0x05u)
            else -> return
        }
        // Each slot is handled on its own; a failure on one slot is recorded and the loop moves on
        // to the next.
        for (i in cams) {
            DataStore.funStat[0] = "Started: ($loopCountQueue) $command [$i]"
            val address = connectCamera(i)
            if (address == null) {
                DataStore.funStat[0] = "Failed: ($loopCountQueue) $command [$i] not connected"
                continue
            }
            val rsp = exchange(address, COMMAND, bytes, bleListener) { receiveBleResponse(this) }
            // An answer counts as success only when it has at least three bytes and the third one
            // is zero.
            if (rsp == null || rsp.size < 3 || rsp[2].toInt() != 0) {
                DataStore.funStat[0] = "Failed: ($loopCountQueue) $command [$i] no answer"
                continue
            }
            DataStore.funStat[0] = "Completed: ($loopCountQueue) $command [$i]"
            // After every successful command except SetSleep, the slot's status is read again.
            if (command != "SetSleep") GetStatusAfterCommand(this, appContainer, i)()
        }
    }

    /** Reads each camera's settings and statuses into DataStore as JSON text {"id":"value"}. */
    suspend fun getStatus(appContainer: AppContainer, cams: ArrayList<Int>) {
        // Both the settings query and the status query must answer; either null, or no connection,
        // fails the slot.
        for (i in cams) {
            DataStore.funStat[2] = "Started: ($loopCountQueue) [$i]"
            val address = connectCamera(i)
            val settings = address?.let { exchange(it, QUERY, ubyteArrayOf(0x01u, 0x12u), tlvListener) { GetStatusSettingsLambda(this)() } }
            val statuses = address?.let { exchange(it, QUERY, ubyteArrayOf(0x01u, 0x13u), tlvListener) { GetStatusStatusesLambda(this)() } }
            if (settings == null || statuses == null) {
                DataStore.funStat[2] = "Failed: ($loopCountQueue) [$i] no answer"
                continue
            }
            DataStore.cameraSettings[i] = toJson(settings.data as Map<*, *>)
            DataStore.cameraStatus[i] = toJson(statuses as Map<*, *>)
            // The flags come from the JSON just stored. Wi-Fi on is green and off red; recording
            // on is red and off grey.
            cWifiOn[i] = isWifi(DataStore.cameraStatus[i])
            cRecordOn[i] = isRecording(DataStore.cameraStatus[i])
            cWifiOffOnA[i] = if (cWifiOn[i]) Color.GREEN else Color.RED
            cRecordOffOnA[i] = if (cRecordOn[i]) Color.RED else Color.GRAY
            tRecordOffOnA[i] = if (cRecordOn[i]) "Rec-On" else "Rec-Off"
            DataStore.funStat[2] = "Completed: ($loopCountQueue) [$i]"
        }
    }

    /** Value bytes: up to 4 are a big-endian number, longer ones text. */
    private fun toJson(map: Map<*, *>): String = JSONObject(map.entries.associate { (k, v) ->
        val b = v as UByteArray
        // Example: bytes [0x01, 0x02] fold to (1 shl 8) or 2 = 258 → "258"; UByte.toLong is
        // zero-extended, so 0xFF gives 255. Five or more bytes become text with trailing NULs
        // trimmed.
        k.toString() to (if (b.size <= 4) b.fold(0L) { n, x -> (n shl 8) or x.toLong() }.toString()
        else String(b.toByteArray()).trimEnd('\u0000'))
    }).toString()

    /** Reads slot [i]'s camera's AP SSID and password after turning its AP on, then joins its Wi-Fi. */
    suspend fun bleConnectWifi(appContainer: AppContainer, cams: ArrayList<Int>) {
        // A slot without an address is first scanned for; if nothing is found it stays "",
        // connectCamera returns null, and the slot fails with wifiActiveIssue set.
        for (i in cams) {
            DataStore.funStat[1] = "Started: ($loopCountQueue) [$i]"
            if (DataStore.cameraAddress[i].isEmpty()) {
                val message = Ref.ObjectRef<String>().apply { element = "" }
                val expectedSSID = Ref.ObjectRef<String>().apply { element = "" }
                val foundDevice = Ref.ObjectRef<String>().apply { element = "" }
                DataStore.cameraAddress[i] = scanFor { scanResults, deviceChannel ->
                    bleScan1SpecificNewCollect(message, scanResults, Ref.IntRef(), bt, expectedSSID, foundDevice,
                        bt.bondedDevices, i, Ref.BooleanRef(), deviceChannel, Ref.IntRef())
                } ?: ""
            }
            val address = connectCamera(i)
            if (address == null) {
                wifiActiveIssue = true
                DataStore.funStat[1] = "Failed: ($loopCountQueue) [$i] not connected"
                continue
            }
            // Each step runs only if the one before it succeeded: AP on, then SSID read, then
            // password read. Any failure leaves pass null.
            val ap = exchange(address, COMMAND, ubyteArrayOf(0x03u, 0x17u, 0x01u, 0x01u), wifiApListener) { receiveBleResponse(this) }
            val ssid = ap?.let { bt.readCharacteristic(address, WIFI_AP_SSID).getOrNull() }
            val pass = ssid?.let { bt.readCharacteristic(address, WIFI_AP_PASSWORD).getOrNull() }
            // Reflects only the last slot processed.
            wifiActiveIssue = pass == null
            if (pass == null) {
                DataStore.funStat[1] = "Failed: ($loopCountQueue) [$i] no answer"
                continue
            }
            // new String(ByteArray) decodes with the platform default charset, which is UTF-8 on
            // Android.
            DataStore.cameraSSID[i] = String(ssid.toByteArray())
            DataStore.cameraPass[i] = String(pass.toByteArray())
            targetCameraIndex = i
            DataStore.funStat[1] = "Completed: ($loopCountQueue) [$i] ${DataStore.cameraSSID[i]}"
            // Launched, not awaited, so the next slot or loop turn starts while the Wi-Fi join is
            // still running.
            connectGoProWifi(appContainer, i)
        }
    }

    /** Keep-alive (old form: a resolution poll), then the resolution polled and registered for updates. */
    suspend fun performKeepAlive(appContainer: AppContainer, cams: ArrayList<Int>) {
        // Slots with no address are skipped without any funStat entry. GpBleCommand.option is a
        // Boolean?, so only an explicit true selects the old form.
        for (i in cams) {
            if (DataStore.cameraAddress[i].isEmpty()) continue
            DataStore.funStat[3] = "Started: ($loopCountQueue) [$i]"
            val address = connectCamera(i)
            val keepAlive = address?.let {
                if (GpBleCommand.option == true)
                    exchange(it, QUERY, ubyteArrayOf(0x02u, 0x12u, RESOLUTION_ID.toUByte()), OldKeepAliveListenerFactory(this)()) { ReceiveKeepAliveResponse(this)() }
                else
                    exchange(it, SETTINGS, ubyteArrayOf(0x03u, 0x5Bu, 0x01u, 0x42u), KeepAliveListenerFactory(this)()) { ReceiveKeepAliveResponse(this)() }
            }
            // The keep-alive must answer with status 0 before the poll and register exchanges run.
            if (address == null || keepAlive == null || keepAlive.status != 0) {
                DataStore.funStat[3] = "Failed: ($loopCountQueue) [$i] no answer"
                continue
            }
            val pollListener = BleEventListener().apply { onNotification = PollListenerNotification(this@GoProBle) }
            val poll = exchange(address, QUERY, ubyteArrayOf(0x02u, 0x12u, RESOLUTION_ID.toUByte()), pollListener) { receivedResponse1.receive() }
            // The register answer is waited for but not used; only the poll answer feeds the
            // Completed text.
            exchange(address, QUERY, ubyteArrayOf(0x02u, 0x52u, RESOLUTION_ID.toUByte()),
                ResolutionRegisterListenerFactory(this)()) { receivedResponse1.receive() }
            // The last byte of the polled value for RESOLUTION_ID; no answer or an unmatched byte
            // gives an empty name.
            val res = poll?.data?.get(RESOLUTION_ID.toInt())?.lastOrNull()?.toByte()
            DataStore.funStat[3] = "Completed: ($loopCountQueue) [$i] " + (Resolution.values().find { it.value == res } ?: "")
        }
    }

    /**
     * Queues a status read of active slots 0–5. With none active the list is empty, so runCommand
     * only marks Started and Completed.
     */
    fun updateStatus(appContainer: AppContainer) {
        queueCommand("getStatus", appContainer, "", makeArrayList((0..5).filter { cActive[it] }.toIntArray()),
            "gST", false, "created")
    }

    /**
     * Replaces the array with index labels, so earlier statuses disappear.
     */
    fun resetFunStat() {
        DataStore.funStat = arrayOf("0", "1", "2", "3", "4", "5")
    }

    fun setWifiAdapter(appContainer: AppContainer) {
        appContainer.wifi.setWifiAdapter()
    }

    fun connectGoProWifi(appContainer: AppContainer, index: Int) {
        scope.launch { ConnectGoProWifiLambda(appContainer, index)() }
    }

    /** A network the last Wi-Fi scan did not see is joined as a hidden one. */
    fun connectInternetWifi(appContainer: AppContainer, ssid: String) {
        val pass = Ref.ObjectRef<String>().apply { element = "" }
        scope.launch {
            if (wifiScanResults.element.any { it.SSID == ssid }) ConnectInternetWifiLambda(appContainer, ssid, pass)()
            else ConnectInternetWifiHiddenLambda(appContainer, ssid, pass)()
        }
    }

    /** Starts a Wi-Fi scan and returns what the last one found. */
    fun getInternetWifi(): List<ScanResult> {
        // A new container is built on each call, but the receiver is registered only once, with
        // the first container.
        val appContainer = AppContainerImpl(context.applicationContext)
        if (wifiScanReceiver == null) {
            wifiScanReceiver = WifiScanReceiver(appContainer, wifiScanResults)
            context.applicationContext.registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        }
        // If startScan refuses, the failure is logged and the previous results are kept. In either
        // case the returned list comes from an earlier scan, because new results arrive later
        // through the receiver.
        if (!wifiManager.startScan()) scanWifiScanFailure(wifiScanResults, appContainer)
        return wifiScanResults.element
    }

    /**
     * The phone's current SSID comes first, and empty and duplicate names are dropped. Example:
     * phone "Home", scan ["Home", "", "Cam"] → ["Home", "Cam"].
     */
    fun internetWifiArray(results: List<ScanResult>): Array<String> =
        (listOf(tPhoneWifiOnly) + results.map { it.SSID }).filter { it.isNotEmpty() }.distinct().toTypedArray()

    /**
     * A name lookup for Java callers; an unknown name gives an empty array rather than an error.
     */
    fun getDsA(name: String): Array<String> = when (name) {
        "cameraBondedName" -> DataStore.cameraBondedName
        "cameraSSID" -> DataStore.cameraSSID
        "cameraStatus" -> DataStore.cameraStatus
        "cameraSettings" -> DataStore.cameraSettings
        "funStat" -> DataStore.funStat
        "funStatVal" -> DataStore.funStatVal
        else -> arrayOf()
    }

    fun getDsbA(name: String): Array<Boolean> = if (name == "cameraBondedInRange") DataStore.cameraBondedInRange else arrayOf()

    fun getDs(name: String): String = if (name == "message") DataStore.message ?: "" else ""

    /**
     * Validity is tested by attempting a parse; a JSONException means false.
     */
    fun isJson(s: String): Boolean = try {
        JSONObject(s)
        true
    } catch (e: JSONException) {
        false
    }

    /**
     * toJson writes numbers as decimal strings, so a one-byte value 1 is stored as "1", the value
     * compared here.
     */
    fun isWifi(s: String): Boolean = isJson(s) && JSONObject(s).optString("69") == "1"

    fun isRecording(s: String): Boolean = isJson(s) && JSONObject(s).optString("10") == "1"

    companion object {
        /**
         * An ARGB int for slots whose state has not been read yet.
         */
        const val GREY = 0xFFCCCCCC.toInt()
        /**
         * Milliseconds; used by exchange for answers and by scanFor for scans.
         */
        const val ANSWER_TIMEOUT = 3000L
        const val SCAN_TIMEOUT = 10000L
        val GOPRO_SERVICE: UUID = UUID.fromString("0000fea6-0000-1000-8000-00805f9b34fb")
        /**
         * Builds the service UUIDs, which differ only in the four hex digits after the prefix;
         * e.g. gp("0072") → b5f90072-aa8d-11e3-9046-0002a5d5c51b.
         */
        private fun gp(n: String): UUID = UUID.fromString("b5f9$n-aa8d-11e3-9046-0002a5d5c51b")
        val WIFI_AP_SSID = gp("0002")
        val WIFI_AP_PASSWORD = gp("0003")
        val COMMAND = gp("0072")
        val COMMAND_RSP = gp("0073")
        val SETTINGS = gp("0074")
        val SETTINGS_RSP = gp("0075")
        val QUERY = gp("0076")
        val QUERY_RSP = gp("0077")

        /**
         * Used by PollListenerNotification; the assembled answer ends up in receivedResponse1,
         * where performKeepAlive's poll waits for it.
         */
        fun resolutionPollNotificationHandler(ble: GoProBle, characteristic: UUID, data: UByteArray) {
            if (characteristic == QUERY_RSP)
                ble.assemble(data) { SendResolutionPollResponse(ble, it)() }
        }

        fun resolutionRegisterNotificationHandler(ble: GoProBle, characteristic: UUID, data: UByteArray) {
            if (characteristic == QUERY_RSP)
                ble.assemble(data) { SendResolutionRegisterResponse(ble, it)() }
        }

        /**
         * Copies the manager's current scan results into the shared ref that getInternetWifi
         * returns.
         */
        fun scanWifiScanSuccess(results: Ref.ObjectRef<List<ScanResult>>, appContainer: AppContainer) {
            results.element = appContainer.wifi.wifiManager.scanResults
        }

        /** The older results stay. */
        fun scanWifiScanFailure(results: Ref.ObjectRef<List<ScanResult>>, appContainer: AppContainer) {
            DataStore.message += " Wifi scan failed"
        }
    }
}
