package com.bravinex.pt.net

/**
 * The server's reply envelope {code, data, msg}; code 0 means success. Java reads the fields
 * directly. Every parameter has a default, so Gson gets a no-arg constructor; data is null when
 * the reply carries none.
 */
@Suppress("UNCHECKED_CAST")
class BaseResponse<out T>(
    @JvmField val code: Int = 0,
    @JvmField val data: T = null as T
)
