package com.bravinex.pt.utils

/**
 *  语言类型
 */
object LanguageType {
    // 跟随系统
    const val LANGUAGE_FOLLOW_SYSTEM : Int = 0
    // 英文
    const val LANGUAGE_EN : Int = 1
    // 简体中文
    const val LANGUAGE_CHINESE_SIMPLIFIED : Int = 2
    // 日文
    const val LANGUAGE_JAPANESE : Int = 3
}
