/*
 * Base class an ItemTouchHelper uses for list rows; a subclass only has to implement onSwiped.
 */
package app.listeners;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-delete for list rows: a row swiped left is handed to onSwiped; rows are not moved.
 */
public abstract class SwipeCallback extends ItemTouchHelper.SimpleCallback {

    public SwipeCallback(Context context) {
        // Zero drag directions means rows can never be dragged. LEFT is the only swipe direction,
        // so right swipes are ignored.
        super(0, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }
}
