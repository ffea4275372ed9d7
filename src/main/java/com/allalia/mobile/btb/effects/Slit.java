/*
 * Entry effect that opens the target like a slit: it starts edge-on and at zero scale, then turns
 * flat and grows while it fades in.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

    @Override
    protected void setupAnimation(View target) {
        // The repeated keyframes make pauses. rotationY has five values, so each quarter of
        // mDuration holds one segment: it stays at 88 during the second quarter, then turns to 0
        // over the last half. Scale likewise holds at 0.9 during the third quarter.
        getAnimatorSet()
                .playTogether(
                        ObjectAnimator.ofFloat(target, "rotationY", 90,88,88,45,0)
                                .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "alpha", 0,0.4f,0.8f, 1)
                                .setDuration((mDuration*3)/2),
                        ObjectAnimator.ofFloat(target,"scaleX",0.0f,0.5f,0.9f,0.9f,1).setDuration(mDuration),
                        ObjectAnimator.ofFloat(target,"scaleY",0.0f,0.5f,0.9f,0.9f,1).setDuration(mDuration));
    }
}
