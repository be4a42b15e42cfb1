/*
 * Turns raw offset callbacks into three states and calls onStateChanged only when the state
 * changes, so subclasses are not flooded with scroll events.
 */
package listeners;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports when an AppBarLayout becomes fully expanded, fully collapsed or in between.
 */
public abstract class AppBarListener implements AppBarLayout.OnOffsetChangedListener {

    public enum AppBarState { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starts as IDLE, so the first callback reports only an expanded or collapsed bar.
     */
    private AppBarState currentState = AppBarState.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        AppBarState state;
        // Offset 0 is checked first, so a bar with no scroll range counts as expanded, not
        // collapsed.
        if (offset == 0) state = AppBarState.EXPANDED;
        else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) state = AppBarState.COLLAPSED;
        else state = AppBarState.IDLE;
        if (state != currentState) {
            currentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state);
}
