/*
 * Watches Bluetooth adapter state broadcasts after restart() is called, switching the adapter back
 * on when it reports off and unregistering once it reports on. restart() does not turn the adapter
 * off itself; it only reacts to state changes that arrive afterwards. The receiver is registered
 * on the constructor's context and kept in a field, so overlapping calls share one receiver.
 * Progress is appended to DataStore.message as text.
 */
package com.brisafen.boatvideoble

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat

class BluetoothRestarter(private val mContext: Context):RestartListener {
    private var mReceiver: BroadcastReceiver? = null
    var mListener: RestartListener? = null
    /**
     * Calling this while a receiver is still registered only appends to the message and registers
     * nothing new.
     */
    fun restart() {
        DataStore.message = DataStore.message + "In Restart"
        // The receiver is cleared when it unregisters, so a later call registers a new one.
        if (mReceiver == null) {
            mReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val action = intent.action
                    DataStore.message = DataStore.message + "Received something"
                    if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                        // Int.MIN_VALUE is the fallback when the extra is absent; it matches no
                        // branch below, so such a broadcast is ignored.
                        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)
                        // Without the connect permission the receiver unregisters itself and
                        // clears the field, so the next restart() call starts over with a fresh
                        // receiver.
                        if (ActivityCompat.checkSelfPermission(
                                context,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            DataStore.message = DataStore.message + "MISSING PERMISSIONS"
                            context.unregisterReceiver(this)
                            mReceiver = null
                            return
                        }
                        when (state) {
                            BluetoothAdapter.STATE_OFF -> {
                                // Turning the adapter on here leads to a later STATE_ON broadcast,
                                // which ends the cycle below.
                                BluetoothAdapter.getDefaultAdapter().enable()
                            }
                            BluetoothAdapter.STATE_ON -> {
                                // Only the end of the restart unregisters; the turning states pass.
                                context.unregisterReceiver(this)
                                mReceiver = null
                                onRestartComplete()
                            }
                            else -> {}
                        }
                    }
                } //onReceive
            }
            mContext.registerReceiver(
                mReceiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            )
        }
    }

    /**
     * Reached from the receiver on STATE_ON; it only appends a completion marker to
     * DataStore.message.
     */
    override fun onRestartComplete() {
        
        DataStore.message = DataStore.message + "RESTART COMPLETE"
    }

    var mListener1: RestartListener = object : RestartListener {
        override fun onRestartComplete() {

            TODO("Not yet implemented")
        }
    }
}
