/*
 * Wraps the Android Wi-Fi and connectivity services. It opens system settings panels so the user
 * can switch Wi-Fi, joins a WPA2 network by SSID and passphrase through a network request, and
 * fetches JSON or files over HTTP. connect and connectHidden store a continuation and suspend. The
 * shared callback then binds the process to the granted network, resumes that continuation and
 * notifies weakly held listeners. When the network is lost, the binding is cleared and the
 * callback is unregistered.
 */
package com.brisafen.boatvideoble.network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.provider.Settings
import android.util.Log

import com.brisafen.boatvideoble.DataStore
import com.brisafen.boatvideoble.util.prettyJson

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.util.cio.writeChannel
import io.ktor.utils.io.copyAndClose

import java.io.File
import java.lang.ref.WeakReference

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class Wifi(private val context: Context) {
    val wifiManager by lazy { context.getSystemService(Context.WIFI_SERVICE) as WifiManager }
    private val connectivityManager by lazy { context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

    /**
     * Listeners are held weakly, so one dropped elsewhere stops getting events. Its cleared
     * reference stays in the set and is skipped by the null-safe get().
     */
    private val listeners: MutableSet<WeakReference<WifiEventListener>> = mutableSetOf()

    /**
     * Opens the connectivity panel only while Wi-Fi is off; otherwise it does nothing.
     */
    fun enableAdapter(){
        if(!wifiManager.isWifiEnabled) {
            // Navigate the user to the internet connectivity settings panel
            val panel = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
            // The flag is needed because context may not be an Activity, and starting an activity
            // from a non-Activity context requires a new task.
            panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(panel)
        }
    }

    /**
     * Shows the same panel as enableAdapter, but only while Wi-Fi is on, so the user can switch it
     * off there.
     */
    fun resetAdapter(){
        if(wifiManager.isWifiEnabled) {
            // Navigate the user to the internet connectivity settings panel
            val panel = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
            panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(panel)
        }
    }

    /**
     * Opens the Wi-Fi network list panel only while Wi-Fi is on.
     */
    fun setWifiAdapter(){
        if(wifiManager.isWifiEnabled) {
            val panel = Intent(Settings.Panel.ACTION_WIFI)
            panel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(panel)
        }
    }

    /**
     * Returns the SSID as WifiManager reports it; a known SSID comes wrapped in double quotes, so
     * compare against the quoted form.
     */
    fun getSSID(): String? {
        val info = wifiManager.connectionInfo
        return info.ssid
    }

    fun isAdapterEnabled(): Boolean{
        return wifiManager.isWifiEnabled
    }

    fun registerListener(listener: WifiEventListener){
        listeners.add(WeakReference(listener))
    }

    /**
     * Built on first use. Installing HttpTimeout is what lets get and getFile set per-request
     * limits inside timeout {}.
     */
    private val client by lazy {
        HttpClient(CIO){
            install(HttpTimeout)
        }
    }

    /**
     * Set by connect or connectHidden before the request is made; onAvailable or onUnavailable
     * resumes it, so it must be initialised first.
     */
    lateinit var continuation : Continuation<Unit>

    /**
     * One callback object serves every request from connect and connectHidden, so all of them
     * share the one continuation field.
     */
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network){
            super.onAvailable(network)
            DataStore.cameraStatus[1] = "Try to Connect to ${network}"
            // After binding, this process's new sockets, including the Ktor client's, go through
            // the requested network instead of the default one.
            connectivityManager.bindProcessToNetwork(network)
            Log.d("WIFI", "Resume continuation")
            // The suspended connect call resumes before any listener is notified.
            continuation.resume(Unit)
            for (listener in listeners){
                listener.get()?.onConnect?.invoke(network)
            }
        }
        override fun onLost(network: Network){
            super.onLost(network)
            // Unbinding returns traffic to the default network. Unregistering releases the
            // request, so a later connect can register the callback again.
            connectivityManager.bindProcessToNetwork(null)
            connectivityManager.unregisterNetworkCallback(this)
            for (listener in listeners){
                listener.get()?.onDisconnect?.invoke(network)
            }
        }
        override fun onUnavailable() {
            super.onUnavailable()
            // No network (the user cancelled, or none was found): connect fails instead of waiting.
            continuation.resumeWithException(IllegalStateException("Network unavailable"))
        }
    }

    suspend fun connect(ssid: String, password: String) {
        // Describe the network
        val networkSpecifier = WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(password)
            .build()
        // Create the network request
        var networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(networkSpecifier)
            .build()
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        // Suspends until the callback reports the network as available
        suspendCoroutine { cont ->
            continuation = cont
            // The same callback object is reused for every request, so overlapping connect calls
            // share one continuation field; the earlier request is released first, as
            // requestNetwork throws for a callback that is still registered.
            runCatching { connectivityManager?.unregisterNetworkCallback(callback) }
            connectivityManager?.requestNetwork(networkRequest, callback)
        }
    }

    /**
     * Follows the same flow as connect, but marks the SSID as hidden so the system looks for a
     * network that does not broadcast its name.
     */
    suspend fun connectHidden(ssid: String, password: String) {
        // Describe the network
        val networkSpecifier = WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(password)
            .setIsHiddenSsid(true)
            .build()
        // Create the network request
        var networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .setNetworkSpecifier(networkSpecifier)
            .build()
        val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        // Suspends until the callback reports the network as available
        suspendCoroutine { cont ->
            continuation = cont
            runCatching { connectivityManager?.unregisterNetworkCallback(callback) }
            connectivityManager?.requestNetwork(networkRequest, callback)
        }
    }

    /**
     * Requests endpoint as a full URL, reads the body as text and parses it with prettyJson. A
     * body that is not a JSON object throws from jsonObject. Going past timeoutMs (default 5000
     * ms) fails the request with a timeout exception.
     */
    suspend fun get(endpoint: String, timeoutMs: Long = 5000) : JsonObject{
        val response = client.get{ 
            url(
                endpoint
            )
            timeout {
                requestTimeoutMillis = timeoutMs
            }
        }
        val body : String = response.body()
        return prettyJson.parseToJsonElement(body).jsonObject
    }

    suspend fun getFile(endpoint: String, context: Context, file: File? = null, timeoutMs: Long = 10000) : File{
        // By default the file goes in filesDir, named after the text after the last slash. For
        // example, an endpoint ending in /media/clip.mp4 saves to clip.mp4, and any query string
        // stays in that name.
        val file = file ?: File(context.filesDir, endpoint.split("/").last())

        val response = client.get(endpoint){
            timeout {
                requestTimeoutMillis = timeoutMs
            }
        }

        // Streams the body straight into the file instead of holding it in memory. copyAndClose
        // closes the file channel when the copy ends.
        response.bodyAsChannel().copyAndClose(file.writeChannel())

        return file
    }
}
