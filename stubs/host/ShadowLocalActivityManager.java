/*
 * Host stand-in, not app code: Robolectric at sdk 35 cannot launch embedded activities through the
 * real LocalActivityManager (ActivityThread.performLaunchActivity fails its sdk sandbox check), so
 * this shadow plays the host's part. Each child activity is built with Robolectric, given the
 * parent, taken to resumed, and kept by its id; the dispatch calls reach the kept children.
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

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private Activity parent;
	private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
	private String currentId;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> child = children.get(id);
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
			child.create().start().postCreate(null).resume();
		}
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

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		for (ActivityController<? extends Activity> child : children.values()) {
			if (!child.get().isFinishing()) {
				child.resume();
			}
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.pause();
		}
	}

	@Implementation
	protected void dispatchStop() {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> child : children.values()) {
			child.destroy();
		}
		children.clear();
	}
}
