/*
 * Host stand-in, not app code: displaces Robolectric's own TabHost shadow, which only records tab
 * specs, so that the real TabHost code runs and shows each tab's content.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowHostTabHost extends ShadowViewGroup {
}
