package com.allalia.mobile.btb;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap of Robolectric: its clock stands still while the main looper runs, so a Scroller that
 * re-posts itself until its time is up (KDPullDownListView's FlingRunnable) never ends. Here each
 * reading of the animation clock is one frame (16 ms) later, as on a device.
 */
@Implements(AnimationUtils.class)
public class ShadowAnimationUtils {
	private static long frames;

	@Implementation
	protected static long currentAnimationTimeMillis() {
		// The increment comes first, so the first reading is already 16 ms ahead and the tenth is
		// 160 ms ahead. frames is never reset, so the time only grows.
		return SystemClock.uptimeMillis() + 16 * ++frames;
	}
}
