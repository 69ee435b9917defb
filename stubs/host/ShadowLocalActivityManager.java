/*
 * Host stand-in, not app code: Robolectric at sdk 35 cannot launch embedded activities through the
 * real LocalActivityManager (ActivityThread.performLaunchActivity fails its sdk sandbox check), so
 * this shadow plays the host's part. Each child activity is built with Robolectric, given the
 * parent, taken to resumed, and kept by its id; the dispatch calls reach the kept children. In
 * single mode, as on the device, one child is resumed at a time: showing a child pauses the one
 * resumed before it, and dispatchResume and dispatchPause act on the shown child only.
 */
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private static final int STOPPED = 1, PAUSED = 2, RESUMED = 3;
	private Activity parent;
	private boolean singleMode;
	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private final Map<String, Integer> states = new HashMap<>();
	private String currentId;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
		this.singleMode = singleMode;
	}

	/** Takes a child to RESUMED, PAUSED or STOPPED; a stopped child stays stopped when paused. */
	private void moveTo(String id, int target) {
		ActivityController<? extends Activity> child = children.get(id);
		int state = states.get(id);
		if (target == RESUMED && state != RESUMED) {
			child.resume();
		} else if (target < RESUMED) {
			if (state == RESUMED) {
				child.pause();
			}
			if (target == STOPPED && state != STOPPED) {
				child.stop();
			}
		}
		states.put(id, state == STOPPED && target == PAUSED ? STOPPED : target);
	}

	/** The children that dispatchResume and dispatchPause reach. */
	private Iterable<String> shown() {
		if (!singleMode) {
			return new ArrayList<>(children.keySet());
		}
		return currentId == null ? Collections.<String>emptyList() : Collections.singletonList(currentId);
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// An id already started keeps its activity and the intent goes unused, whereas the real
		// LocalActivityManager may hand that activity the new intent or recreate it.
		ActivityController<? extends Activity> child = children.get(id);
		if (singleMode && currentId != null && !currentId.equals(id)) {
			moveTo(currentId, PAUSED);
		}
		if (child == null) {
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				child = Robolectric.buildActivity(type, intent);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(e);
			}
			Shadows.shadowOf(child.get()).setParent(parent);
			children.put(id, child);
			states.put(id, PAUSED);
			child.create().start().postCreate(null);
		}
		// The child is resumed even before dispatchResume, unlike the real manager, which moves a
		// child only as far as its own current state.
		moveTo(id, RESUMED);
		currentId = id;
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return currentId == null ? null : getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	/**
	 * The saved state is ignored here, while the real manager restores its children from it.
	 */
	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		// This is always null, so no child's state is saved, unlike the real manager.
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		for (String id : shown()) {
			if (!children.get(id).get().isFinishing()) {
				moveTo(id, RESUMED);
			}
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		for (String id : shown()) {
			moveTo(id, PAUSED);
		}
	}

	@Implementation
	protected void dispatchStop() {
		for (String id : new ArrayList<>(children.keySet())) {
			moveTo(id, STOPPED);
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.destroy();
		}
		children.clear();
		states.clear();
	}
}
