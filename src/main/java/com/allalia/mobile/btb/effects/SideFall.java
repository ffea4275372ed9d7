/*
 * Entry effect that drops the target in from the side, starting twice as large, tilted 25 degrees
 * and shifted 80 px right, while it fades in.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SideFall extends BaseEffects {

    @Override
    protected void setupAnimation(View target) {
        // Scale, rotation and slide all last mDuration and reach their resting values together.
        // The fade alone runs to mDuration*3/2.
        getAnimatorSet()
                .playTogether(
                        ObjectAnimator.ofFloat(target, "scaleX", 2, 1.5f,1)
                                .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "scaleY", 2,1.5f,1)
                                .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "rotation", 25,0)
                                .setDuration(mDuration),
                                ObjectAnimator.ofFloat(target, "translationX", 80,0)
                                        .setDuration(mDuration),
                        ObjectAnimator.ofFloat(target, "alpha", 0,1).setDuration(
                                mDuration*3/2));
    }
}
