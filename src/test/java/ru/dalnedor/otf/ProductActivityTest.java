/*
 * Tests the product screen's modifier groups, pricing and basket adding. Before each test, setUp
 * loads the catalog, turns on the surprise button option and opens product 101 as JSON, the way
 * the screen receives it. The helpers find modifier rows by their text and tap them. The tests
 * cover a required group left empty, priced choices going into the basket, the remaining-count
 * labels, the random surprise, the age and subscription dialogs, a minimal count above one, and a
 * group without limits listed before a required one. The tall screen qualifier keeps all modifier
 * rows inside the window.
 */
package ru.dalnedor.otf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import app.basket2.CatalogRepository;
import app.prefs.Prefs;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.sushistop.R;

/**
 * Runs on a very tall screen, so modifier rows further down the page still get laid out and can be
 * found by text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ProductActivityTest {

    /**
     * Product 101, opened fresh before each test.
     */
    private ProductActivity screen;

    @Before
    public void setUp() {
        // The catalog must be loaded before findRollInSections is called below.
        StartFlow.load(RuntimeEnvironment.getApplication());
        // the server option that shows the surprise button
        RuntimeEnvironment.getApplication().getSharedPreferences("param", 0).edit()
                .putBoolean("IsShowRandomProductModifiersButton", true).commit();
        // The catalog item is turned into JSON with Gson and passed as the "product" string extra.
        screen = open(new Gson().toJsonTree(CatalogRepository.findRollInSections(101), ProductItem.class).getAsJsonObject());
    }

    /**
     * Starts the product screen with the given JSON; tests that change fields on the JSON before
     * opening use this to vary the product.
     */
    private static ProductActivity open(JsonObject product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("product", product.toString());
        return StartFlow.start(ProductActivity.class, intent);
    }

    /** Taps "+" on the modifier's counter row. */
    private void more(String modifier) {
        // Starts at the view showing the modifier's text and climbs to the nearest ancestor that
        // holds an increment button, which is that modifier's row.
        View row = StartFlow.find(screen.getWindow().getDecorView(), modifier);
        while (row.findViewById(R.id.tvInc) == null) row = (View) row.getParent();
        row.findViewById(R.id.tvInc).performClick();
    }

    @Test
    public void aRequiredGroupMustBeChosenBeforeAdding() {
        // Nothing in the required size group has been chosen, so the purchase is refused with a
        // toast and the basket stays empty.
        screen.findViewById(R.id.btnBuy).performClick();
        assertEquals("В группе «Размер» нужно выбрать не меньше 1", ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.instance.getBasket().getTotalCount());
    }

    @Test
    public void chosenModifiersArePricedAndGoIntoTheBasket() {
        more("12 шт");
        StartFlow.tap(screen, "Соевый соус");
        TextView buy = screen.findViewById(R.id.btnBuy);
        // Only the start of the label is fixed, so anything after the amount is not checked; the
        // amount includes the chosen size and the sauce.
        assertTrue(buy.getText().toString(), buy.getText().toString().startsWith("В корзину за 620"));

        buy.performClick();
        BasketItem line = App.instance.getBasket().getItems().get(0);
        assertEquals(101, line.getProductItem().getId());
        // Each chosen modifier ends with a newline, in the order the groups are shown.
        assertEquals("12 шт\nСоевый соус\n", line.getModifiersText());
    }

    @Test
    public void aGroupShowsHowManyAreLeftToChoose() {
        View page = screen.getWindow().getDecorView();
        more("12 шт");
        StartFlow.tap(screen, "Соевый соус");
        // After one size and one sauce, one group reports none left and another reports two left.
        assertNotNull(StartFlow.find(page, "Можно выбрать: 0"));
        assertNotNull(StartFlow.find(page, "Можно выбрать: 2"));
    }

    @Test
    public void theSurprisePicksModifiersAtRandomAndSaysHowMany() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSurprise).getVisibility());
        // The surprise adds the product straight to the basket with one randomly picked modifier.
        screen.findViewById(R.id.btnSurprise).performClick();
        assertEquals(1, App.instance.getBasket().getItems().get(0).getModifiers().size());

        // The next screen receives the number of random modifiers as sweet_count, which its text
        // then repeats.
        Intent next = StartFlow.next(screen);
        assertEquals(1, next.getIntExtra("sweet_count", 0));
        SurpriseActivity surprise = StartFlow.start(SurpriseActivity.class, next);
        assertTrue(StartFlow.texts(surprise).contains("Сюрприз добавлен в корзину! Случайных добавок: 1"));
        StartFlow.tap(surprise, "OK");
        // Confirming the surprise screen closes it with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(surprise).getResultCode());
    }

    @Test
    public void afterTheAgeIsConfirmedAUserWithoutSubscriptionIsStillAskedToSubscribe() {
        // No subscription days, so after the age question the purchase is held back.
        Prefs.setSubscription(0, RuntimeEnvironment.getApplication());
        ProductActivity beer = open(new Gson().toJsonTree(CatalogRepository.findRollInSections(202), ProductItem.class).getAsJsonObject());
        beer.findViewById(R.id.btnBuy).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The basket stays empty, and the newest dialog asks for a subscription instead.
        assertEquals(0, App.instance.getBasket().getTotalCount());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Оформите подписку"));
    }

    @Test
    public void aMinimalCountAboveOneIsPricedOnTheButton() {
        JsonObject product = new Gson().toJsonTree(CatalogRepository.findRollInSections(103), ProductItem.class).getAsJsonObject();
        // With minimalCount 2, the button prices two units of the product.
        product.addProperty("minimalCount", 2);
        TextView buy = open(product).findViewById(R.id.btnBuy);
        assertTrue(buy.getText().toString(), buy.getText().toString().startsWith("В корзину за 700"));
    }

    @Test
    public void aGroupWithoutLimitsListedFirstDoesNotEndTheChecks() {
        // the server sends the sauces without limits, listed before the required size
        JsonObject sauces = new Gson().toJsonTree(CatalogRepository.getIngredientById(2)).getAsJsonObject();
        // A max of 0 is how the test marks the sauces as having no limits.
        sauces.addProperty("max", 0);
        // Only groups 1 and 2 exist, with group 2 replaced by its unlimited copy.
        CatalogRepository.setIngredients(Arrays.asList(CatalogRepository.getIngredientById(1), new Gson().fromJson(sauces, ModGroupItem.class)));
        JsonObject product = new Gson().toJsonTree(CatalogRepository.findRollInSections(101), ProductItem.class).getAsJsonObject();
        // Group 2 is listed first, so the check has to move past it to find the empty required
        // size group.
        product.add("modGroups", new Gson().toJsonTree(Arrays.asList(2, 1)));

        open(product).findViewById(R.id.btnBuy).performClick();
        assertEquals("В группе «Размер» нужно выбрать не меньше 1", ShadowToast.getTextOfLatestToast());
        assertEquals(0, App.instance.getBasket().getTotalCount());
    }
}
