package com.brisafen.boatvideoble

interface RestartListener {
    fun onRestartComplete()
}
