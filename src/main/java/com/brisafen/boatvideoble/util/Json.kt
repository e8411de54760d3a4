/*
 * Shared Json configuration whose encoder output is pretty-printed with indentation.
 */
package com.brisafen.boatvideoble.util

import kotlinx.serialization.json.Json

val prettyJson = Json { prettyPrint = true }
