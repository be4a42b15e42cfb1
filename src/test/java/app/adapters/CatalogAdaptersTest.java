/*
 * Robolectric tests of four adapters. Each test builds model objects from JSON with Gson, drives
 * the adapter either through a laid-out RecyclerView or by calling its holder methods directly,
 * and then checks the callbacks fired, the filtered list, or what a rebound holder shows.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.basket2.CatalogRepository;
import listeners.CatalogCallbacks;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.AdditionalProduct;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.sushistop.R;

@RunWith(RobolectricTestRunner.class)
public class CatalogAdaptersTest {

    @Test
    public void productCardOpensProductBuyButtonAddsConstructorOpensConstructor() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One category with one constructor and one product, which sets the sections that
        // buildDisplayList reads.
        CatalogRepository.setSections(new Gson().fromJson("[{\"id\":7,\"name\":\"Роллы\",\"dispayedOnMainScreen\":\"1\","
                + "\"constructorItems\":[{\"id\":9,\"name\":\"Свой ролл\"}],"
                + "\"productItems\":[{\"id\":11,\"name\":\"Филадельфия\",\"description\":\"<b>лосось</b>\"}]}]",
                new TypeToken<List<Category>>() {}.getType()));
        List<String> calls = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the display list built from those sections. The callbacks only record
        // what was called, and in what order.
        list.setAdapter(new CatalogAdapter(CatalogRepository.buildDisplayList(), activity, new CatalogCallbacks() {
            @Override public void openProduct(ProductItem product) { calls.add("open " + product.getId()); }
            @Override public void onProductClick(ProductItem product) { calls.add("buy " + product.getId()); }
            @Override public void openConstructor(int id) { calls.add("constructor " + id); }
        }));
        activity.setContentView(list);
        // The list is measured and laid out by hand at 1000x4000 px so that every row gets a
        // holder. findViewHolderForAdapterPosition returns null for rows that have not been laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);

        // The expected calls place the constructor row at position 1 and the product row at
        // position 2, with some other row at position 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the price reports a purchase of the same product, whereas tapping the card opens
        // it.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvPrice).performClick();

        assertEquals(List.of("constructor 9", "open 11", "buy 11"), calls);
    }

    @Test
    public void recentOrdersStripShowsOrdersOneToThreeHoursOldThatAreNotClosed() {
        // The pattern uses Russian month names. An order 120 minutes old formats as, for example,
        // "5 марта в 12:30", following "№1 от ".
        DateTimeFormatter format = DateTimeFormatter.ofPattern("d MMMM 'в' HH:mm", Locale.forLanguageTag("ru"));
        List<Order> orders = new ArrayList<>();
        // Each row is id, minutes from now and status: 120 minutes old and Готовится, 30 minutes
        // old and Готовится, and 90 minutes old but Закрыта.
        String[][] rows = {{"1", "-120", "Готовится"}, {"2", "-30", "Готовится"}, {"3", "-90", "Закрыта"}};
        for (String[] row : rows) {
            String date = "№" + row[0] + " от " + LocalDateTime.now().plusMinutes(Long.parseLong(row[1])).format(format);
            orders.add(new Gson().fromJson("{\"id\":" + row[0] + ",\"statusDescription\":\"" + row[2]
                    + "\",\"dateDescription\":\"" + date + "\"}", Order.class));
        }

        // Both listeners do nothing and the last argument is null. getPurchases returns only the
        // orders the adapter keeps for display.
        List<Order> shown = new PurchaseAdapter(orders, o -> { }, o -> { }, null).getPurchases();

        // Only order 1 remains: order 2 is too recent for the one-to-three-hour window, and order
        // 3 is inside the window but Закрыта.
        assertEquals(1, shown.size());
        assertEquals(1, shown.get(0).getId());
    }

    /** RecyclerView binds a holder again when its row comes back on screen, or hands it to another row. */
    @Test
    public void addedProductKeepsItsCounterWhenBoundAgainAndAnotherProductGetsTheBuyButton() {
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        List<AdditionalProduct> products = new Gson().fromJson("[{\"id\":301,\"name\":\"Палочки\"},{\"id\":302,\"name\":\"Имбирь\"}]",
                new TypeToken<List<AdditionalProduct>>() {}.getType());
        ProductListAdapter adapter = new ProductListAdapter(products);
        // The holder is created and bound directly, without a RecyclerView, so the test decides
        // which position the one holder shows.
        ProductListAdapter.ProductListHolder row = adapter.createViewHolder(parent, 0);
        NumberPicker counter = row.itemView.findViewById(R.id.counter);
        adapter.bindViewHolder(row, 0);
        // Buying replaces the buy button with the counter, and the asserts below expect it to
        // start at 1.
        row.itemView.findViewById(R.id.btnBuy).performClick();

        // Binding the same position again must bring the state back from the product, not reset
        // it.
        adapter.bindViewHolder(row, 0);
        assertEquals(1, counter.getValue());
        assertEquals(View.VISIBLE, counter.getVisibility());

        // Binding the holder to a product that has not been bought must hide the counter left over
        // from position 0.
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btnBuy).getVisibility());
        assertEquals(View.GONE, counter.getVisibility());
    }

    @Test
    public void cutleryRowBoundInTheHolderOfAModifiedItemShowsNoModifiers() {
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // A modified basket item with modifier text, so its row fills tvMods.
        BasketItem roll = new BasketItem(new Gson().fromJson("{\"id\":11,\"name\":\"Филадельфия\"}", ProductItem.class), 1, "450 ₽");
        roll.setModified(true);
        roll.setModifiersText("Соус спайси");
        // Position 1 exists even though only one basket item is given; the assertions show it is
        // the cutlery row, labelled Приборы.
        OrderItemsAdapter adapter = new OrderItemsAdapter(List.of(roll), List.of(), List.of(), null, item -> { }, true);
        // The holder is created for position 0's view type and then reused for position 1.
        OrderItemsAdapter.OrderItemHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);

        adapter.bindViewHolder(row, 1);

        assertEquals("Приборы", ((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());
        // tvMods must be emptied rather than keep the modifier text from the earlier binding.
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvMods)).getText().toString());
    }
}
