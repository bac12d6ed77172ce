/*
 * Process-wide Application that keeps a static reference to itself and counts started activities
 * through lifecycle callbacks. It also installs two paths that catch and log throwables: one
 * wrapped around the main looper, and one for other threads. attachBaseContext runs before
 * onCreate, so both handlers exist before the instance is published and the callbacks are
 * registered.
 */
package com.ap.mt.m08.operation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Application实现ActivityLifecycleCallbacks和监视Activity生命周期的功能.
 * 在Application中注册ActivityLifecycleCallbacks并实现回调方法, 可以直接监视Activity生命周期.
 */
public class BaseApplication extends Application {


    /**
     * Assigned in onCreate, so getInstance returns the framework-created application from then on.
     */
    private static BaseApplication mInstance = null;

    private final String TAG = "TestActivityLifecycleApplcation";

    /**
     * Incremented on each start and decremented on each stop, so it holds the number of started
     * but not yet stopped activities. It is 0 once all of them have stopped.
     */
    public static int mActivityCount = 0;


    public static BaseApplication getInstance() {
        if (mInstance == null) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The posted task runs on the main thread and re-enters Looper.loop() inside it. A
        // throwable from any later main-thread message unwinds to the catch below and is logged,
        // and the while loop resumes dispatching instead of letting the thread end.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        //主线程的异常会走到这里
                        Looper.loop();
                    } catch (Throwable e) {
                        Log.d(TAG, "Looper.loop(): " + e.getMessage());
                    }
                }
            }
        });

        //全局捕获异常，此处捕获的是异步线程的异常
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Reached when a throwable escapes a thread that has no handler of its own. It only
            // logs the message and replaces the default handler.
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.d(TAG, "UncaughtExceptionHandler: " + e.getMessage());
            }
        });
    }


    public int getActivityCount() {
        return mActivityCount;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        mInstance = this;

        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "Begin onActivityStopped");
                mActivityCount--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "Begin onActivityStarted");
                mActivityCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d(TAG, "Begin onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "Begin onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "Begin onActivityCreated");
            }
        });
    }
}
