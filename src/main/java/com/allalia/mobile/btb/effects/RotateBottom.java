/*
 * Entry effect that tips the target up from 90 degrees about its horizontal axis while it slides
 * up from 300 px below and fades in.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateBottom extends BaseEffects {

    @Override
    protected void setupAnimation(View target) {
        // Rotation and slide end together after mDuration, and the fade ends later at
        // mDuration*3/2.
        getAnimatorSet()
                .playTogether(
                        ObjectAnimator.ofFloat(target, "rotationX", 90,0).setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "translationY", 300,0)
                                .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "alpha", 0,1).setDuration(
                                mDuration*3/2));
    }
}
