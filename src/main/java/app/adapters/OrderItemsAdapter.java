/*
 * Shows the basket items of an order as RecyclerView rows, with an optional last row for the
 * cutlery count. The four basket lists are copied into one list in the order delivery, takeaway,
 * dine-in, best-before. When showCutlery is set, the row at index items.size() is the cutlery row,
 * and each position-based method checks for that index before reading the list. Taps report the
 * BasketItem to the listener, or null for the cutlery row. The remove and set methods change the
 * merged list and then send the matching notify call.
 */
package app.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.sushistop.R;

import app.listeners.ItemSelectedListener;

import app.prefs.ThemeColors;

public class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.OrderItemHolder> {

    /**
     * Merged copy of the caller's lists; removals here change only this copy.
     */
    private List<BasketItem> items=new ArrayList<>();
    private ItemSelectedListener<BasketItem> listener;
    private boolean showCutlery;
    /**
     * Shown in the cutlery row; it starts at 1 and changes only through setCutleryCount.
     */
    private int cutleryCount=1;

    /**
     * Only the best-before list may be null; the other three go straight to addAll and must be
     * non-null. Stable ids are turned on so that RecyclerView can match rows across data changes
     * through getItemId.
     */
    public OrderItemsAdapter(List<BasketItem> deliveryItems,List<BasketItem> takeawayItems,
                             List<BasketItem> dineinItems, List<BasketItem> bestbeforeItems,
                              ItemSelectedListener<BasketItem> listener,boolean showCutlery) {
        items.addAll(deliveryItems);
        items.addAll(takeawayItems);
        items.addAll(dineinItems);
        if(bestbeforeItems!=null) {
            items.addAll(bestbeforeItems);
        }
        this.listener=listener;
        this.showCutlery=showCutlery;
        setHasStableIds(true);
    }

    public int getCutleryCount() {
        return cutleryCount;
    }

    /**
     * The index must fall within the basket items; the cutlery row's index is out of range here.
     */
    public BasketItem getItem(int index) {
        return items.get(index);
    }

    class OrderItemHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView modsView;
        private TextView priceView;
        private ImageView iconView;
        private TextView countView;
        private TextView oldPriceView;
        private View oldPriceCross;

        private OrderItemHolder(View view) {
            super(view);
            nameView=view.findViewById(R.id.tvName);
            modsView=view.findViewById(R.id.tvMods);
            priceView=view.findViewById(R.id.tvPrice);
            iconView=view.findViewById(R.id.ivIcon);
            countView=view.findViewById(R.id.tvCount);
            oldPriceView=view.findViewById(R.id.tvOldPrice);
            oldPriceCross=view.findViewById(R.id.viewOldPriceCross);

            nameView.setTextColor(ThemeColors.getBackgroundTextColor(view.getContext()));
            priceView.setTextColor(ThemeColors.getBackgroundTextColor(view.getContext()));
            modsView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(view.getContext()));
            // mutate() gives this row its own copy of the count background, so the tint does not
            // spread to other views that share that drawable.
            countView.getBackground().mutate().setColorFilter(ThemeColors.getSeparatorColor(), PorterDuff.Mode.SRC_IN);
            view.setBackgroundColor(ThemeColors.getBackgroundColor(view.getContext()));

            view.setOnClickListener(v -> onItemClick(v));
        }

        private void onItemClick(View v) {
            // RecyclerView.NO_POSITION is seen when the row was removed or has not been laid
            // out yet. Such clicks are dropped.
            if(getAdapterPosition()==RecyclerView.NO_POSITION) {
                return;
            }
            // Any position at or past items.size() can only be the cutlery row, since getItemCount
            // adds at most one row.
            if(getAdapterPosition()<items.size()) {
                listener.onItemSelected(items.get(getAdapterPosition()));
            } else {
                // the cutlery row has no item
                listener.onItemSelected(null);
            }
        }
    }

    /**
     * Removes only the first item whose product id matches. If none matches, nothing changes and
     * no notify call is sent.
     */
    public void removeByProductId(int id) {
        for(int i=0;i<items.size();i++) {
            if(items.get(i).getProductItem().getId()==id) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * The product id is read before removal so it can be returned. For example, index 5 on a
     * six-item list removes the last basket item, and notifyItemRemoved then lets the cutlery row
     * move from 6 to 5.
     */
    public int removeAt(int index) {
        int productId=items.get(index).getProductItem().getId();
        items.remove(index);
        notifyItemRemoved(index);
        return productId;
    }

    public void setItems(List<BasketItem> deliveryItems,List<BasketItem> takeawayItems,List<BasketItem> dineinItems,
                         List<BasketItem> bestbeforeItems) {
        // A fresh list is built from the four inputs, and notifyDataSetChanged redraws every row,
        // including the cutlery row at its new index.
        items=new ArrayList<>();
        items.addAll(deliveryItems);
        items.addAll(takeawayItems);
        items.addAll(dineinItems);
        if(bestbeforeItems!=null) {
            items.addAll(bestbeforeItems);
        }
        notifyDataSetChanged();
    }

    public void setCutleryCount(int count) {
        cutleryCount=count;
        // The cutlery row always sits at index items.size(), so only that row is redrawn.
        notifyItemChanged(items.size());
    }

    @Override
    public OrderItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product,parent,false);
        return new OrderItemHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the cutlery row and for persistent or modified products, and 0 otherwise.
        // onCreateViewHolder inflates the same layout for both, so the type only keeps the two
        // groups in separate recycle pools.
        if(position==items.size()) {
            return 1;
        }

        BasketItem item=items.get(position);
        if(item.getProductItem().isPersistent() || item.isModified()) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(OrderItemHolder holder, int position) {
        // the row after the last item shows the cutlery count
        if(position==items.size()) {
            holder.nameView.setText("Приборы");
            holder.priceView.setText("");
            holder.countView.setText("×"+cutleryCount);
            // A recycled holder may still carry modifiers and an old price from an item row.
            holder.modsView.setText("");
            holder.oldPriceView.setVisibility(View.GONE);
            holder.oldPriceCross.setVisibility(View.GONE);
            // The cutlery row uses a bundled drawable with the same crop and corner radius as the
            // product pictures.
            Glide.with(holder.itemView).load(R.drawable.emoji_cutlery)
                    .apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(
                            (int) holder.itemView.getContext().getResources().getDimension(R.dimen.preview_corner_radius)))).into(holder.iconView);
        } else {
            BasketItem item=items.get(position);
            holder.countView.setText("×"+item.getCount());
            holder.priceView.setText(item.getTotalPrice());
            if(item.getProductItem().getImgUrl()!=null && !item.getProductItem().getImgUrl().isEmpty()) {
                Glide.with(holder.itemView).load(item.getProductItem().getImgUrl())
                        .apply(new RequestOptions().transform(new CenterCrop(),new RoundedCorners(
                                (int) holder.itemView.getContext().getResources().getDimension(R.dimen.preview_corner_radius)))).into(holder.iconView);
            } else {
                // A recycled holder would otherwise keep the previous item's picture, or get it from
                // a load still pending.
                Glide.with(holder.itemView).clear(holder.iconView);
                holder.iconView.setImageDrawable(null);
            }
            holder.nameView.setText(item.getDescription());
            holder.modsView.setText(item.getModifiersText());

            // A null before-price hides both the old price text and its strike-through cross;
            // otherwise both are shown together.
            if(item.getBeforePrice()==null) {
                holder.oldPriceView.setVisibility(View.GONE);
                holder.oldPriceCross.setVisibility(View.GONE);
            } else {
                holder.oldPriceView.setText(item.getBeforePrice());
                holder.oldPriceView.setVisibility(View.VISIBLE);
                holder.oldPriceCross.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra cutlery row is counted only when showCutlery is set. Without it, no bound
        // position equals items.size().
        if(showCutlery) {
            return items.size()+1;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The cutlery row gets -1, so BasketItem unique ids must differ from -1 and from each
        // other for the stable ids to hold.
        if(position==items.size()) {
            return -1;
        }
        return items.get(position).getUniqueId();
    }
}
