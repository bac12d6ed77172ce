/*
 * A one-shot timer task that ends the welcome screen: when it fires it stops its timer, then on
 * the UI thread starts one animation on TypeActivity's shared web view and another on the welcome
 * layout. When the web view animation ends, the welcome layout is removed and the web view is
 * shown. If the network is up, UpdatePop is called with the activity's uuid. Otherwise a pending
 * auto-connect, if flagged in ServiceOfCom, is posted to the activity handler and run once.
 */
package com.bravinex.pt.chs.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.bravinex.pt.R;
import com.bravinex.pt.chs.bluetooth.ServiceOfCom;
import com.bravinex.pt.chs.tool.JUtils;

import java.util.Timer;
import java.util.TimerTask;

class WelcomeAnimTask extends TimerTask {
    final TypeActivity typeActivity;
    final Timer timer;

    WelcomeAnimTask(TypeActivity typeActivity, Timer timer) {
        this.typeActivity = typeActivity;
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.cancel(); // its one task has run: the timer's thread ends
        // 在 UI 线程执行动画
        typeActivity.runOnUiThread(() -> {
            Animation animation = AnimationUtils.loadAnimation(typeActivity.mContext, R.anim.chs_inter);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            animation.setInterpolator(linearInterpolator);
            TypeActivity.webView.startAnimation(animation);

            Animation welcomeAnimation = AnimationUtils.loadAnimation(typeActivity.mContext, R.anim.chs_to_left);
            LinearInterpolator welcomeInterpolator = new LinearInterpolator();
            welcomeAnimation.setInterpolator(welcomeInterpolator);
            typeActivity.rl_welcome.startAnimation(welcomeAnimation);

            // The listener is attached to the web view animation, not the welcome one, so the
            // switch of visibility follows the web view animation's end.
            animation.setAnimationListener(new Animation.AnimationListener() {
                // 动画的结束
                @Override
                public void onAnimationEnd(Animation animation) {
                    typeActivity.rl_welcome.setVisibility(View.GONE);
                    TypeActivity.webView.setVisibility(View.VISIBLE);
                    if (JUtils.isNetworkAvailable()) {
                        typeActivity.UpdatePop(typeActivity.uuid);
                    } else {
                        typeActivity.mhandle.post(() -> {
                            // The flag is cleared before connect(true) is called, so this
                            // auto-connect fires once until something sets the flag again.
                            if (ServiceOfCom.mCurrentAutoConnection) {
                                ServiceOfCom.mCurrentAutoConnection = false;
                                typeActivity.connect(true);
                            }
                        });
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        });
    }
}
