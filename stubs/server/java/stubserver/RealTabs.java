/*
 * Host set-up (not app code): Robolectric's default shadows of TabActivity, ActivityGroup, TabHost and
 * TabHost.TabSpec keep tabs in plain lists, so a tab bar and its tabs' activities never show. Empty shadows
 * take their place, so the framework's own code runs as on a phone. Robolectric's ActivityThread can't launch
 * the embedded activities LocalActivityManager starts, so Local does that job with Robolectric's
 * ActivityController: each tab's activity is created once, the shown one follows the host's state (resumed
 * while the host is), the one left is paused, and the host's parent is set as on a phone.
 * Registered in src/test/resources/robolectric.properties.
 */
package stubserver;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class RealTabs {
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Local {
		static final int CREATED = 1, STARTED = 2, RESUMED = 3;
		@RealObject
		LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
		private final Map<String, Integer> states = new LinkedHashMap<>();
		private String current;
		private int state = CREATED;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = activities.get(id);
			// An id started before keeps its first activity whatever the new intent or its flags
			// are, and it gets no onNewIntent. The platform's LocalActivityManager destroys and
			// recreates it when the new intent does not filterEquals the old one or carries
			// FLAG_ACTIVITY_CLEAR_TOP.
			if (c == null) {
				Activity parent = ReflectionHelpers.getField(real, "mParent");
				c = Robolectric.buildActivity(parent.getClassLoader().loadClass(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent).create();
				ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
				activities.put(id, c);
				states.put(id, CREATED);
			}
			if (current != null && !current.equals(id) && state == RESUMED) move(current, STARTED);
			current = id;
			move(id, state);
			return c.get().getWindow();
		}

		private void move(String id, int to) {
			ActivityController<? extends Activity> c = activities.get(id);
			int at = states.get(id);
			if (at == CREATED && to >= STARTED) c.start().postCreate(null);
			if (at < RESUMED && to == RESUMED) c.resume();
			if (at == RESUMED && to < RESUMED) c.pause();
			if (at >= STARTED && to == CREATED) c.stop();
			states.put(id, to);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : activities.get(current).get();
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.containsKey(id) ? activities.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			state = RESUMED;
			if (current != null) move(current, RESUMED);
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			state = STARTED;
			if (current != null && states.get(current) == RESUMED) move(current, STARTED);
		}

		@Implementation
		protected void dispatchStop() {
			state = CREATED;
			for (String id : activities.keySet()) move(id, CREATED);
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (String id : activities.keySet()) {
				move(id, CREATED);
				activities.get(id).destroy();
			}
			activities.clear();
			states.clear();
			current = null;
		}
	}
}
