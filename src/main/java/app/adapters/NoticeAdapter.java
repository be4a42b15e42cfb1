/*
 * Shows a list of notification previews in a RecyclerView, one inflated row per PreviewNotify,
 * with an optional picture, a title, a message and a reformatted date. The adapter holds the
 * caller's list by reference and reads it on each bind and each click, so the caller must follow
 * any change to that list with a matching notify call. A tap on a row passes the item at that
 * row's current position to the listener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PreviewNotify;

import com.bumptech.glide.Glide;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.List;
import java.util.Locale;

import ru.dalnedor.sushistop.R;

import app.listeners.ItemSelectedListener;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    private final List<PreviewNotify> items;
    private final ItemSelectedListener<PreviewNotify> listener;

    public NoticeAdapter(List<PreviewNotify> items,ItemSelectedListener<PreviewNotify> listener) {
        this.items=items;
        this.listener=listener;
    }

    class NoticeHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView messageView;
        private TextView dateView;

        public NoticeHolder(View view) {
            super(view);
            imageView=view.findViewById(R.id.ivPushImage);
            titleView=view.findViewById(R.id.tvPushTitle);
            messageView=view.findViewById(R.id.tvPushMessage);
            dateView=view.findViewById(R.id.tvPushDate);

            // The click reports the item at the holder's current adapter position; a row with no
            // position (removed, or the data changed before the next layout) ignores it.
            view.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(items.get(getAdapterPosition()));
        }
    }

    /**
     * Turns the stored date text into the day plus the full month name in the device locale. The
     * single-letter month and day fields accept both padded and unpadded numbers when parsing.
     * Text that does not fit the year-month-day shape throws DateTimeParseException, which
     * propagates out of onBindViewHolder.
     */
    private String formatDate(String dateStr) {
        LocalDate date=LocalDate.parse(dateStr, DateTimeFormatter.ofPattern("yyyy-M-d"));
        return date.format(DateTimeFormatter.ofPattern("d MMMM", Locale.getDefault()));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        PreviewNotify item=items.get(position);
        // An empty URL hides the picture so the row collapses, and the URL itself must not be
        // null. Visibility is set in both branches because holders are reused and may still carry
        // the other state.
        if(!item.getImageUrl().isEmpty()) {
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView).load(item.getImageUrl()).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getTitle());
        holder.messageView.setText(item.getMessage());
        holder.dateView.setText(formatDate(item.getDate()));
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return new NoticeAdapter.
                 NoticeHolder(LayoutInflater.from(parent.getContext()).
                 inflate(R.layout.item_preview_notice,parent,false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
