/*
 * Drives the basket tab of MainActivity under Robolectric against the TestBackend server. Each
 * test starts the app, puts two of product 101 in the basket, opens the tab and waits for the
 * server's answer, which prices them at 900. Taps are followed by TestBackend.awaitAnswers or
 * TestBackend.await, so the server's replies reach the views before anything is asserted. The
 * tests cover count changes through the item sheet, promo codes and gifts, pickup and delivery
 * choices in the point sheet, extra products, a cancelled map and the add-products dialog that
 * leads to checkout.
 */
package basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.basket.BasketFragment;
import app.basket2.AppUtils;
import basket.Basket;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.ExplanationActivity;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.otf.MapActivity;
import ru.dalnedor.otf.OrderActivity;
import ru.dalnedor.otf.core.component.number_picker.NumberPicker;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BasketFragmentTest {
    private MainActivity main;
    /**
     * The App holds a single basket shared by every test and by the activity. startApp in setUp
     * clears it before items are added.
     */
    private final Basket basket = App.instance.getBasket();

    @Before
    public void setUp() {
        BasketTestSupport.startApp();
        // Two of product 101, which the server prices at 900 in total, so 450 each. The later sums
        // build on this figure.
        basket.addItem(BasketTestSupport.product(101), 2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectBasketTab();
        TestBackend.awaitAnswers();
        assertEquals(900f, basket.getTotal(), 0f);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Opens the delivery point sheet and taps the row at the given position in its region list. It
     * then lets the main looper run for a second and waits for the server, so the choice is
     * applied before returning.
     */
    private void chooseInSheet(int position) {
        main.findViewById(R.id.layoutDeliveryPoint).performClick();
        // The sheet is shown through the main looper, so the looper must be idled before
        // ShadowDialog can find it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvRegions);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestBackend.awaitAnswers();
    }

    /** Taps the view and waits for the basket answer the tap asks for. */
    private void tap(int id) {
        main.findViewById(id).performClick();
        TestBackend.awaitAnswers();
    }

    @Test
    public void quantityChangeIsPricedByTheServer() {
        // The basket fragment sits in R.id.container once the basket tab is selected.
        BasketFragment fragment = (BasketFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.onItemSelected(basket.getItems().get(0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.numberPicker)).setValue(3);
        // With the picker at 3, saving asks the server to reprice the line: 3 × 450 = 1350. That
        // figure must appear in both the total and the items cost.
        sheet.findViewById(R.id.btnSave).performClick();
        assertTrue(TestBackend.await(() -> text(R.id.tvTotalCost).equals("1350 ₽")));
        assertEquals(AppUtils.formatPrice(1350f), text(R.id.tvItemsCost));
    }

    @Test
    public void promoCodeIsAppliedAndCancelled() {
        ((EditText) main.findViewById(R.id.editPromo)).setText("SALE10");
        // SALE10 gives a discount of 90 on 900, leaving 810 for the items.
        main.findViewById(R.id.tvApplyPromo).performClick();
        assertTrue(TestBackend.await(() -> text(R.id.tvDiscountSum).equals("-90 ₽")));
        assertEquals("810 ₽", text(R.id.tvItemsCost));

        // A second tap on the same button cancels the promo. The discount row is hidden, the
        // basket's promo code becomes empty and the items cost returns to 900.
        main.findViewById(R.id.tvApplyPromo).performClick();
        assertTrue(TestBackend.await(() -> main.findViewById(R.id.layoutDiscountSum).getVisibility() == View.GONE));
        assertEquals("", basket.getPromoCode());
        assertEquals("900 ₽", text(R.id.tvItemsCost));
    }

    @Test
    public void chosenGiftIsAnAccessoryTheCountSheetRemoves() {
        ((EditText) main.findViewById(R.id.editPromo)).setText("GIFT");
        // The GIFT code makes a dialog appear. Applying it adds a gift and shows a discount of
        // 150.
        main.findViewById(R.id.tvApplyPromo).performClick();
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnApply).performClick();
        assertTrue(TestBackend.await(() -> text(R.id.tvDiscountSum).equals("-150 ₽")));
        BasketFragment fragment = (BasketFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The gift is listed among the accessories, not the items, yet the same count sheet opens
        // for it. Setting 0 and saving removes it, and the check runs right after the click with
        // no wait for the server.
        fragment.onItemSelected(basket.getAccessories().get(0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.numberPicker)).setValue(0);
        sheet.findViewById(R.id.btnSave).performClick();
        assertTrue(basket.getAccessories().isEmpty());
    }

    @Test
    public void pickupPointAndDeliveryRegionAreChosenInTheSheet() {
        // tap waits for the server's answer, so the fulfillment type is already PICKUP before the
        // sheet opens.
        tap(R.id.rbPickup);
        assertEquals(DeliveryType.PICKUP, basket.getFulfillmentType());
        // Row 1 of the pickup list is the point with id 2.
        chooseInSheet(1);
        assertEquals(2, basket.getSelectedPoint().getId());
        assertEquals("Ресторан на Краснофлотской", text(R.id.tvDeliveryPointSelected));

        // Switching to delivery clears the chosen pickup point. Row 1 of the region list is then
        // region 2, whose delivery cost of 300 raises the total from 900 to 1200.
        tap(R.id.rbDelivery);
        assertEquals(null, basket.getSelectedPoint());
        chooseInSheet(1);
        assertEquals("300 ₽", text(R.id.tvDeliveryCost));
        assertEquals(2, basket.getRegion().getId());
        assertEquals("1200 ₽", text(R.id.tvTotalCost));
    }

    @Test
    public void extraProductGoesToTheExtrasList() {
        // Lets the nested lists lay out. Each category row holds its own list of products, which
        // is looked up inside the first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView categories = main.findViewById(R.id.rvAdditionalProducts);
        RecyclerView extras = categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvProducts);
        // The product at position 1 may not be laid out yet, so the list is scrolled and idled
        // again before its view holder is fetched.
        extras.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Tapping the price of extra product 302 adds it to the additional items, not the main
        // items. The server's total then rises from 900 to 930.
        extras.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvPrice).performClick();
        assertEquals(1, basket.getItems().size());
        assertEquals(302, basket.getAdditionalItems().get(0).getProductItem().getId());
        assertTrue(TestBackend.await(() -> basket.getTotal() == 930f));
    }

    @Test
    public void cancelledMapKeepsThePickupPoint() throws Exception {
        tap(R.id.rbPickup);
        chooseInSheet(1);
        // With the parameters for this app id, the same delivery point row starts MapActivity
        // instead of the sheet.
        BasketTestSupport.loadParams("khv-center");
        main.findViewById(R.id.layoutDeliveryPoint).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // Returning RESULT_CANCELED with no data must leave the point chosen earlier unchanged.
        shadowOf(main).receiveResult(map, Activity.RESULT_CANCELED, null);
        assertEquals(2, basket.getSelectedPoint().getId());
        assertEquals("Ресторан на Краснофлотской", text(R.id.tvDeliveryPointSelected));
    }

    @Test
    public void addProductsDialogExplainsAndGoesToCheckout() {
        // No fulfillment type is tapped here, and the checkout intent below carries DELIVERY.
        chooseInSheet(0);
        // Next opens a dialog offering further products instead of going straight to checkout. The
        // dialog's list is read after the looper is idle.
        main.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.rvDialogProducts);
        assertEquals("Палочки", ((TextView) offered.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Имбирь", ((TextView) offered.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvName)).getText().toString());
        // The explanation link starts ExplanationActivity, which is built from that intent. Its
        // continue button then starts OrderActivity with the delivery type passed as the enum's
        // ordinal.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWhy).performClick();
        Intent why = shadowOf(main).getNextStartedActivity();
        ExplanationActivity explanation = Robolectric.buildActivity(ExplanationActivity.class, why).setup().get();
        assertTrue(((TextView) explanation.findViewById(R.id.tvExplanationText)).getText().toString().startsWith("Палочки и имбирь"));
        explanation.findViewById(R.id.btnContinue).performClick();
        Intent checkout = shadowOf(explanation).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(DeliveryType.DELIVERY.ordinal(), checkout.getIntExtra("delivery_type", -1));
    }
}
