/*
 * Shows a fixed row of five stars and tracks a 1-based rating: tapping a star sets the rating to
 * its position plus one, redraws every star and reports the new value to the listener.
 */
package app.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.sushistop.R;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.StarViewHolder> {

    private ItemSelectedListener<Integer> listener;

    private int rating = 0;

    public RatingAdapter(ItemSelectedListener<Integer> listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StarViewHolder holder, int position) {
        // Stars before the rating are tinted a fixed highlight color and the rest use the
        // separator color; with rating 3, positions 0 to 2 are highlighted and 3 and 4 are not.
        holder.starView.setColorFilter(position >= rating ? ThemeColors.getSeparatorColor() : Color.parseColor("#feba00"));
    }

    @NonNull
    @Override
    public StarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rating_star, parent, false);

        return new StarViewHolder(view);
    }

    /**
     * No range check is made, and the listener is called every time, even when the value is
     * unchanged.
     */
    public void setRating(int rating) {
        this.rating = rating;
        notifyDataSetChanged();
        listener.onItemSelected(rating);
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    public int getRating() {
        return rating;
    }

    class StarViewHolder extends RecyclerView.ViewHolder {

        private ImageView starView;

        private StarViewHolder(@NonNull View itemView) {
            super(itemView);
            starView = itemView.findViewById(R.id.ivStar);

            itemView.setOnClickListener(view -> { onStarClicked(view); });
        }

        private void onStarClicked(View view) {
            setRating(getAdapterPosition() + 1);
        }
    }
}
