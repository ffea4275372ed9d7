/*
 * Shakes the target horizontally once over mDuration and ends at its resting position.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

    @Override
    protected void setupAnimation(View target) {
        // ofFloat spaces all of these values evenly in time as translationX positions in pixels,
        // so the view alternates between near 0 and ±25 px.
        getAnimatorSet()
                .playTogether(
                		ObjectAnimator.ofFloat(target, "translationX", 0,0.1f,-25,0.26f,25,0.42f,-25,0.58f,25,0.74f,-25,0.9f,1,0).setDuration(mDuration)
						 );
    }
}
