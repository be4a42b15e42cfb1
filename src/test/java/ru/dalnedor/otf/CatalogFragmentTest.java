/*
 * Tests MainActivity's catalog: category tabs and the product grid are kept in step in both
 * directions. Tapping a product with modifiers opens the product screen. A promotion push opens
 * its sheet, and the expected-orders strip appears on resume. setUp loads the fixture data through
 * StartFlow and starts the activity. The Robolectric main looper is idled after each UI action so
 * posted scrolls and listener calls run. CatalogRepository is a static store shared across the
 * app, so a test that sets orders clears them again.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.basket2.CatalogRepository;
import org.robolectric.android.controller.ActivityController;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.sushistop.R;

@RunWith(RobolectricTestRunner.class)
public class CatalogFragmentTest {

    private MainActivity main;
    private TabLayout tabs;
    private RecyclerView grid;

    @Before
    public void setUp() {
        StartFlow.load(RuntimeEnvironment.getApplication());
        main = StartFlow.start(MainActivity.class, null);
        tabs = main.findViewById(R.id.tabLayoutCategories);
        // The product grid uses a GridLayoutManager, which firstShown casts to; a different
        // manager would throw.
        grid = main.findViewById(R.id.rvProducts);
    }

    private int firstShown() {
        return ((GridLayoutManager) grid.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void aCategoryTabMovesTheGridToItsSection() {
        // the hidden category ("Добавки") gets no tab
        assertEquals(2, tabs.getTabCount());
        // With the hidden category skipped, index 1 is the second visible category.
        assertEquals("Напитки", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        // Tab selection posts the scroll, so the looper must run before the grid's position can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 6 is where the second visible section starts in the fixture catalog.
        assertEquals(6, firstShown());
    }

    @Test
    public void scrollingTheGridSelectsTheTabOfTheSectionShown() {
        ((GridLayoutManager) grid.getLayoutManager()).scrollToPositionWithOffset(8, 0);
        shadowOf(Looper.getMainLooper()).idle();
        grid.scrollBy(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void aProductWithModifiersOpensTheProductScreen() {
        StartFlow.tap(main, "Филадельфия");
        Intent next = StartFlow.next(main);
        assertEquals(ProductActivity.class.getName(), StartFlow.screen(next));
        assertTrue(next.getStringExtra("product").contains("Филадельфия"));
    }

    @Test
    public void aPromotionPushedToTheAppOpensItsSheet() {
        // Extras as a push would deliver them: action type 2 and the promotion with id 2.
        Intent push = new Intent().putExtra("action_type", 2).putExtra("action_id", 2);
        StartFlow.start(MainActivity.class, push);
        assertTrue(StartFlow.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new java.util.ArrayList<>())
                .containsAll(java.util.Arrays.asList("Десерт в подарок", "По промокоду GIFT")));
    }

    @Test
    public void anOrderMadeAfterAnEmptyStartShowsTheStripOnResume() {
        // Built directly rather than through StartFlow, so it starts with no orders and the strip
        // hidden.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View strip = screen.get().findViewById(R.id.rvExpectedOrders);
        assertEquals(View.GONE, strip.getVisibility());

        // The order time is written in the same Russian "day month в time" form as the
        // description, 90 minutes before now.
        String when = LocalDateTime.now().minusMinutes(90).format(DateTimeFormatter.ofPattern("d MMMM 'в' HH:mm", new Locale("ru")));
        CatalogRepository.setOrders(Arrays.asList(new Gson().fromJson(
                "{\"id\":7,\"statusDescription\":\"Принят\",\"dateDescription\":\"№7 от " + when + "\"}", Order.class)));
        // The strip is refreshed in onResume, so pause and resume make the activity read the
        // orders just set.
        screen.pause().resume();
        // The orders are cleared before the assertions, which shows the strip kept the state it
        // got on resume.
        CatalogRepository.setOrders(null);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tvHintText).getVisibility());
    }
}
