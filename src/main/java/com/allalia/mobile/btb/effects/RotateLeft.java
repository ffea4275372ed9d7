/*
 * Entry effect that swings the target in from 90 degrees about its vertical axis while it slides
 * in from 300 px to the left and fades in.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {

    @Override
    protected void setupAnimation(View target) {
        // The negative translationX start places the view left of its resting spot, and the fade
        // takes half again as long as the motion.
        getAnimatorSet()
                .playTogether(
                        ObjectAnimator.ofFloat(target, "rotationY", 90,0).setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "translationX", -300,0)
                                .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "alpha", 0,1).setDuration(
                                mDuration*3/2));
    }
}
