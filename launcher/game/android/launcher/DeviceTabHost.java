package game.android.launcher;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The device's own TabHost: in place of Robolectric's ShadowTabHost, which keeps the tabs to
 * itself and stacks their labels on the host, the framework's TabHost and TabWidget run, so a tab
 * takes a tap (named in robolectric.properties).
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

	/** The device's own TabHost.TabSpec, in place of Robolectric's ShadowTabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
