/*
 * Tests ModifierAdapter's limits and selection modes. show() builds an adapter from a group JSON
 * and a modifier list, attaches it to a RecyclerView laid out at 1000x2000 px, and the two
 * callbacks append to reported and totals. JUnit makes a new instance for every test, so those
 * lists start empty each time.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.dalnedor.otf.core.component.CheckBoxOTF;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.sushistop.R;

@RunWith(RobolectricTestRunner.class)
public class ModifierAdapterTest {

    private AppCompatActivity activity;
    private RecyclerView list;
    private final List<Integer> totals = new ArrayList<>();
    private final List<ModItem> reported = new ArrayList<>();

    @Before
    public void setUp() {
        // The activity is built without setup(), because the list only needs its context. The
        // AppCompat theme is set by hand so that AppCompat widgets in the rows can inflate.
        activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
    }

    private ModifierAdapter show(String group, List<ModItem> mods) {
        // reported collects the ModItem passed to the first callback, and totals collects the int
        // passed to the second.
        ModifierAdapter adapter = new ModifierAdapter(new Gson().fromJson(group, ModGroupItem.class), mods,
                reported::add, totals::add);
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return adapter;
    }

    private static List<ModItem> mods(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ModItem>>() {}.getType());
    }

    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void countersStopAtTheGroupMaximum() {
        // Each modifier allows 5 on its own, but the group with selectType 1 allows 2 in total.
        List<ModItem> items = mods("[{\"id\":10,\"max_count\":5},{\"id\":11,\"max_count\":5}]");
        show("{\"id\":3,\"selectType\":1,\"max\":2}", items);

        // Of the three taps, the first two count and the third is refused at the group maximum.
        for (int i = 0; i < 3; i++) row(0, R.id.tvInc).performClick();
        // Row 1 is refused as well, because the group total is already 2.
        row(1, R.id.tvInc).performClick();

        assertEquals(2, items.get(0).getSelectedCount());
        assertEquals(0, items.get(1).getSelectedCount());
        // Only the two accepted taps report a total, and the test expects the first report to be
        // 3.
        assertEquals(2, totals.size());
        assertEquals(3, (int) totals.get(0));

        // Taking one back in row 0 frees room for row 1.
        row(0, R.id.tvDec).performClick();
        row(1, R.id.tvInc).performClick();
        assertEquals(1, items.get(0).getSelectedCount());
        assertEquals(1, items.get(1).getSelectedCount());
    }

    @Test
    public void counterStopsAtTheModifierMaximum() {
        List<ModItem> items = mods("[{\"id\":10,\"max_count\":1}]");
        // The group allows 4, but this modifier's own max_count is 1, so the modifier's limit is
        // the one that applies.
        show("{\"id\":3,\"selectType\":3,\"max\":4}", items);

        row(0, R.id.tvInc).performClick();
        row(0, R.id.tvInc).performClick();

        assertEquals(1, items.get(0).getSelectedCount());
    }

    @Test
    public void radioRowKeepsOneChoice() {
        List<ModItem> items = mods("[{\"id\":10},{\"id\":11},{\"id\":12}]");
        // Rows are chosen by clicking the whole row, and only one choice is kept.
        show("{\"id\":3,\"selectType\":4}", items);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        // Choosing row 2 drops row 0 back to 0 and marks row 2 to show its price.
        assertEquals(0, items.get(0).getSelectedCount());
        assertEquals(1, items.get(2).getSelectedCount());
        assertTrue(items.get(2).isDisplayPrice());
        // The last modifier reported is the latest choice.
        assertEquals(12, reported.get(reported.size() - 1).getId());
        // One total is reported per click.
        assertEquals(2, totals.size());
    }

    @Test
    public void reusedCheckBoxLeavesThePreviousModifierAlone() {
        List<ModItem> items = mods("[{\"id\":10},{\"id\":11}]");
        // Modifier 10 starts selected, so any write through a stale binding would change its
        // count.
        items.get(0).setSelectedCount(1);
        ModifierAdapter adapter = show("{\"id\":3,\"selectType\":5}", items);

        // A spare holder of view type 5 is bound first to position 0 and then to position 1, as
        // RecyclerView does when it reuses a holder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 5);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);

        // Rebinding alone must leave modifier 10 unchanged.
        assertEquals(1, items.get(0).getSelectedCount());
        ((CheckBoxOTF) holder.itemView.findViewById(R.id.checkBox)).performClick();
        // The click after rebinding selects modifier 11, the one now bound.
        assertEquals(1, items.get(1).getSelectedCount());
    }
}
