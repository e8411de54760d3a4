/*
 * Lookup table from each Resolution's value to its enum constant.
 */
package com.brisafen.boatvideoble

private val valueMap = GoProBle.Resolution.values().associateBy(GoProBle.Resolution::value)
