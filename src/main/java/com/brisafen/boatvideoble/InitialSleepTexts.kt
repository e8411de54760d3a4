/*
 * Returns a new array of seven empty strings, the initial per-slot sleep texts.
 */
package com.brisafen.boatvideoble

internal object InitialSleepTexts : () -> Array<String> {
    override fun invoke(): Array<String> {
        return arrayOf("", "", "", "","","","")
    }
}
