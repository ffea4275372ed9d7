/*
 * Entry effect that fades the target in while it shrinks from twice its size to normal, all
 * started together on the shared animator set.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

    @Override
    protected void setupAnimation(View target) {
        // The fade runs for mDuration*3/2, so with mDuration 700 it lasts 1050 ms and continues
        // after the scaling stops.
        getAnimatorSet()
                .playTogether(
                        ObjectAnimator.ofFloat(target, "scaleX", 2, 1.5f,1)
                                .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "scaleY", 2,1.5f,1)
                                .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "alpha", 0,1).setDuration(
                                mDuration*3/2));
    }
}
