/*
 * Exercises ConstructorActivity, where an item is built from sections of choices before it is
 * added to the basket. The default tall screen keeps every section laid out at once. The
 * short-screen test scrolls sections off and back so RecyclerView reuses rows, then checks that
 * counters and checkboxes show their own state. scrollTo and counter locate cells by their visible
 * text through StartFlow.find.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ru.dalnedor.sushistop.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ConstructorActivityTest {

    private ConstructorActivity screen;

    @Before
    public void setUp() {
        StartFlow.load(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConstructorActivity.class)
                .putExtra("constructor_id", 50);
        screen = StartFlow.start(ConstructorActivity.class, intent);
    }

    @Test
    public void refusesWhileARequiredSectionIsEmpty() {
        screen.findViewById(R.id.btnBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(StartFlow.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "В группе \"Основа\" не выбрано ни одного пункта"));
        // A refused purchase must leave the basket without any constructed item.
        assertEquals(0, App.instance.getBasket().getConstructors().size());
    }

    @Test
    public void addsTheBuiltItemToTheBasket() {
        StartFlow.tap(screen, "Рис");
        TextView buy = screen.findViewById(R.id.btnBuy);
        // The price on the button is updated as soon as a required choice is made.
        assertTrue(buy.getText().toString().startsWith("В корзину за 200"));

        buy.performClick();
        // The activity finishes one second after adding, so the looper is advanced by that second
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, App.instance.getBasket().getConstructors().size());
        assertTrue(screen.isFinishing());
    }

    /** Scrolls the sections a step at a time (1 down, -1 up) until the cell shows, or to the end for null. */
    private View scrollTo(int direction, String cell) {
        RecyclerView list = screen.findViewById(R.id.rvSections);
        View found;
        // With a null cell, find is skipped and the loop only stops when no more scrolling is
        // possible in that direction.
        while ((found = cell == null ? null : StartFlow.find(list, cell)) == null && list.canScrollVertically(direction)) {
            // Small 100-pixel steps keep each row on screen long enough to be found before it
            // scrolls out.
            list.scrollBy(0, 100 * direction);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return found;
    }

    /** The counter row holding the shown cell. */
    private View counter(String cell) {
        View row = StartFlow.find(screen.findViewById(R.id.rvSections), cell);
        while (row.findViewById(R.id.tvNumber) == null) row = (View) row.getParent();
        return row;
    }

    /** On a short screen the sections leave it and come back on reused rows. */
    @Test
    @Config(qualifiers = "w411dp-h260dp")
    public void rowsScrolledBackShowTheirOwnCells() {
        scrollTo(1, "Лосось");
        counter("Лосось").findViewById(R.id.tvInc).performClick();
        // Scrolling to the end pushes the Лосось row off screen, so its view can be reused for a
        // later section.
        scrollTo(1, null);
        StartFlow.tap(screen, "Авокадо");

        scrollTo(-1, "Лосось");
        assertEquals("1", ((TextView) counter("Лосось").findViewById(R.id.tvNumber)).getText().toString());
        // Тофу shares a section with Лосось; a 0 shows that a reused row did not carry another
        // cell's count.
        assertEquals("0", ((TextView) counter("Тофу").findViewById(R.id.tvNumber)).getText().toString());

        scrollTo(-1, null);
        // scrollTo returns the found view itself, which for this section is the CheckBox.
        assertTrue(((CheckBox) scrollTo(1, "Авокадо")).isChecked());
        assertFalse(((CheckBox) StartFlow.find(screen.findViewById(R.id.rvSections), "Огурец")).isChecked());
    }
}
