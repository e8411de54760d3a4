/*
 * Returns a new array of seven empty strings, the initial per-slot name texts.
 */
package com.brisafen.boatvideoble

internal object InitialGpNameTexts : () -> Array<String> {
    override fun invoke(): Array<String> {
        return arrayOf("", "", "", "","","","")
    }
}
