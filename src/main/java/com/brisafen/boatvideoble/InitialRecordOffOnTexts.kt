/*
 * Returns a new array of seven empty strings, the initial per-slot record texts.
 */
package com.brisafen.boatvideoble

internal object InitialRecordOffOnTexts : () -> Array<String> {
    override fun invoke(): Array<String> {
        return arrayOf("","", "","","","","")
    }
}
