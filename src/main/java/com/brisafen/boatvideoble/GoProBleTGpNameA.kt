package com.brisafen.boatvideoble

internal object GoProBleTGpNameA : () -> Array<String> {
    /**
     * Returns a new seven-element array on every call.
     */
    override fun invoke(): Array<String> {
        return arrayOf("", "", "", "","","","")
    }
}
