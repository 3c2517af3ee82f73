/*
 * Robolectric shadows, registered in robolectric.properties, let tab screens run as real views.
 * The four empty @Implements classes declare no @Implementation, so TabHost, TabSpec,
 * ActivityGroup and TabActivity run their framework code. ChildActivities replaces
 * LocalActivityManager's start and lookups: the first startActivity for an id builds that activity
 * through Robolectric, parents it to the host and resumes it. Later calls only switch the current
 * id. getActivity, getCurrentActivity and getCurrentId all read its own map and id.
 */
package com.torrovo.mismar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of a TabActivity, which Robolectric only records: the framework's own TabHost,
 * TabSpec, ActivityGroup and TabActivity run, and LocalActivityManager starts each tab's activity
 * as a real child of the tab host. Registered in robolectric.properties.
 */
public class TabHostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class ChildActivities {
		@RealObject
		private LocalActivityManager realManager;
		/**
		 * One activity per tab id, kept in the order the tabs were first started.
		 */
		private final Map<String, Activity> children = new LinkedHashMap<String, Activity>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// A repeat start for the same id reuses the child, so switching back to a tab keeps
			// its state and skips the lifecycle calls.
			Activity child = children.get(id);
			if (child == null) {
				// The manager's mParent is the hosting TabActivity.
				Activity host = (Activity) field(LocalActivityManager.class, "mParent").get(realManager);
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
				child = controller.get();
				// Both the framework field and the shadow's parent are set, so the child's
				// getParent and the activities it starts go through the host.
				field(Activity.class, "mParent").set(child, host);
				shadowOf(child).setParent(host);
				children.put(id, child);
				// The id is set before the lifecycle runs, so code in the child's onCreate or
				// onResume already sees it as current.
				currentId = id;
				controller.create().start().postCreate(null).resume();
			}
			currentId = id;
			// The window is given back to the framework's TabHost, which shows its decor view as
			// the tab's content.
			return child.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id never started.
			return children.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return children.get(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		/**
		 * Opens a private field by reflection; NoSuchFieldException if the class does not declare
		 * it.
		 */
		private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		}
	}
}
