/*
 * Host stand-in, not app code: displaces Robolectric's own TabHost.TabSpec shadow so that the real
 * TabSpec keeps its indicator and content.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowHostTabSpec {
}
