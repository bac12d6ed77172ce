/*
 * Pairs one log text with its lang value, used in App and Mac.
 */
package com.bravinex.pt.chs.bean

data class UpdateLog(
    val lang: String,
    val log: String
)
