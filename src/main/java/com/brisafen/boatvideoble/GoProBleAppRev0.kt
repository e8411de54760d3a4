package com.brisafen.boatvideoble

import android.app.Application

class GoProBleAppRev0 : Application() {
    /**
     * AppContainer instance holding the app's dependencies
     */
    lateinit var container: AppContainer
    override fun onCreate() {
        super.onCreate()
        // Reading container before this assignment throws UninitializedPropertyAccessException.
        container = AppContainerImpl(this)
    }
}
