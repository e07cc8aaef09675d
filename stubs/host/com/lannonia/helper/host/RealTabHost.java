/*
 * Part of the host: replaces Robolectric's ShadowTabHost and ShadowTabSpec, which keep the tabs to
 * themselves, so that the real TabHost code runs for the app's FragmentTabHost (indicators in the
 * TabWidget, tab switching). Named in src/test/resources/robolectric.properties. Not part of the app.
 */
package com.lannonia.helper.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Likewise for the tab specs, so that their indicators reach the real TabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
