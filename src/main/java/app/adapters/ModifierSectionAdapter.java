/*
 * Shows a list of modifier sections, each as a heading over its own nested vertical list of cells,
 * and reports which required sections still have nothing chosen. Each bound row gets a fresh
 * SectionCellAdapter that receives the same selection listener. All nested lists draw their rows
 * from one view pool held by this adapter. Required sections get an asterisk after their name;
 * these are the same sections that getEmptySectionNames checks.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.listeners.ItemSelectedListener;
import app.prefs.ThemeColors;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;
import ru.dalnedor.sushistop.R;

public class ModifierSectionAdapter extends RecyclerView.Adapter<ModifierSectionAdapter.ModifierSectionViewHolder> {

    private List<Section> sections;
    private ItemSelectedListener<Section> selectionListener;
    private RecyclerView.RecycledViewPool viewPool;

    public ModifierSectionAdapter(List<Section> sections, ItemSelectedListener<Section> selectionListener) {
        this.sections = sections;
        this.selectionListener = selectionListener;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public ModifierSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_constructor_section, parent, false);
        return new ModifierSectionViewHolder(v);
    }

    /**
     * Lists the names of required sections in which no cell has a count above zero; optional
     * sections are never listed. For example, a required section with cell counts 0 and 0 is
     * listed, but one with 0 and 2 is not. A required section with no cells is listed, and an
     * empty sections list gives an empty result.
     */
    public List<String> getEmptySectionNames() {
        List<String> list = new ArrayList<>();

        for (Section section : sections) {
            if (section.isRequired()) {
                int selected = 0;

                for (SectionCell cell : section.getProductItems()) {
                    if (cell.getCountProduct() > 0) selected++;
                }

                if (selected == 0) list.add(section.getName());
            }
        }

        return list;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onBindViewHolder(ModifierSectionViewHolder holder, int position) {
        Section section = sections.get(position);

        if (section.isRequired())
            holder.nameView.setText(section.getName() + "*");
        else holder.nameView.setText(section.getName());
        // The shared pool lets the nested lists of different sections reuse each other's cell
        // views.
        holder.cellsView.setRecycledViewPool(viewPool);
        holder.cellsView.setHasFixedSize(true);
        holder.cellsView.setAdapter(new SectionCellAdapter(section, selectionListener));
    }

    class ModifierSectionViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private RecyclerView cellsView;

        private ModifierSectionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            cellsView = itemView.findViewById(R.id.rvCells);

            cellsView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

            nameView.setBackgroundColor(ThemeColors.getSeparatorColor());
            nameView.setTextColor(
                    ThemeColors.getBackgroundTextSecondaryColor(itemView.getContext()));
        }
    }
}
