package com.brisafen.boatvideoble

internal class GoProBleSendBleCommand (
    private val ble: GoProBle,
    private val container: AppContainer,
    private val indexIn: Int?
    ) {
        public suspend operator fun invoke() {
            val rtnList: ArrayList<Int>
            // Throws NullPointerException if indexIn is null. Otherwise it becomes a one-element
            // list.
            rtnList = ble.makeArrayList(intArrayOf(indexIn!!))
            ble.getStatus(this.container, rtnList)
            return
        }

}
