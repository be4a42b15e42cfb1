/*
 * Shows promotions as rounded images loaded with Glide at three quarters of the screen width, and
 * passes a tapped Promotion to an optional listener. The width is computed once in the constructor
 * from the screen width, which needs the context to be an Activity. The listener comes from
 * setListener, and taps are ignored until one is set.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import ru.dalnedor.otf.core.model.Promotion;
import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;
import app.listeners.ItemSelectedListener;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.PromoHolder> {

    private Context context;
    private List<Promotion> promos;
    private ItemSelectedListener<Promotion> listener;

    /**
     * Set once in the constructor and used as the requested width of every promo image load.
     */
    private int imageWidth;

    public PromoAdapter(Context context, List<Promotion> promos) {
        this.context = context;
        this.promos = promos;

        // The cast throws a ClassCastException if the context is not an Activity.
        int screenWidth = AppUtils.getScreenWidth((Activity) context);
        // Division comes first: a width of 1080 gives 270 times 3 = 810, and 1081 also gives 810,
        // since the remainder is dropped.
        imageWidth = screenWidth / 4 * 3;
    }

    @Override
    public PromoHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_item_promo, viewGroup, false);
        Log.d("otf", "begin onCreateViewHolder");
        return new PromoHolder(view);
    }

    @Override
    public void onBindViewHolder(PromoHolder promoHolder, int position) {

        Promotion promo = promos.get(position);

        // Only a non-empty URL starts a load; an empty one leaves the image view as it is.
        if (!promo.getImgUrl().isEmpty()) {
            Glide.with(context)
                    .load(promo.getImgUrl())
                    .transform(new RoundedCorners((int) promoHolder.itemView.getContext().getResources()
                            .getDimension(R.dimen.corner_radius)))
                    .override(imageWidth, 10)
                    .into(promoHolder.imageView);
        }

        // A new listener is set on each bind and captures this position's promotion.
        promoHolder.itemView.setOnClickListener((v) -> onPromoClick(promo, v));
    }

    private void onPromoClick(Promotion promo, View v) {
        // Taps before setListener, or after it is given null, do nothing.
        if (listener != null) {
            listener.onItemSelected(promo);
        }
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }

    public void setListener(ItemSelectedListener<Promotion> listener) {
        this.listener = listener;
    }

    class PromoHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private PromoHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
        }

    }
}
