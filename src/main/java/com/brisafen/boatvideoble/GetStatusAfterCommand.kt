package com.brisafen.boatvideoble

internal class GetStatusAfterCommand (
    private val ble: GoProBle,
    private val container: AppContainer,
    private val indexIn: Int
    ) {
        public suspend operator fun invoke() {
            ble.getStatus(this.container, ble.makeArrayList(intArrayOf(indexIn)))
            return
        }

}
