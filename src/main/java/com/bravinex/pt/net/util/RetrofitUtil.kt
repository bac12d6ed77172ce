package com.bravinex.pt.net.util

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Builds the Retrofit services. The base URL is read from the system property "app.server.url"
 * on each call, so a changed setting takes effect on the next request; one Retrofit is kept per
 * base URL.
 */
object RetrofitUtil {
    private val retrofits = ConcurrentHashMap<String, Retrofit>()

    @JvmStatic
    fun <T> obtainApi(service: Class<T>): T {
        var baseUrl = System.getProperty("app.server.url", "http://127.0.0.1:8780/")!!
        if (!baseUrl.endsWith("/")) baseUrl += "/"
        return retrofits.getOrPut(baseUrl) {
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }.create(service)
    }
}
