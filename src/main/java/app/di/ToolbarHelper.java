/*
 * Called by a screen to configure its support action bar in one step.
 */
package app.di;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

/**
 * Puts a screen's title and subtitle on the hosting activity's action bar, with the back arrow.
 */
public final class ToolbarHelper {

    private ToolbarHelper() {
    }

    public static void setup(BaseActivity activity, String title, String subtitle) {
        ActionBar actionBar = activity.getSupportActionBar();
        // When the activity has no support action bar, nothing is set and no error is raised.
        if (actionBar == null) return;
        actionBar.setTitle(title);
        actionBar.setSubtitle(subtitle);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
