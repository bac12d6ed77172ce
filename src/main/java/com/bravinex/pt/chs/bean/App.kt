/*
 * Holds one app entry with its version, url, uuid and update logs.
 */
package com.bravinex.pt.chs.bean

data class App(
    val id: Int,
    val updateLog: List<UpdateLog>,
    val url: String,
    val uuid: String,
    val version: String
)
