package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
        assertEquals(0, App.instance.getBasket().getConstructors().size());
    }

    @Test
    public void addsTheBuiltItemToTheBasket() {
        StartFlow.tap(screen, "Рис");
        TextView buy = screen.findViewById(R.id.btnBuy);
        assertTrue(buy.getText().toString().startsWith("В корзину за 200"));

        buy.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, App.instance.getBasket().getConstructors().size());
        assertTrue(screen.isFinishing());
    }
}
