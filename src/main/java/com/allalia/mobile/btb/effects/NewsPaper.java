/*
 * Entry effect that spins the target three full turns back to upright while it grows from one
 * tenth of its size and fades in.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects {

    @Override
    protected void setupAnimation(View target) {
        // The rotation keyframes are evenly spaced, one turn per third of mDuration. The fade
        // lasts half again as long as the spin.
        getAnimatorSet()
                .playTogether(
                		ObjectAnimator.ofFloat(target, "rotation", 1080,720,360,0)
						.setDuration(mDuration),
						ObjectAnimator.ofFloat(target, "alpha", 0,1).setDuration(
								mDuration*3/2),
						ObjectAnimator.ofFloat(target, "scaleX", 0.1f,0.5f,1)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(target, "scaleY", 0.1f,0.5f,1)
								.setDuration(mDuration));
    }
}
