package com.brisafen.boatvideoble

/**
 * This is a compile-time constant, so its value is inlined wherever it is used.
 */
const val RESOLUTION_ID: Byte = 2
