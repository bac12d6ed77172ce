/*
 * Groups a named entry's image, remark and uuid with its App and Mac lists.
 */
package com.bravinex.pt.chs.bean

data class UpgradeDeviceBean(
    val appList: List<App>,
    val imageUrl: String,
    val macList: List<Mac>,
    val name: String,
    val remark: String,
    val uuid: String
)
