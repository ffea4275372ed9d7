/*
 * Base for view animations, one AnimatorSet per instance: start fills the set through
 * setupAnimation for the given view and then plays it, and mDuration defaults to 700 ms.
 */
package com.allalia.mobile.btb.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * 动画效果的父类：子类在setupAnimation里把动画放进getAnimatorSet()，start(View)播放。
 */
public abstract class BaseEffects {
	private static final int DURATION = 700;
	protected long mDuration = DURATION;
	private final AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
}
