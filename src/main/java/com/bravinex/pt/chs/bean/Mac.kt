/*
 * Holds one Mac entry with its names, cover and pc urls, versions including mcuVersion, and update
 * logs.
 */
package com.bravinex.pt.chs.bean

data class Mac(
    val coverUrl: String,
    val description: String,
    val id: Int,
    val macName: String,
    val mcuVersion: String,
    val name: String,
    val pcUrl: String,
    val updateLog: List<UpdateLog>,
    val uuid: String,
    val version: String
)
