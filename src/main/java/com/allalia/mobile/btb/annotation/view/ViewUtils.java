package com.allalia.mobile.btb.annotation.view;

import android.app.Activity;
import android.view.View;

import com.allalia.mobile.btb.annotation.ViewInject;
import com.allalia.mobile.btb.annotation.view.listener.ViewFinder;
import com.allalia.mobile.btb.utils.YLog;

import java.lang.reflect.Field;

/**
 * 注解注入：把带@ViewInject的字段绑定到布局里对应id的View。
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Fills the @ViewInject fields of the activity's class and its own superclasses (up to the
	 * first android.* or java.* class). A missing view leaves the field as it is.
	 */
	public static void inject(Activity activity) {
		ViewFinder finder = new ViewFinder(activity);
		for (Class<?> cls = activity.getClass(); cls != null && !cls.getName().startsWith("android.")
				&& !cls.getName().startsWith("java."); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = finder.findViewById(inject.value());
				if (view != null) {
					try {
						// Needed so private and package-private fields can be set.
						field.setAccessible(true);
						field.set(activity, view);
					} catch (Exception e) {
						// A failed field is only logged, and the remaining fields are still
						// injected.
						YLog.i(activity, "inject " + cls.getSimpleName() + "." + field.getName() + " failed: " + e);
					}
				}
			}
		}
	}
}
