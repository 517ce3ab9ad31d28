/*
 * Declares Robolectric shadows for TabHost and its TabSpec that override nothing, so wherever
 * these are applied the framework's own tab code runs in place of the built-in shadow.
 */
package com.meldavex.hp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and leaves the TabWidget empty,
 * where the app reads its tab indicators. These empty shadows let the real TabHost run instead.
 */
public final class RealTabHostShadows {

    private RealTabHostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
