/*
 * Keeps the process's Application in a static instance, so code can reach it without a Context.
 * The instance is set in attachBaseContext, so it exists before onCreate runs, and Fresco is
 * initialized at startup.
 */
package com.bravinex.pt

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDexApplication
import com.facebook.drawee.backends.pipeline.Fresco

class BaseApp : MultiDexApplication() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        Fresco.initialize(this)
    }

    companion object {
        val app: Application
            get() = instance

        lateinit var instance: BaseApp
    }
}
