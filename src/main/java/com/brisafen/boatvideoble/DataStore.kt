/*
 * Holds app-wide mutable state in a singleton object that any code can read and write. Per-camera
 * values sit in arrays of six slots each, starting as empty strings, false or 0, while the
 * connectedGoPro fields hold single nullable strings.
 */
package com.brisafen.boatvideoble

object DataStore {
    var cameraAddress =  arrayOf("","","","","","")
    var cameraName = arrayOf("","","","","","")
    var cameraBondedName = arrayOf("","","","","","")
    var cameraBondedAddress = arrayOf("","","","","","")
    var cameraBondedInRange = arrayOf(false,false,false,false,false,false)
    var cameraConnectStatus = arrayOf(0,0,0,0,0,0)
    var cameraSSID = arrayOf("","","","","","")
    var cameraPass = arrayOf("","","","","","")
    var cameraSettings = arrayOf("","","","","","")
    var cameraStatus = arrayOf("","","","","","")
    var cameraError = arrayOf("","","","","","")
    var cameraMessage = arrayOf("","","","","","")
    var cameraActive = arrayOf("","","","","","")

    var connectedGoPro: String? = ""
    var connectedGoProAddress: String? = ""
    var connectedGoProName:String? = ""
    var connectedGoProBondedName:String? = ""
    var connectedGoProBondedAddress:String? = ""
    var connectedGoProSSID: String? = ""
    var connectedGoProPass:String? = ""
    var connectedGoProSettings: String? = ""
    var connectedGoProStatus: String? = ""

    var connectionError: String? = ""

    /**
     * Both arrays hold six entries; funStat is a var and can be swapped out, while funStatVal is a
     * val, so only its elements can change.
     */
    var funStat = arrayOf("0", "1", "2", "3", "4", "5")
    val funStatVal = arrayOf("sBC", "bCW", "gST", "pKA", "bSC", "bBN")

    var connectedSSID: String? = "unknown"
    /**
     * BluetoothRestarter appends progress text here by string concatenation, so the value grows
     * with each step until other code resets it.
     */
    var message: String? = ""
    var message1: String? = ""

}
