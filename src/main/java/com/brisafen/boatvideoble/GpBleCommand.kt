/*
 * Holds the single command that GoProBle's loop runs next. A queued closure writes the fields, and
 * runCommand reads them right after and writes status.
 */
package com.brisafen.boatvideoble

object GpBleCommand {
    /**
     * appContainer and camList start null, and runCommand applies !! to them; a run before any
     * closure set them throws, and the loop catches that.
     */
    var appContainer: AppContainer? = null
    var camList: ArrayList<Int>? = null
    var funName: String? = ""
    var command: String? = ""
    var starterMessage: String? = ""
    var option: Boolean? = false
    /**
     * "created" when queued by updateStatus, then "Started" and "Completed" written by runCommand.
     */
    var status: String? = ""
}
