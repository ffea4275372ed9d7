package com.allalia.mobile.btb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalia.mobile.btb.stubs.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the system's part for the tests and the start: runs the main looper, creates the services
 * and activities the app starts, and reads back what a screen shows.
 */
public final class TestApp {
	/**
	 * The Application the last fresh() saw; a different one means a new test, and so a new process
	 * for the app.
	 */
	private static Application app;
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

	private TestApp() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Each test is a new process for the app: forget the singletons a former test's app left behind. */
	private static void fresh() {
		if (app == app())
			return;
		app = app();
		// the old process ends: its services' timers, requests and posts stop, and what had already
		// come back lands in the old process's world (its singletons are still in place here)
		stopOld(java.util.Timer.class);
		stopOld(com.loopj.android.http.AsyncHttpClient.class);
		stopOld(android.os.Handler.class);
		try {
			// Real time for requests still running on other threads to come back and post; the
			// idle below runs those posts before the singletons are cleared.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared only after stopOld has walked it.
		services.clear();
		// Each entry is a class under com.allalia.mobile.btb and its static field, split at the
		// last dot: db.DBHelper.mDBHelper is field mDBHelper of db.DBHelper. A renamed field makes
		// every test fail with IllegalStateException.
		String[] statics = { "db.DBHelper.mDBHelper", "db.DbOpenHelper.instance", "db.DbOpenHelper.personalDB",
				"utils.SpUtil.instance", "utils.QuotesUtils.utils", "utils.WindowManagerUtils.smallWindow",
				"utils.UMengSocialUtils.mController" };
		try {
			for (String s : statics) {
				int dot = s.lastIndexOf('.');
				java.lang.reflect.Field f = Class.forName("com.allalia.mobile.btb." + s.substring(0, dot))
						.getDeclaredField(s.substring(dot + 1));
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Cancels the timers or requests, or empties the handlers, that the former app's services hold. */
	private static void stopOld(Class<?> type) {
		// Only fields the service's own class declares, of exactly this type: a subclass-typed or
		// inherited field is left running.
		for (ServiceController<? extends Service> c : services.values())
			for (java.lang.reflect.Field f : c.get().getClass().getDeclaredFields())
				if (f.getType() == type)
					try {
						f.setAccessible(true);
						Object o = f.get(c.get());
						if (o instanceof java.util.Timer)
							((java.util.Timer) o).cancel();
						else if (o instanceof com.loopj.android.http.AsyncHttpClient)
							((com.loopj.android.http.AsyncHttpClient) o).cancelAllRequests(true);
						else if (o != null)
							((android.os.Handler) o).removeCallbacksAndMessages(null);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
	}

	/** Starts the replacement server (once per JVM). */
	public static void server() {
		fresh();
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates and starts, or stops, the services the app asked for since the last call. */
	@SuppressWarnings("unchecked")
	public static void runServices() {
		fresh();
		Intent i;
		// Stops before starts: a service stopped and started again since the last call ends up
		// freshly created.
		while ((i = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			try {
				// One instance per class name; a later start reaches the same one through
				// startCommand.
				if (c == null) {
					c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
					services.put(name, c);
				}
				c.withIntent(i).startCommand(0, services.size());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static Service service(Class<? extends Service> cls) {
		ServiceController<? extends Service> c = services.get(cls.getName());
		return c == null ? null : c.get();
	}

	/** Runs the main looper and the services until done() holds or ms pass; returns done(). */
	public static boolean runUntil(BooleanSupplier done, long ms) {
		// A wall-clock deadline, not looper time: the app's worker threads need real time.
		long end = System.currentTimeMillis() + ms;
		do {
			runServices();
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		return done.getAsBoolean();
	}

	/** Lets ms of the app's own delays pass on the main looper. */
	public static void advance(long ms) {
		// idleFor moves the paused looper's clock, so delayed posts fall due without waiting.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
		runServices();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		fresh();
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		runServices();
		return c.get();
	}

	/** Opens the next activity the app started (oldest first), as the system would; null when none was. */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		// Takes the intent off the queue: each call opens the next started activity once.
		Intent i = shadowOf(app()).getNextStartedActivity();
		// An intent without a component names no class to build.
		if (i == null || i.getComponent() == null)
			return null;
		try {
			return launch((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A field of o or of its superclasses, whatever its access. */
	public static Object field(Object o, String name) {
		// The most derived class is searched first, so a field there hides one of the same name
		// above it.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(name);
	}

	/** The view showing text under v, or null. */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** The texts a view tree shows, one per line. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Invisible and gone views are skipped with all their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Lays the window out at 480x800 and saves what it draws as target/NAME.png. */
	public static File screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Relative to the working directory; target has to exist already.
		File f = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
