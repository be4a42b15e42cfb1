/*
 * Shows groups of modifiers, each as a row with a title, optional description, a remaining-choices
 * line and a nested list of the group's ModItem entries. Each bind gives the nested list a
 * ModifierAdapter over the group's items and a reference back to this adapter, whose
 * onTotalsChanged rebinds the group's row so its remaining count is recomputed. The price methods
 * walk all groups to total prices and discounts for the caller, and getSelectedItems and
 * getItemsOfGroup turn the same items into SimpleModifierItem lists. One RecycledViewPool is
 * shared by every nested list.
 */
package app.adapters;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.SimpleModifierItem;
import ru.dalnedor.sushistop.R;

import app.listeners.ItemSelectedListener;
import app.listeners.TotalsListener;
import app.prefs.ThemeColors;

public class ModGroupAdapter extends RecyclerView.Adapter<ModGroupAdapter.ModGroupHolder>
        implements TotalsListener {

    /**
     * Each pair is a group and its items; the item lists are the same objects handed to each
     * ModifierAdapter, so the counts read by the totals here are the ones the nested rows hold.
     */
    private List<Pair<ModGroupItem, List<ModItem>>> groups;
    private ItemSelectedListener<ModItem> listener;
    /**
     * Created once with the adapter and shared by all nested lists, so modifier rows scrolled out
     * of one group can be reused in another.
     */
    private RecyclerView.RecycledViewPool recycledPool;

    public ModGroupAdapter(List<Pair<ModGroupItem, List<ModItem>>> groups, ItemSelectedListener<ModItem> listener) {
        this.groups = groups;
        this.listener = listener;

        recycledPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public ModGroupHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_mod_group, viewGroup, false);
        return new ModGroupHolder(view);
    }

    /**
     * Return the group selected items cost by type 1
     */
    public float sumTypeOnePrice() {
        float total = 0;
        for (Pair<ModGroupItem, List<ModItem>> item : groups) {
            for (ModItem mod : item.second) {
                // An item is skipped only when it neither shows a price nor has a positive count;
                // a price-showing item with count 0 passes but adds discount times 0, which is
                // nothing.
                if (!mod.isDisplayPrice() && mod.getSelectedCount() <= 0) {
                    continue;
                }
                // Only positive discounts of type "1" count, each times the selected count; a
                // discount of 50 on an item selected twice adds 100.
                if (mod.getParentProductDiscount() > 0 && mod.getParentProductDiscountType().equals("1")) {
                    total += mod.getParentProductDiscount()*mod.getSelectedCount();
                }
            }
        }
        return total;
    }

    /**
     * Return the group selected items cost by type 2
     */
    public float sumTypeTwoPrice() {
        float total = 0;
        for (Pair<ModGroupItem, List<ModItem>> item : groups) {
            for (ModItem mod : item.second) {
                if (!mod.isDisplayPrice() && mod.getSelectedCount() <= 0) {
                    continue;
                }
                // Same filter and arithmetic as sumTypeOnePrice, but for discount type "2".
                if (mod.getParentProductDiscount() > 0 && mod.getParentProductDiscountType().equals("2")) {
                    total += mod.getParentProductDiscount()*mod.getSelectedCount();
                }
            }
        }
        return total;
    }

    /**
     * Return the group total selected items cost
     */
    public float totalCost() {
        float total = 0;
        for (Pair<ModGroupItem, List<ModItem>> item : groups) {
            for (ModItem mod : item.second) {
                if (!mod.isDisplayPrice() && mod.getSelectedCount() <= 0) {
                    continue;
                }
                // Price times count, so price 30 with count 3 adds 90; price-showing items with
                // count 0 add nothing.
                total += mod.getPrice() * mod.getSelectedCount();
            }
        }
        return total;
    }

    public List<SimpleModifierItem> getSelectedItems() {
        List<SimpleModifierItem> items = new ArrayList<>();
        for (Pair<ModGroupItem, List<ModItem>> item : groups) {
            for (ModItem mod : item.second) {
                if (!mod.isDisplayPrice() && mod.getSelectedCount() <= 0) {
                    continue;
                }
                // A price-showing item is added even at count 0, so the list can hold items that
                // were not picked.
                items.add(new SimpleModifierItem(mod));
            }
        }
        return items;
    }

    public List<SimpleModifierItem> getItemsOfGroup(int groupId) {
        List<SimpleModifierItem> items = new ArrayList<>();
        for (Pair<ModGroupItem, List<ModItem>> g : groups) {
            // Every group with this id contributes; an id that matches no group gives an empty
            // list.
            if (g.first.getId() == groupId) {
                for (ModItem mod : g.second) {
                    if (!mod.isDisplayPrice() && mod.getSelectedCount() <= 0) {
                        continue;
                    }
                    items.add(new SimpleModifierItem(mod));
                }
            }
        }
        return items;
    }

    public int countInGroup(int ingredientGroupId) {
        int count = 0;
        // Counts come from this group's items in groups, the ones its rows change.
        List<ModItem> items = groups.get(indexOfGroup(ingredientGroupId)).second;
        for (ModItem modifierItem : items) {
            if (modifierItem.getSelectedCount() > 0) {
                // A picked item adds its count and an unpicked price-showing item adds 1; counts
                // of 2 and 0 with a shown price give 3.
                count += modifierItem.getSelectedCount();
            } else {
                if (modifierItem.isDisplayPrice()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(ModGroupHolder modGroupHolder, int i) {
        ModGroupItem group = groups.get(i).first;
        // Required groups are marked by an asterisk after the name.
        modGroupHolder.nameView.setText(group.isRequired() ? group.getName() + "*" : group.getName());

        if (group.getDescription() == null || group.getDescription().isEmpty()) {
            modGroupHolder.descriptionView.setVisibility(View.GONE);
        } else {
            modGroupHolder.descriptionView.setVisibility(View.VISIBLE);
            modGroupHolder.descriptionView.setText(group.getDescription());
        }

        // Set again on each bind; a fixed size tells the nested list that its own size does not
        // follow its item changes, so those changes skip a full layout pass.
        modGroupHolder.modsView.setRecycledViewPool(recycledPool);
        modGroupHolder.modsView.setHasFixedSize(true);

        // Only select types 1 and 5 with a positive maximum show the line; a maximum of 3 with a
        // count of 1 shows 2.
        if ((group.getSelectType() == 1 || group.getSelectType() == 5) && group.getMaxCount() > 0) {
            modGroupHolder.leftCountView.setVisibility(View.VISIBLE);
            modGroupHolder.leftCountView.setText("Можно выбрать: " +
                    (group.getMaxCount() - countInGroup(group.getId())));
        } else {
            modGroupHolder.leftCountView.setVisibility(View.GONE);
        }

        // A new ModifierAdapter is built on every bind and given this adapter, so its changes
        // reach onTotalsChanged.
        modGroupHolder.modsView.setAdapter(new ModifierAdapter(group, groups.get(i).second,
                listener, this));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Return the group position index in 'groups' by its ID
     */
    private int indexOfGroup(int groupId) {
        // A linear search; the first group with the id wins.
        for (int i=0; i<groups.size(); i++) {
            if (groups.get(i).first.getId() == groupId) {
                return i;
            }
        }
        // An unknown id maps to position 0, so onTotalsChanged then refreshes the first row.
        return 0;
    }


    @Override
    public void onTotalsChanged(int groupId) {
        // The group id is mapped to its row position before it is passed to notifyItemChanged.
        notifyItemChanged(indexOfGroup(groupId));
    }

    class ModGroupHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descriptionView;
        private TextView leftCountView;
        private RecyclerView modsView;
        private LinearLayout titleLayout;

        private ModGroupHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            leftCountView = itemView.findViewById(R.id.tvLeftCount);
            modsView = itemView.findViewById(R.id.rvMods);
            titleLayout = itemView.findViewById(R.id.layoutTitle);

            // A vertical layout manager, set once per holder.
            modsView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // The cast requires the nested list's item animator to be a SimpleItemAnimator.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) modsView.getItemAnimator();
            // Without change animations, nested rows are redrawn in place rather than cross-faded
            // when a modifier's selection changes.
            itemAnimator.setSupportsChangeAnimations(false);

            descriptionView.setTextColor(
                    ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext())
            );

            titleLayout.setBackgroundColor(
                    ThemeColors.getSeparatorColor()
            );

            nameView.setTextColor(
                    ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext())
            );

            leftCountView.setTextColor(
                    ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext())
            );
        }
    }
}
