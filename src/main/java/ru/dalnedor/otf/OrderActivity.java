/*
 * Collects the customer's order details (name, phone, address or pickup point and time, payment
 * method, bonuses, gift recipient) and submits them to the API as an OrderRequest. onCreate binds
 * the views, settles the delivery type from the intent and app settings, themes the screen,
 * prefills the form and builds the payment and address lists. The shared basket in App.Companion
 * holds the items, prices and chosen address that every step reads. Any change that affects price
 * goes through updateBasket, which asks the server to recompute the basket and then calls
 * updateTotal to refresh the button. On submit, onDoneClick validates the form and may check
 * working hours; sendOrder then posts the order and opens either the online payment screen or the
 * done screen.
 */
package ru.dalnedor.otf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.MaskedEditTextOTF;
import ru.dalnedor.otf.core.component.SwitchOTF;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.PaymentMethod;
import ru.dalnedor.otf.core.model.request.SetDeliveryAddressRequest;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.ui.common.BlurViewOTF;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.basket2.AppUtils;
import app.basket2.Dialogs;

import app.adapters.SelectableAddressAdapter;
import app.adapters.PaymentMethodAdapter;

import dialogs.TimePickerDialog;

import app.listeners.ItemSelectedListener;
import listeners.TimeListener;

import app.prefs.AppParams;
import app.prefs.DeliveryTimePrefs;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import db.OrderRequest;

/**
 * The screen is registered as the address adapter's item listener, so tapping an address opens it
 * for editing. It is also the TimePickerDialog's listener, which writes the chosen time back to
 * tvTime.
 */
public class OrderActivity extends BaseActivity implements
        ItemSelectedListener<Address>, TimeListener {

    private RecyclerView rvAddresses;
    private ButtonOTF btnDone;
    private LinearLayout layoutTime;
    private LinearLayout layoutAddressList;
    private LinearLayout layoutDestination;
    private LinearLayout layoutGift;
    private ConstraintLayout layoutDeliveryCost;
    private TextView tvTime;
    private TextView tvTimeType;
    private TextView tvDeliveryAddress;
    private TextView tvCost;
    private TextView tvDeliveryCost;
    private TextView tvBalance;
    private TextView tvBalanceCount;
    private TextView tvBonusesUse;
    private TextView tvAddAddress;
    private EditTextOTF editName;
    private EditTextOTF editComment;
    private EditTextOTF editDestinationName;
    private EditTextOTF editGiftMessage;
    private MaskedEditTextOTF editPhone;
    private MaskedEditTextOTF editDestinationPhone;

    private ConstraintLayout layoutBonuses;
    private SeekBar seekBarBonuses;
    private ImageView ivBalanceInfo;
    private ConstraintLayout rootLayout;
    private SwitchOTF switchGift;
    private SwitchOTF switchOrderWithoutConfirmation;

    /**
     * Stays CASH only until loadPaymentMethods replaces it with the adapter's selected method,
     * which may be null when the filtered list is empty. Both sendOrder and updateTotal read it to
     * decide between online and offline handling.
     */
    private PaymentMethod paymentMethod = PaymentMethod.CASH;
    /**
     * Set in onCreate from the intent extra and then possibly overridden by AppParams. Every later
     * branch between address and pickup handling reads this field, so it must be settled before
     * fillForm and setupDeliveryType run.
     */
    private DeliveryType deliveryType = DeliveryType.DELIVERY;
    private RecyclerView rvPaymentMethods;

    private LinearLayout layoutScrollableContent;

    private PaymentMethodAdapter paymentMethodAdapter;

    private BlurViewOTF layoutBlur;
    private TextView tvWarningText;

    /**
     * Bonus points chosen on the seek bar. It is written only by the seek bar listener and
     * subtracted from the total in updateTotal; sendOrder reads the seek bar's progress directly
     * rather than this field.
     */
    private int usedBonuses;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Its result is handled by onPaymentResult.
     */
    private final ActivityResultLauncher<Intent> paymentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPaymentResult(result)
    );

    /**
     * Launches the address editor for both new and existing addresses. On RESULT_OK,
     * onAddressResult reloads the list and may sync it to the server.
     */
    private final ActivityResultLauncher<Intent> addressLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onAddressResult(result)
    );

    private Toolbar toolbar;
    private SelectableAddressAdapter addressAdapter;

    /**
     * Sends the tapped address to the editor as JSON under the "address" extra. Whatever the
     * editor saves comes back through onAddressResult, which rebuilds the whole list.
     */
    @Override
    public void onItemSelected(final Address address) {
        final Intent intent = new Intent(this, AddressActivity.class);
        intent.putExtra("address", new com.google.gson.Gson().toJson(address));
        addressLauncher.launch(intent);
    }

    /**
     * The time text is also what sendOrder sends as the delivery or pickup time and what the order
     * timer later parses. The basket is refreshed because the server may price differently for
     * another time.
     */
    @Override
    public void onTimeSelected(final String time) {
        this.tvTime.setText(time);
        updateBasket();
    }

    /**
     * The dialog gets the current deliveryType, so the picker offers options for delivery or
     * pickup as selected on this screen.
     */
    private void showTimeDialog(View view) {
        final TimePickerDialog dialog = new TimePickerDialog(OrderActivity.this,
                OrderActivity.this, this.deliveryType);
        dialog.open();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Used as the positive button of the after-hours dialog: the user accepts the closed-hours
     * message and the order is sent anyway.
     */
    private void confirmOrder(DialogInterface dialog, int which) {
        dialog.dismiss();
        sendOrder();
    }

    /**
     * Runs from the show listener because AlertDialog creates its buttons only when shown; before
     * that getButton returns null. It centres the message and tints both buttons with the theme
     * accent colour.
     */
    private void styleDialog(final AlertDialog dialog, DialogInterface dialogInterface) {
        ((TextView)dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(OrderActivity.this));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(OrderActivity.this));
    }

    /**
     * The first failing check in validateForm stops the submit. When the work-time check is
     * enabled and the time falls outside the configured hours, a dialog is shown instead, and its
     * OK button still sends the order.
     */
    private void onDoneClick(View view) {
        Log.d("dev", String.valueOf(switchOrderWithoutConfirmation.isChecked()));
        if (!validateForm()) return;

        if (DeliveryTimePrefs.isWorkTimeCheckEnabled(OrderActivity.this)) {
            String time = tvTime.getText().toString();

            // A chosen time such as "today 18:30" is reduced to its first digits:digits match,
            // here "18:30". Text without a colon falls back to the current clock time, built
            // without zero padding, so 9:05 becomes "9:5".
            if (time.contains(":")) {
                Matcher matcher = Pattern.compile("\\d+:\\d+").matcher(time);
                if (matcher.find())
                    time = matcher.group(0);
            } else {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            }

            if (!AppUtils.isTimeInRange(DeliveryTimePrefs.getWorkTimeStart(OrderActivity.this), DeliveryTimePrefs.getWorkTimeEnd(OrderActivity.this), time)) {
                AlertDialog.Builder builder;

                if (AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this)))
                    builder = new AlertDialog.Builder(this, R.style.DialogDark);
                else
                    builder = new AlertDialog.Builder(this, R.style.DialogLight);

                final SpannableString spannableString = new SpannableString(DeliveryTimePrefs.getClosedMessage(OrderActivity.this));
                spannableString.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(OrderActivity.this)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setMessage(spannableString);

                builder.setCancelable(false);
                builder.setNegativeButton(
                        R.string.cancel,
                        (dialog, which) -> dismissDialog(dialog, which));
                builder.setPositiveButton(
                        R.string.ok,
                        (dialog, which) -> confirmOrder(dialog, which));

                AlertDialog alertDialog = builder.create();


                alertDialog.setOnShowListener(dialogInterface -> styleDialog(alertDialog, dialogInterface));

                // If the activity's window token is no longer valid, show throws
                // BadTokenException. The dialog is then skipped, and the method still returns
                // without sending the order.
                try {
                    alertDialog.show();
                } catch (WindowManager.BadTokenException exception) { }

                return;
            }
        }

        sendOrder();
    }

    private void openBonuses(View view) {
        startActivity(new Intent(this, BonusesActivity.class));
    }

    private void onGiftCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.layoutDestination.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the picked address in the shared basket before refreshing it, so the server
     * recomputes the delivery price for that address.
     */
    private void onAddressChosen(final Address address) {
        App.Companion.getBasket().setDeliveryAddress(address);
        updateBasket();
    }

    /**
     * Only the button label depends on the method (pay text for online methods), so updateTotal is
     * enough and no basket round trip is needed.
     */
    private void onPaymentMethodSelected(final PaymentMethod method) {
        paymentMethod = method;
        updateTotal();
    }

    /**
     * Blocks repeated taps while the request is in flight. Only the failure callback and onResume
     * make the button clickable again.
     */
    private void sendOrder() {

        btnDone.setClickable(false);

        // The phone is passed through normalizePhone, which drops any mask formatting before it
        // goes into the request.
        OrderRequest orderRequest = new OrderRequest(editName.getText().toString(),
                LocalizedTexts.normalizePhone(editPhone.getText().toString()));

        orderRequest.setAuthToken(Prefs.getAuthToken(this));
        orderRequest.setDeviceId(Prefs.getDeviceId(this));
        orderRequest.setDeliveryType(deliveryType.ordinal());
        orderRequest.setProducts(App.Companion.getBasket().toJsonItemsWithModifiers());

        // paymentMethod can be null when no payment type is available for the current delivery
        // type; the field is then left unset in the request.
        if (paymentMethod != null)
            orderRequest.setPaymentMethod(paymentMethod.ordinal());

        // Bonuses are sent only when the feature is on and the slider is above zero, using its
        // progress. The slider's maximum was capped in fillForm.
        if (AppParams.isBonusEnabled(OrderActivity.this) && seekBarBonuses.getProgress() > 0) {
            orderRequest.setBonuses(seekBarBonuses.getProgress());
        }

        if (switchGift.isChecked()) {
            orderRequest.setRecipientName(editDestinationName.getText().toString());
            orderRequest.setRecipientPhone(LocalizedTexts.normalizePhone(editDestinationPhone.getText().toString()));
            orderRequest.setGiftMessage(editGiftMessage.getText().toString());
        }

        String userComment = editComment.getText().toString();

        // For delivery, the address parts come from the adapter's selected address, which
        // validateForm has already checked is not null. For pickup, the pickup time and the
        // basket's selected point are sent instead.
        if (deliveryType == DeliveryType.DELIVERY) {
            Address selectedAddress = addressAdapter.getSelectedAddress();

            orderRequest.setStreet(selectedAddress.getStreet());
            orderRequest.setBuilding(selectedAddress.getBuilding());
            orderRequest.setFlat(selectedAddress.getFlat());
            orderRequest.setEntrance(selectedAddress.getEntrance());
            orderRequest.setFloor(selectedAddress.getFloor());
            orderRequest.setIntercom(selectedAddress.getIntercom());
            orderRequest.setDeliveryTime(tvTime.getText().toString());

            if (App.Companion.getBasket().getRegion() != null)
                orderRequest.setDeliveryZoneId(App.Companion.getBasket().getRegion().getId());

            // The address comment is appended to the user's comment with " | " between them: "ring
            // twice" plus "gate 4" gives "ring twice | gate 4". An empty user comment gives just
            // "gate 4".
            if (selectedAddress.getComment() != null && !selectedAddress.getComment().isEmpty()) {
                if (userComment.isEmpty() == false)
                    userComment += " | ";

                userComment += selectedAddress.getComment();
            }
        } else {
            orderRequest.setPickupTime(tvTime.getText().toString());

            if (App.Companion.getBasket().getSelectedPoint() != null)
                orderRequest.setPickupPointId(App.Companion.getBasket().getSelectedPoint().getId());
        }

        orderRequest.setComment(userComment);
        orderRequest.setOddAmount(paymentMethodAdapter.getOddAmount());
        orderRequest.setPromoCode(App.Companion.getBasket().getPromoCode());

        // The confirmation flag is sent only when the switch is shown (both settings on, as in
        // fillForm). A checked switch means no confirmation is needed.
        if (AppParams.isAcceptOrderWithoutConfirmation(this) && AppParams.isEnabledAuthorization(this))
            orderRequest.setNeedConfirmation(!switchOrderWithoutConfirmation.isChecked());

        orderRequest.setGift(App.Companion.getBasket().toJsonAccessories());
        orderRequest.setPersons(App.Companion.getBasket().getCutleryCount());
        orderRequest.setCutlery(App.Companion.getBasket().toJsonConstructors());
        orderRequest.setDiscount(App.Companion.getBasket().getNoDeliveryPrice());
        orderRequest.setCertificate(App.Companion.getBasket().getOrderId());
        orderRequest.setPromotions(App.Companion.getBasket().toJsonAdditionalItems());

        // The request is asynchronous. The callbacks run after the user may have changed fields,
        // and they read tvTime, editName and the switch at response time.
        App.Companion.getApi().createOrder(orderRequest).enqueue(new Callback<CreateOrderResult>() {

            @Override
            public void onFailure(Call<CreateOrderResult> call, Throwable throwable) {

                throwable.printStackTrace();
                Dialogs.showError(OrderActivity.this, throwable);
                btnDone.setClickable(true);
            }

            @Override
            public void onResponse(Call<CreateOrderResult> call, Response<CreateOrderResult> response) {

                // On an unsuccessful response the method returns early and the button is left
                // unclickable until onResume.
                if (!AppUtils.isResponseSuccessful(OrderActivity.this, response))
                    return;

                // The last order is kept in App.Companion with the delivery type ordinal stamped
                // on it, for screens that read it after this one.
                App.Companion.setLastOrder(response.body());
                App.Companion.getLastOrder().setDeliveryType(deliveryType.ordinal());

                if (AppParams.isOrderTimerEnabled(OrderActivity.this)) {
                    // Minutes left until the chosen time
                    if (tvTime.getText().toString().contains(getString(R.string.today))) {
                        // For "today" times, the part after " - " is read as HH:MM, and the prep
                        // duration is the minutes from now to that time. At 18:45 with "... -
                        // 19:30" this gives 1170 - 1125 = 45.
                        String[] tempTime = tvTime.getText().toString().split(" - ")[1].split(":");
                        int orderPrepDuration = (Integer.parseInt(tempTime[0]) * 60 + Integer.parseInt(tempTime[1]))
                                - (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE));
                        Prefs.setOrderPrepDuration(orderPrepDuration, OrderActivity.this);
                    } else if (tvTime.getText().toString().length() == 5) {
                        String[] tempTime = tvTime.getText().toString().split(":");
                        int orderPrepDuration = (Integer.parseInt(tempTime[0]) * 60 + Integer.parseInt(tempTime[1]))
                                - (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE));
                        Prefs.setOrderPrepDuration(orderPrepDuration, OrderActivity.this);
                    } else if (tvTime.getText().toString().contains(getString(R.string.nearest_time))) {
                        Prefs.setOrderPrepDuration(
                                deliveryType == DeliveryType.DELIVERY
                                        ? DeliveryTimePrefs.getDeliveryTime(OrderActivity.this)
                                        : DeliveryTimePrefs.getPickupTime(OrderActivity.this)
                                , OrderActivity.this);
                    }
                }

                // Name and phone are saved only after a successful order, so fillForm can prefill
                // them next time.
                Prefs.setUserName(editName.getText().toString(), getApplicationContext());
                Prefs.setUserPhone(editPhone.getText().toString(), getApplicationContext());

                // Both online methods go to PaymentActivity with the payment page URL, and its
                // result comes back through onPaymentResult. Every other method goes straight to
                // OrderDoneActivity.
                if (paymentMethod == PaymentMethod.ONLINE_SBERBANK || paymentMethod == PaymentMethod.ONLINE_YANDEX) {
                    final Intent intent = new Intent(OrderActivity.this, PaymentActivity.class);
                    intent.putExtra("urlPaymentPage", response.body().getUrlOnlinePaymentSb());
                    intent.putExtra("paymentMethod", paymentMethod.ordinal());
                    paymentLauncher.launch(intent);
                }
                else {
                    final Intent intent = new Intent(OrderActivity.this, OrderDoneActivity.class);
                    // With the invert setting on, confirmToCall equals the switch state; otherwise
                    // it is the opposite. A checked switch therefore gives false by default and
                    // true when inverted.
                    intent.putExtra("confirmToCall",
                            AppParams.isInvertSwitchValue(getApplicationContext())
                                    ? switchOrderWithoutConfirmation.isChecked()
                                    : switchOrderWithoutConfirmation.isChecked() == false);
                    intent.putExtra("deliveryType", deliveryType.ordinal());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Selects the first stored address and writes it into the basket, clearing the flag on all the
     * others. Any earlier selection is discarded, including after returning from the editor. With
     * no stored addresses, nothing is selected and the basket address is left as it was.
     */
    private void loadAddresses() {
        final List<Address> addresses = Prefs.getAddresses(OrderActivity.this);

        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);

            if (i == 0) {
                address.setSelected(true);
                App.Companion.getBasket().setDeliveryAddress(addresses.get(i));
            } else {
                address.setSelected(false);
            }
        }

        addressAdapter = new SelectableAddressAdapter(addresses, address -> onAddressChosen(address), this);
        rvAddresses.setAdapter(addressAdapter);
    }

    /**
     * Colours come from ThemeColors at runtime rather than from the layout. A light primary colour
     * switches to dark status bar icons, but only on API 23 and above, where
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists.
     */
    private void applyTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        if (AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this)) == false && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));

        rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor(OrderActivity.this));

        // The back arrow drawable is tinted with the primary text colour so it stays readable on
        // the toolbar background.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        seekBarBonuses.getProgressDrawable().setColorFilter(ThemeColors.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);
        seekBarBonuses.getThumb().setColorFilter(ThemeColors.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);

        tvBalance.setTextColor(ThemeColors.getBackgroundTextColor(this));
        tvBalanceCount.setTextColor(ThemeColors.getAccentColor(this));
        ivBalanceInfo.setColorFilter(ThemeColors.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);

        tvDeliveryAddress.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        tvTimeType.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));

        tvTime.setTextColor(ThemeColors.getBackgroundTextColor(this));
        tvAddAddress.setTextColor(ThemeColors.getBackgroundTextColor(this));

        ((TextView) findViewById(R.id.tvPaymentTitle)).setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        tvCost.setTextColor(ThemeColors.getBackgroundTextColor(this));
        tvDeliveryCost.setTextColor(ThemeColors.getBackgroundTextColor(this));
        ((TextView) findViewById(R.id.tvCostTitle)).setTextColor(ThemeColors.getBackgroundTextColor(this));
        ((TextView) findViewById(R.id.tvDeliveryCostTitle)).setTextColor(ThemeColors.getBackgroundTextColor(this));
    }

    /**
     * Reads deliveryType and the basket totals, so it must run after onCreate has settled the
     * delivery type.
     */
    private void fillForm() {
        editDestinationPhone.setHint(LocalizedTexts.getPhoneHint());
        editDestinationPhone.setMask(LocalizedTexts.getPhoneMask());

        editPhone.setHint(LocalizedTexts.getPhoneHint());
        editPhone.setMask(LocalizedTexts.getPhoneMask());

        // The bonus block is shown only when bonuses are enabled and the balance is positive.
        // Otherwise the slider keeps its default maximum and stays hidden.
        if (AppParams.isBonusEnabled(this) && Prefs.getBonusBalance(this) > 0) {
            layoutBonuses.setVisibility(View.VISIBLE);
            tvBalanceCount.setText(Prefs.getBonusBalanceText(this));

            float totalPrice = deliveryType == DeliveryType.DELIVERY
                    ? App.Companion.getBasket().getTotal()
                    : App.Companion.getBasket().getNoDeliveryPrice();

            // The slider maximum is the lower of a percentage of the price and the balance. With a
            // price of 1500, a 30% cap and a balance of 300: 1500 / 100 * 30 = 450, min(450, 300)
            // = 300.
            int maxAvailableValue = (int)(totalPrice / 100.0f * AppParams.getMaxBonusPercent(this));
            int maxSeekBarValue = Math.min(maxAvailableValue, (int)Prefs.getBonusBalance(this));
            seekBarBonuses.setMax(maxSeekBarValue);
        }

        editName.setText(Prefs.getUserName(this));
        // The stored phone has the country code digits removed once before being shown in the
        // mask. With code "+7" and stored "79001112233", the field gets "9001112233".
        if (Prefs.getUserPhone(this) != null) {
            String replaceValue = LocalizedTexts.getPhoneCountryCode().replace("+", "");
            editPhone.setText(Prefs.getUserPhone(this).replaceFirst(replaceValue, ""));
        }

        // With authorization on, the phone comes from the account and cannot be edited here.
        if (AppParams.isEnabledAuthorization(this))
            editPhone.setEnabled(false);

        if (AppParams.isShowRowGift(this))
            layoutGift.setVisibility(View.VISIBLE);

        if (AppParams.isAcceptOrderWithoutConfirmation(this) && AppParams.isEnabledAuthorization(this))
            switchOrderWithoutConfirmation.setVisibility(View.VISIBLE);
    }

    /**
     * The warning only changes when some basket item has a discount end time and a pickup-discount
     * time is configured. That setting is parsed as ISO local time, for example "15:00". Once that
     * time has passed the warning is hidden; before it, the text names the time. In every other
     * case the view keeps its layout state.
     */
    private void updateDiscountWarning() {
        boolean discountTaken = false;

        for (BasketItem basketItem: App.Companion.getBasket().getItems())
            if (basketItem.productItem.getTimeEndDiscount() != null) {
                discountTaken = true;
                break;
            }

        if (!AppParams.getTimeUntilPickupDiscount(this).isEmpty() && discountTaken) {
            LocalTime time = LocalTime.parse(AppParams.getTimeUntilPickupDiscount(this));
            if (time.isBefore(LocalTime.now()))
                tvWarningText.setVisibility(View.GONE);
            else
                tvWarningText.setText("Бдюда со скидкой можно получить не позднее " + time);
        }
    }

    /**
     * Sends the basket to the server, which returns recomputed prices that are applied to the
     * shared basket before the button is refreshed. Network failures are only printed, and an
     * unsuccessful or empty response leaves the current totals unchanged.
     */
    private void updateBasket() {
        App.Companion.getApi().getBasket(App.Companion.getBasket().toOrderRequest()).enqueue(new Callback<BasketResponse>() {
            @Override
            public void onFailure(Call<BasketResponse> call, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call<BasketResponse> call, Response<BasketResponse> response) {
                if (response.body() == null || !response.body().isSuccess()) return;
                App.Companion.getBasket().applyResponse(response.body());
                updateTotal();
            }
        });
    }

    /**
     * Sets the labels and sections for delivery or pickup. Time settings 1 to 3 show the time row,
     * with 1 labelled as a time and 2 or 3 as a date. Any other value leaves the row as the layout
     * defines it.
     */
    private void setupDeliveryType() {
        if (deliveryType == DeliveryType.DELIVERY) {
            // This label is provisional: updateTotal overwrites the button text whenever it runs,
            // including with bonuses subtracted.
            btnDone.setText(getString(R.string.perform_order_button, App.Companion.getBasket().getTotalPriceDescription()));
            switch (AppParams.getDateTimeDelivery(this)) {
                case 1:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Время доставки");
                    break;
                case 2:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Дата доставки");
                    break;
                case 3:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Дата доставки");
                    break;
            }
            tvDeliveryAddress.setText("Адрес доставки");
            loadAddresses();
        } else {
            btnDone.setText(getString(R.string.perform_order_button, AppUtils.formatPrice(App.Companion.getBasket().getNoDeliveryPrice())));
            switch (AppParams.getDateTimePickup(this)) {
                case 1:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Время получения заказа");
                    break;
                case 2:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Дата получения заказа");
                    break;
                case 3:
                    layoutTime.setVisibility(View.VISIBLE);
                    tvTimeType.setText("Дата получения заказа");
                    break;
            }
            // Pickup needs neither a delivery cost nor an address list, so both sections are
            // hidden, and no addresses are loaded for pickup.
            layoutDeliveryCost.setVisibility(View.GONE);
            layoutAddressList.setVisibility(View.GONE);
        }

        // Rebuilds the payment list, so the methods always match the delivery type settled above.
        loadPaymentMethods();
    }

    /**
     * The button shows the total minus usedBonuses, using the full total for delivery and the
     * price without delivery for pickup. A total of 1000 with 200 bonuses shows 800.
     */
    private void updateTotal() {
        tvDeliveryCost.setText(App.Companion.getBasket().getDeliveryPriceDescription());
        tvCost.setText(AppUtils.formatPrice(App.Companion.getBasket().getNoDeliveryPrice()));

        float totalValue = deliveryType == DeliveryType.DELIVERY
                ? App.Companion.getBasket().getTotal() : App.Companion.getBasket().getNoDeliveryPrice();

        totalValue -= usedBonuses;

        String text;

        // A total of exactly zero clears the button text and disables the button; any other total
        // enables it again.
        btnDone.setEnabled(totalValue != 0);
        // Only an exact zero takes this branch, and the text is set to empty along with disabling
        // the button above.
        if (totalValue == 0) {
            text = "";
        }
        else if (paymentMethod == PaymentMethod.ONLINE_SBERBANK || paymentMethod == PaymentMethod.ONLINE_YANDEX)
            text = getString(R.string.perform_order_pay_button, AppUtils.formatPrice(totalValue));
        else
            text = getString(R.string.perform_order_button, AppUtils.formatPrice(totalValue));

        btnDone.setText(text);
    }

    /**
     * Keeps methods that have no delivery type or match the current one; a pickup-only method is
     * dropped for delivery. The adapter's initial selection then replaces paymentMethod, which may
     * make it null on an empty list.
     */
    private void loadPaymentMethods() {
        final List<PaymentMethod> types = new ArrayList<>();

        for (final PaymentMethod method : AppParams.getPaymentTypes(getApplicationContext())) {
            if (method.getDeliveryType() == null || method.getDeliveryType() == deliveryType)
                types.add(method);
        }

        paymentMethodAdapter = new PaymentMethodAdapter(types, method -> onPaymentMethodSelected(method));
        rvPaymentMethods.setAdapter(paymentMethodAdapter);

        paymentMethod = paymentMethodAdapter.getSelectedMethod();
    }

    /**
     * Syncs the locally stored addresses to the server under the user's phone, but only when
     * authorization is on and Prefs marks a sync as needed. The outcome is only logged, and
     * nothing on screen changes.
     */
    private void uploadAddresses() {

        if (!AppParams.isEnabledAuthorization(this)) return;
        if (!Prefs.isAddressSyncNeeded(OrderActivity.this)) return;

        SetDeliveryAddressRequest request = new SetDeliveryAddressRequest(Prefs.getUserPhone(OrderActivity.this),
                Prefs.getAddresses(OrderActivity.this));

        App.Companion.getApi().setDeliveryAddresses(request).enqueue(new Callback<CommonResult>() {
            @Override
            public void onFailure(Call<CommonResult> call, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {

                if (response.body() == null) {
                    Log.e("otf", "Ошибка выгрузки адресов пользователя. Пустой ответ");
                    return;
                }

                if (!response.body().isSuccess()) {
                    Log.e("otf", "Ошибка выгрузки адресов пользователя. " + response.body().errDescription);
                    return;
                }

                Log.d("otf", "Адреса пользователя выгружены на сервер");
            }
        });
    }

    /**
     * The checks run in order and the first failure decides the message. Address (delivery only),
     * name, phone and change amount are checked in turn. The phone checks show their message and
     * return directly; any "●" still in the masked text counts as an incomplete number.
     */
    private boolean validateForm() {
        String message = null;

        if (deliveryType == DeliveryType.DELIVERY && addressAdapter.getSelectedAddress() == null)
            message = "Пожалуйста, укажите адрес для доставки";
        else if (editName.getText().toString().isEmpty())
            message = "Пожалуйста, укажите имя";
        else if (editPhone.getRawText().isEmpty()) {
            Dialogs.showMessage(this, "Пожалуйста, укажите номер телефона");
            return false;
        }
        else if (editPhone.getText().toString().contains("●")) {
            Dialogs.showMessage(this, "Пожалуйста, укажите номер телефона");
            return false;
        }
        else if (paymentMethod == PaymentMethod.CASH && paymentMethodAdapter.getOddAmount() == null && switchOrderWithoutConfirmation.isChecked())
            message = "Пожалуйста, укажите, с какой суммы приготовить сдачу или нажмите \"Без сдачи\"";

        if (message != null) {
            Dialogs.showMessage(this, message);
            return false;
        } else
            return true;
    }

    /**
     * A successful online payment opens the done screen with the delivery type; any other result
     * leaves the user on this form.
     */
    private void onPaymentResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK)
            startActivity(new Intent(this, OrderDoneActivity.class).putExtra("deliveryType", deliveryType.ordinal()));
    }

    /**
     * Reloading after a save resets the selection to the first address (see loadAddresses). The
     * new list is then pushed to the server when syncing applies.
     */
    private void onAddressResult(final ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            loadAddresses();
            uploadAddresses();
        }
    }

    private void onAddAddressClick(View view) {
        Intent intent = new Intent(this, AddressActivity.class);

        addressLauncher.launch(intent);
    }

    /**
     * Bottom padding equal to the overlaid blur panel keeps the last form items from being hidden
     * under it. It is posted because the panel's height is zero until layout has run.
     */
    private void adjustContentPadding() {
        layoutScrollableContent.setPadding(0, 0, 0, layoutBlur.getHeight());
    }

    /**
     * The order of steps matters. updateTotal runs before the AppParams override, but fillForm,
     * the title and setupDeliveryType run after it and use the final delivery type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

        toolbar = findViewById(R.id.toolbar);
        rvAddresses = findViewById(R.id.rvAddresses);
        btnDone = findViewById(R.id.btnDone);
        layoutTime = findViewById(R.id.layoutTime);
        tvTime = findViewById(R.id.tvTime);
        tvDeliveryAddress = findViewById(R.id.tvDeliveryAddress);
        tvCost = findViewById(R.id.tvCost);
        tvDeliveryCost = findViewById(R.id.tvDeliveryCost);
        tvTimeType = findViewById(R.id.tvTimeType);
        editName = findViewById(R.id.editName);
        editPhone = findViewById(R.id.editPhone);
        editComment = findViewById(R.id.editComment);
        layoutAddressList = findViewById(R.id.layoutAddressList);
        layoutDeliveryCost = findViewById(R.id.layoutDeliveryCost);
        tvBalanceCount = findViewById(R.id.tvBalanceCount);
        layoutBonuses = findViewById(R.id.layoutBonuses);
        seekBarBonuses = findViewById(R.id.seekBarBonuses);
        tvBonusesUse = findViewById(R.id.tvBonusesUse);
        ivBalanceInfo = findViewById(R.id.ivBalanceInfo);
        switchGift = findViewById(R.id.switchGift);
        rootLayout = findViewById(R.id.layout);
        layoutDestination = findViewById(R.id.layoutDestination);
        editDestinationName = findViewById(R.id.editDestinationName);
        editDestinationPhone = findViewById(R.id.editDestinationPhone);
        editGiftMessage = findViewById(R.id.editGiftMessage);
        layoutGift = findViewById(R.id.layoutGift);
        tvAddAddress = findViewById(R.id.tvAddAddress);
        tvBalance = findViewById(R.id.tvBalance);
        switchOrderWithoutConfirmation = findViewById(R.id.switchOrderWithoutConfirmationEnabled);
        TextView tvPaymentTitle = findViewById(R.id.tvPaymentTitle);
        rvPaymentMethods = findViewById(R.id.rvPaymentMethods);
        layoutScrollableContent = findViewById(R.id.layoutScrollableContent);
        layoutBlur = findViewById(R.id.layoutBlur);
        tvWarningText = findViewById(R.id.tvWarningText);

        switchOrderWithoutConfirmation.setText(LocalizedTexts.getSwitcherText(this));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rvAddresses.setLayoutManager(new LinearLayoutManager(this));

        // The intent extra is an ordinal; a missing extra gives 0, the first DeliveryType
        // constant.
        deliveryType = DeliveryType.values()[getIntent().getIntExtra("delivery_type", 0)];

        updateTotal();

        layoutBlur.post(this::adjustContentPadding);

        layoutBlur.applyBlur((ViewGroup) findViewById(android.R.id.content).getRootView(),
                6f,
                null);

        // An app setting of 1 or 2 forces delivery or pickup whatever the intent asked for; any
        // other value keeps the intent's choice.
        if (AppParams.getDeliveryType(this) == 1)
            deliveryType = DeliveryType.DELIVERY;
        else if (AppParams.getDeliveryType(this) == 2)
            deliveryType = DeliveryType.PICKUP;

        applyTheme();
        fillForm();

        String totalPriceTitle = (deliveryType == DeliveryType.DELIVERY
                ? "Итого: " + App.Companion.getBasket().getTotalPriceDescription()
                : "Итого: " + AppUtils.formatPrice(App.Companion.getBasket().getNoDeliveryPrice()));

        getSupportActionBar().setTitle(totalPriceTitle);

        // setupDeliveryType calls loadPaymentMethods again, so the adapter is built twice and the
        // second one is the one kept.
        loadPaymentMethods();
        setupDeliveryType();

        layoutTime.setOnClickListener(view -> showTimeDialog(view));
        btnDone.setOnClickListener(view -> onDoneClick(view));

        // Every slider move updates usedBonuses and its label and recomputes the button total
        // locally, without a server call.
        seekBarBonuses.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                usedBonuses = progress;
                tvBonusesUse.setText("" + progress + " Б");
                updateTotal();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // The balance amount and the info icon share one listener that opens the bonuses screen.
        View.OnClickListener onClickListener = view -> openBonuses(view);

        tvBalanceCount.setOnClickListener(onClickListener);
        ivBalanceInfo.setOnClickListener(onClickListener);
        switchGift.setOnCheckedChangeListener((compoundButton, isChecked) -> onGiftCheckedChanged(compoundButton, isChecked));
        tvAddAddress.setOnClickListener(view -> onAddAddressClick(view));

        updateDiscountWarning();
    }

    /**
     * Home hides the keyboard and closes the screen. The method returns true for every menu item,
     * so none are passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            AppUtils.hideKeyboard(this);
            finish();
        }

        return true;
    }

    /**
     * Runs after returning from any screen started here, making the button clickable again and
     * refreshing prices from the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        btnDone.setClickable(true);
        updateBasket();
    }
}
