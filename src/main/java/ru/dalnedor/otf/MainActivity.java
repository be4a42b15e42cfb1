/*
 * Hosts the app's bottom-navigation screen: each tab builds a fresh fragment and swaps it into
 * R.id.container, and the bar is themed from ThemeColors. onCreate must call setContentView before
 * any view lookups; it then starts async Retrofit loads (orders, regions, device token) and may
 * show the address, delivery-hours and subscription prompts. Callback results go into shared
 * holders (CatalogRepository and App.appContext's basket) rather than into this activity. onResume
 * re-syncs the basket with the server, which can show the blurred pop-up. The basket badge reads
 * the shared basket and compares it with the basketCount field to decide whether to animate.
 */
package ru.dalnedor.otf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import fragments.AboutFragment;
import app.basket.BasketFragment;
import app.basket.CatalogFragment;
import app.basket.ProfileFragment;
import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import app.basket2.Dialogs;
import app.prefs.AppParams;
import app.prefs.DeliveryTimePrefs;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.client.UpdateChecker;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.play.core.appupdate.AppUpdateManager;
import androidx.fragment.app.FragmentTransaction;
import app.di.ServiceLocator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.model.City;
import ru.dalnedor.otf.core.model.CityApp;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.request.GetDeviceTokenRequest;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.model.response.RegionsResult;
import ru.dalnedor.otf.core.model.response.SetDeviceTokenResponse;
import ru.dalnedor.otf.ui.common.BlurViewOTF;
import ru.dalnedor.otf.ui.subscription.SubscriptionActivity;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

/**
 * Registered as the bar's own listener in onCreate, so tab taps and the select*Tab helpers both
 * pass through onNavigationItemSelected.
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate after setContentView; the theming, badge and tab methods all
     * dereference it, so they must not run before that point.
     */
    BottomNavigationView bottomNavigation;

    /**
     * Kept GONE until showPopUp; the end listener there sets it back to GONE and opaque, so every
     * show starts from the same state.
     */
    private BlurViewOTF blurPopUp;
    private TextView popUpText;

    /**
     * Last count drawn on the basket badge, compared in updateBasketBadge to decide whether to
     * animate; it starts at 0, so the first non-zero count always animates.
     */
    private int basketCount = 0;
    /**
     * Does nothing once any address is saved; otherwise the confirm dialog's positive button opens
     * AddressActivity and the cancel button has no handler.
     */
    private void showAddressPrompt() {
        String address = Prefs.getAddress(MainActivity.this);
        if (!address.isEmpty()) return;

        Dialogs.showConfirmDialog(this, "Добавьте свой адрес для расчета стоимости доставки в ваш район",
                "Добавить", (dialog, which) -> openAddress(dialog, which), "Отмена", null, false);
    }

    /**
     * The status bar takes the primary colour; when that colour is not dark, API 23+ switches to
     * dark status icons so they stay readable. setSystemUiVisibility replaces the whole flag set
     * with this single flag.
     */
    private void applyNavigationTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // ColorStateList uses the first state that matches, so the checked entry must come first;
        // colors[i] pairs with states[i] (checked gets accent, unchecked gets tab colour).
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{-android.R.attr.state_checked},
        };

        int[] colors = new int[]{
                ThemeColors.getAccentColor(this),
                ThemeColors.getTabColor(this),
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        bottomNavigation.setItemIconTintList(colorStateList);
        bottomNavigation.setItemTextColor(colorStateList);
        bottomNavigation.setBackgroundColor(ThemeColors.getTabbarColor(this));
    }

    /**
     * Creates a number-less accent dot in the top-end corner of the profile item; onCreate calls
     * this only when updateChecker is ready, and removeProfileBadge takes it off.
     */
    private void setupProfileBadge() {
        BadgeDrawable badgeOptions = bottomNavigation.getOrCreateBadge(R.id.navigation_profile);
        badgeOptions.setBackgroundColor(ThemeColors.getAccentColor(this));
        badgeOptions.setBadgeGravity(Gravity.END | Gravity.TOP);
    }
    private void openMap(){
        Intent mapIntent = new Intent(this, MapActivity.class);
        startActivity(mapIntent);
    }

    /**
     * The token is saved locally before the upload, so it stays stored even if the server call
     * fails. Each failure path only logs. The returned client id is stored only after an HTTP
     * success, a non-null body and isSuccess all hold.
     */
    private void uploadPushToken(String token) {
        Log.d("OTF_Firebase", "Firebase token received");
        Prefs.setPushToken(token, MainActivity.this);

        GetDeviceTokenRequest request = new GetDeviceTokenRequest(Prefs.getUserId(MainActivity.this), token);
        App.appContext.getApi().setDeviceToken(request).enqueue(new Callback<SetDeviceTokenResponse>() {
            @Override
            public void onFailure(Call<SetDeviceTokenResponse> call, Throwable t) {
                t.printStackTrace();
                Log.e("OTF_", "Ошибка обновления токена на сервере: " + t.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call<SetDeviceTokenResponse> call, Response<SetDeviceTokenResponse> response) {
                // A non-2xx response carries no usable body, so only its headers are logged.
                if (!response.isSuccessful()) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: " + response.headers());
                    return;
                }
                // The response body is checked for null before isSuccess is called on it.
                if (response.body() == null) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: пустой ответ от сервера");
                    return;
                }
                if (!response.body().isSuccess()) {
                    Log.e("OTF_", "Ошибка обновления токена на сервере: " + response.body().errDescription);
                    return;
                }

                Prefs.setDeviceTokenId(response.body().getClientId(), MainActivity.this);
            }
        });
    }

    /**
     * Skipped when no phone is saved, because the request is keyed by phone number.
     * AppUtils.isValidResponse decides acceptance, and the orders go to CatalogRepository for
     * other screens to read; a network failure is shown to the user as a message.
     */
    private void loadOrders() {

        String phone = Prefs.getPhone(this);
        if (phone != null && !phone.isEmpty()) {
            GetOrdersRequest request = new GetOrdersRequest(phone);
            App.appContext.getApi().getOrders(request).enqueue(new Callback<ListResult<Order>>() {
                @Override
                public void onFailure(Call<ListResult<Order>> call, Throwable t) {
                    t.printStackTrace();
                    Dialogs.showMessage(MainActivity.this, t.getLocalizedMessage());
                }

                @Override
                public void onResponse(Call<ListResult<Order>> call, Response<ListResult<Order>> response) {
                    if (AppUtils.isValidResponse(MainActivity.this, response)) {
                        List<Order> orders = response.body().getItems();

                        CatalogRepository.setOrders(orders);
                    }
                }
            });
        }
    }

	//загрузить список городов в случае НЕСК
    private void loadCities() {

        // Each City may carry its own CityApp list; all non-null lists are merged into one list
        // before the check. If the reply is empty, or every city has a null list,
        // checkCityAvailable is not called, so the user is not sent to the splash screen.
        App.appContext.getApi().getCities(new BaseRequest()).enqueue(new Callback<CitiesResponse>() {
            @Override
            public void onFailure(Call<CitiesResponse> call, Throwable t) {
                t.printStackTrace();
                Dialogs.showErrorWithTitle(MainActivity.this, t, "Ошибка при загрузке списка городов");
            }

            @Override
            public void onResponse(Call<CitiesResponse> call, Response<CitiesResponse> response) {
                if (AppUtils.checkResponse(MainActivity.this, response, true)) {
                    List<CityApp> citiesAvailable = new ArrayList<>();
					//парсим список городов
                    if (response.body() != null && response.body().getCities().size() > 0) {
                        boolean hasCityLists = false;
                        for (City city : response.body().getCities()) {
                            if (city.getCityApps() != null) {
                                citiesAvailable.addAll(city.getCityApps());
                                hasCityLists = true;
                            }
                        }
                        // проверяем город только после сбора всего списка
                        if (hasCityLists) {
                            checkCityAvailable(citiesAvailable);
                        }
                    }
                }
            }
        });
    }
	//проверяем, есть ли среди городов в списке город, выбранный пользователем, для несетевых ресторанов
    private void checkCityAvailable(List<CityApp> citiesAvailable) {
        // Collects every app id and checks the saved one with List.contains, which compares by
        // equals. Example: ids [3, 7] with saved id 5 starts SplashActivity; saved id 7 does
        // nothing. This activity is not finished, so it stays on the back stack.
        List<Object> ids = new ArrayList<>();

        for (CityApp city : citiesAvailable) {
            ids.add(city.getAppId());
        }
		//если город не найден
        if (!ids.contains(Prefs.getAppId(this))) {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
        }
    }

    /**
     * A non-zero subscription id means the user already subscribes, so the offer is skipped;
     * Prefs.shouldOfferSubscription then gates the offer. The dialog style follows whether the
     * background colour is dark.
     */
    private void showSubscriptionDialog() {
        int subscriberId = Prefs.getSubscriptionId(this);
        if (subscriberId != 0) return;
		//нужно ли предлагать оформить подписку
        if (!Prefs.shouldOfferSubscription(MainActivity.this)) return;

        AlertDialog.Builder aLertBuilder = new AlertDialog.Builder
                (this,(AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this))) ? R.style.DialogDark : R.style.DialogLight);

        SpannableString message = new SpannableString("Оформите подписку на услугу «Личный шеф-повар», чтобы совершать заказы в нашем приложени\n Стоимость подписки 2000 ₽\nПодписка осуществляется на 30 дней и будет автоматически продлена по окончании срока действия\n" +
                "Отменить подписку в любое время можно в меню профиля");
        // One span over 0..length colours the whole message with the background text colour, so it
        // matches the chosen dialog style.
        message.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        aLertBuilder.setMessage(message); //сообщение в диалоге
        aLertBuilder.setNegativeButton("Позже", null); //кнопка Позже

        // Only the positive button opens SubscriptionActivity; "Позже" has no listener and just
        // closes the dialog.
        aLertBuilder.setPositiveButton(R.string.ok, (dialogInterface, i) -> openSubscription(dialogInterface, i));

        AlertDialog alert = aLertBuilder.create();
        
        // Dialog buttons are styled from the show listener, because alert.getButton returns the
        // buttons once the dialog is shown.
        alert.setOnShowListener(dialog -> styleSubscriptionButtons(alert, dialog));
        // BadTokenException is thrown when the activity's window token is no longer valid; in that
        // case the offer is simply not shown.
        try {
            alert.show();
        } catch (WindowManager.BadTokenException ignored) {}
    }

    /**
     * Dialog click handler; the dialog and button arguments are ignored and SubscriptionActivity
     * opens on top of this screen.
     */
    private void openSubscription(DialogInterface dialog, int which) {
        Intent subscriptionIntent = new Intent(this, SubscriptionActivity.class);
        startActivity(subscriptionIntent);
    }

    /**
     * Both buttons take the accent colour so they stay visible on either dialog style.
     */
    private void styleSubscriptionButtons(AlertDialog alert, DialogInterface dialog) {
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ThemeColors.getAccentColor(MainActivity.this));

        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ThemeColors.getAccentColor(MainActivity.this));
    }

    /**
     * Static so it can be passed as a method reference to the delivery-hours dialog's only button.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Besides colouring the buttons like the other stylers, this one centres the message text,
     * which is read through the framework id android.R.id.message.
     */
    private void styleMessageDialog(AlertDialog alert, DialogInterface dialog) {
        TextView messageText = alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);

        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ThemeColors.getAccentColor(MainActivity.this));
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ThemeColors.getAccentColor(MainActivity.this));
    }

    /**
     * NEW_TASK with CLEAR_TASK removes this activity and everything under it, so AuthActivity
     * becomes the only screen and back does not return here.
     */
    private void openAuth(DialogInterface dialog, int which) {
        Intent authIntent = new Intent(this, AuthActivity.class);
        authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(authIntent);
    }

    /**
     * Runs from the registration dialog's show listener in onNavigationItemSelected, after its
     * buttons exist.
     */
    private void styleAuthButtons(AlertDialog alert, DialogInterface dialog) {
        Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(ThemeColors.getAccentColor(MainActivity.this));
        Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ThemeColors.getAccentColor(MainActivity.this));
    }



    /**
     * Snackbar action handler that tells the Play update manager to install the update it has
     * already downloaded; the clicked view is not used.
     */
    private static void completeUpdate(AppUpdateManager updateManager, View v) {
        updateManager.completeUpdate();
    }

    private void openAddress(DialogInterface dialog, int which) {
        Intent addressIntent = new Intent(this, AddressActivity.class);
        startActivity(addressIntent);
    }

    /**
     * Returns kotlin.Unit because it is passed as a Kotlin function to
     * updateChecker.checkForUpdate. LENGTH_INDEFINITE keeps the snackbar on screen until the user
     * acts or it is dismissed, and it is anchored to the fragment container.
     */
    private kotlin.Unit showUpdateSnackbar(AppUpdateManager updateManager) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.container), "Обновление загружено", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Установить", v -> completeUpdate(updateManager, v));
        snackbar.setActionTextColor(getResources().getColor(R.color.green));
        snackbar.show();
        return kotlin.Unit.INSTANCE;
    }

    /**
     * Resolved from ServiceLocator in the field initialiser, so it exists when the activity is
     * constructed, before onCreate.
     */
    private final UpdateChecker updateChecker = ServiceLocator.get(UpdateChecker.class);

    /**
     * The slide runs first, and the fade's 2000 ms start delay counts from the slide's end because
     * the set plays them in sequence. The slide starts one measured height above and ends 50 px
     * down; for example, a height of 120 gives translationY from -120 to 50. Both animators use
     * the default 300 ms duration, so one show lasts about 2.6 s.
     */
    public void showPopUp(String text) {
        popUpText.setText(text);
        blurPopUp.setVisibility(View.VISIBLE);

        ObjectAnimator slideIn = ObjectAnimator.ofFloat(blurPopUp, View.TRANSLATION_Y, blurPopUp.getMeasuredHeight() * (-1), 50f);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(blurPopUp, View.ALPHA, 1f, 0f);
        fadeOut.setStartDelay(2000);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding and restoring alpha here leaves the view ready for the next call, which
                // would otherwise start fully transparent.
                blurPopUp.setVisibility(View.GONE);
                blurPopUp.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.playSequentially(slideIn, fadeOut);
        animatorSet.start();
    }

    /**
     * Called from each onResume. The local basket is sent as an order request, and only a non-null
     * successful body is applied back to the shared basket. The catalog's basket bar is refreshed
     * only when the catalog is the fragment in the container. A pop-up appears only when the
     * server flags an alert and sends a non-empty message. Failures are only printed.
     */
    public void refreshBasket() {
        App.appContext.getApi().getBasket(App.appContext.getBasket().toOrderRequest()).enqueue(new Callback<BasketResponse>() {
            @Override
            public void onFailure(Call<BasketResponse> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<BasketResponse> call, Response<BasketResponse> response) {
                if (response.body() != null && response.body().isSuccess()) {
                    App.appContext.getBasket().applyResponse(response.body());
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment instanceof CatalogFragment)
                        ((CatalogFragment)fragment).updateBasketBar();
                    if (response.body().isShowAlert()) {
                        if (response.body().getMessage() != null && !response.body().getMessage().isEmpty()) {
                            showPopUp(response.body().getMessage());
                        }
                    }
                }
            }
        });
    }
    /**
     * The local basketCount shadows the field, which still holds the previous count here. The old
     * badge is removed first so repeated calls never stack badges, and a zero count leaves the
     * item with no badge. That early return skips the field update, so going 2 → 0 → 2 shows no
     * pop animation the second time.
     */
    public void updateBasketBadge() {
        int basketCount = App.appContext.getBasket().getTotalCount();
        // Удаляем прежний значок перед добавлением нового
        removeBadgeView(bottomNavigation);
        if (basketCount == 0) return;
        BottomNavigationItemView itemView = bottomNavigation.findViewById(R.id.navigation_basket);
        // Создаём само View значка
        final View badge = LayoutInflater.from(this).inflate(R.layout.layout_badge, bottomNavigation, false);

        // Устанавливаем нужное нам значение и цвет
        Drawable drawable = badge.getBackground();
        // SRC_ATOP paints the accent colour only over the drawable's opaque pixels, so the badge
        // keeps its shape but takes the theme colour.
        drawable.setColorFilter(ThemeColors.getAccentColor(this), PorterDuff.Mode.SRC_ATOP);
        badge.setBackground(drawable);
        TextView textView = badge.findViewById(R.id.tvBadgeCount);
        textView.setTextColor(ThemeColors.getAccentTextColor(this));
        textView.setText(String.valueOf(basketCount));

        // Добавляем значок в контейнер
        itemView.addView(badge);

        // Запускаем анимацию, только если были изменения
        if (this.basketCount != basketCount) {
            // Анимация - увеличение значка с возвратом к исходному размеру
            PropertyValuesHolder scaleXPropertyHolder = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
            PropertyValuesHolder scaleYPropertyHolder = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
            // Настраиваем аниматор
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(badge, scaleXPropertyHolder, scaleYPropertyHolder);
            // 310 ms up plus one reversed repeat of 310 ms gives a 620 ms pop that ends back at
            // scale 1.
            objectAnimator.setDuration(310); // Время в одну сторону
            objectAnimator.setRepeatCount(1); // Один повтор - назад
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE); // - это и будет повтор

            // Говорим, что нам нужен слушатель событий
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                // A cancelled animation can stop mid-scale, so scale is reset to 1 here to avoid
                // leaving the badge enlarged.
                @Override
                public void onAnimationCancel(Animator animation) {
                    // При отмене: сбрасываем значения
                    badge.setScaleX(1);
                    badge.setScaleY(1);
                }
            });

            // Запускаем анимацию
            objectAnimator.start();
        }

        this.basketCount = basketCount;
    }

    /**
     * Загрузка регионов
     */
    public void loadRegions() {
        // A null body is ignored silently, an unsuccessful result shows its errDescription, and a
        // success stores the list in CatalogRepository, where onCreate's map check reads it.
        App.appContext.getApi().getRegions(new BaseRequest()).enqueue(new Callback<RegionsResult>() {
            @Override
            public void onFailure(Call<RegionsResult> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<RegionsResult> call, Response<RegionsResult> response) {
                RegionsResult result = response.body();
                if (result == null) {
                    return;
                }

                if (!result.success) {
                    Dialogs.showMessage(MainActivity.this, result.errDescription);
                    return;
                }

                CatalogRepository.setRegions(result.getRegionsList());
            }
        });
    }

    /**
     * Returning false leaves the previous tab highlighted, which is used for guests refused the
     * profile tab and for unknown ids. Each accepted tap builds a new fragment and replaces the
     * container without addToBackStack, so back exits the activity instead of returning to the
     * previous tab.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        FragmentTransaction transaction;
        androidx.fragment.app.Fragment fragment;

		// Обработка переключения пунктов меню
        switch (menuItem.getItemId()) {
            case R.id.navigation_catalog:
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new CatalogFragment();
                break;
            case R.id.navigation_profile:
                boolean isAuthEnabled = AppParams.isEnabledAuthorization(MainActivity.this); //активировать всплывашку и провероку
				boolean isBonusEnabled = AppParams.isBonusEnabled(MainActivity.this);
                // The registration dialog needs either feature on and a guest user. Example: auth
                // off, bonus on, guest gives the dialog and no tab switch; both off opens
                // ProfileFragment even for a guest.
                if((isAuthEnabled||isBonusEnabled) && Prefs.isGuest(MainActivity.this)) {
                    AlertDialog.Builder aLertBuilder = new AlertDialog.Builder(
                            this,(AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this))) ? R.style.DialogDark : R.style.DialogLight);

                    SpannableString message = new SpannableString(getString(R.string.to_registration_message_profile));
                    message.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    aLertBuilder.setMessage(message);
                    aLertBuilder.setNegativeButton(getString(R.string.cancel), null); // Кнопка отмены без обработчика клика
                    aLertBuilder.setPositiveButton(R.string.go_to_registration, (dialogInterface, i) -> openAuth(dialogInterface, i));
                    AlertDialog alert = aLertBuilder.create();
                    // Задаем обработчик для стилизации кнопок
                    alert.setOnShowListener(dialog -> styleAuthButtons(alert, dialog));
                    alert.show();
                    return false;
                }
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new ProfileFragment();
                break;
            case R.id.navigation_basket:
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new BasketFragment();
                break;
            case R.id.navigation_about:
                transaction = getSupportFragmentManager().beginTransaction();
                fragment = new AboutFragment();
                break;
            default:
                return false;
        }

        // The commit runs asynchronously on the main thread, so the new fragment is not yet
        // attached when this method returns true.
        transaction.replace(R.id.container, fragment).commit();
        return true;
    }

    /**
     * setSelectedItemId runs the listener, so BasketFragment is created through
     * onNavigationItemSelected just as for a tap.
     */
    public void selectBasketTab() {
        bottomNavigation.setSelectedItemId(R.id.navigation_basket);
    }

    /**
     * Same path as selectBasketTab; the catalog case has no guard, so the switch always happens.
     */
    public void selectCatalogTab() {
        bottomNavigation.setSelectedItemId(R.id.navigation_catalog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showMapOnStart = AppParams.isShowMapOnAppStart(MainActivity.this);
        if(showMapOnStart){
            // Regions are read from whatever CatalogRepository already holds. loadRegions runs
            // later in this method, so on a first launch the list may be empty and the map is not
            // opened.
            int regionCount = CatalogRepository.getRegions().size();
            if(regionCount>0)openMap();
        }
        // The layout is set only after the possible map launch, and every findViewById below
        // depends on it.
        setContentView(R.layout.activity_main);

        bottomNavigation = findViewById(R.id.bottomNavigationView);
        blurPopUp = findViewById(R.id.blurPopUp);
        popUpText = findViewById(R.id.tvPopUpText);

        //Настраиваем блюр
        blurPopUp.applyBlur((ViewGroup) findViewById(android.R.id.content).getRootView(), 20f, 20f);

        bottomNavigation.setOnNavigationItemSelectedListener(this);
        applyNavigationTheme();

        // Запускаем начальное окно
        CatalogFragment catalogFragment = new CatalogFragment();
        // The launch intent's extras become the catalog fragment's arguments, so data passed to
        // MainActivity reaches the first tab.
        catalogFragment.setArguments(getIntent().getExtras());
        // Добавляем фрагмент
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, catalogFragment)
                .commit();

        loadOrders();
        loadRegions();

        // Fields are not zero-padded, so 09:05 is built as "9:5"; AppUtils.isTimeInRange receives
        // that string as is, with the configured start and end.
        if (DeliveryTimePrefs.isDeliveryTimeLimited(this)) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());
            String currentTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);

            boolean isInDeliveryTime = AppUtils.isTimeInRange(
                    DeliveryTimePrefs.getDeliveryStart(this),
                    DeliveryTimePrefs.getDeliveryEnd(this),
                    currentTime);

            if (!isInDeliveryTime) {
                AlertDialog.Builder aLertBuilder = new AlertDialog.Builder(this,(AppUtils.isDarkColor(ThemeColors.getBackgroundColor(MainActivity.this))) ? R.style.DialogDark : R.style.DialogLight);

                SpannableString message = new SpannableString(DeliveryTimePrefs.getClosedMessage(this));
                message.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                aLertBuilder.setMessage(message); //сообщение в диалоге
                aLertBuilder.setCancelable(false);	//диалог нельзя закрыть кнопкой назад
				//кнопка, при нажатии на которую диалог закрывается
                aLertBuilder.setPositiveButton(R.string.ok, (MainActivity::dismissDialog));
                AlertDialog alert = aLertBuilder.create();
                alert.setOnShowListener(dialog -> styleMessageDialog(alert, dialog));


                try{
                    alert.show();
                }
                catch (WindowManager.BadTokenException exception){}
            }
        }
		// Обработка push уведомлений
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this::uploadPushToken);
		// Подсказка для выбора адреса
        if (AppParams.isRequestAddressOnLaunch(MainActivity.this)) {
            showAddressPrompt();
        }

        // Copies the repository's selected address into the shared basket before any basket
        // refresh sends it to the server.
        App.appContext.getBasket().setDeliveryAddress(CatalogRepository.getSelectedAddress(this));

        // Проверка обновлений
        updateChecker.checkForUpdate(this, this::showUpdateSnackbar);

        if (AppParams.isSubscriptionEnabled(this)) {
            showSubscriptionDialog();
        }

        // The profile badge is set up only when updateChecker reports ready after the update check
        // has been started.
        if (updateChecker.isReady()) {
            // устанавливаем бейдж на профиль
            setupProfileBadge();
        }

    }

    /**
     * Runs after onCreate and on every return to the foreground, so the basket is re-priced each
     * time; the city check runs only when that app parameter is on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBasket();
        if (AppParams.isCheckingProjectWhenExitingBackgroundMode(this)) {
            loadCities(); //для НЕСК
        }
    }

    //методы по работе с бейджем
    public void removeBadgeView(BottomNavigationView bnvMain) {
        BottomNavigationItemView itemView = bnvMain.findViewById(R.id.navigation_basket);
        if (itemView.getChildCount() == 3) itemView.removeViewAt(2);
    }

    /**
     * Removes the BadgeDrawable created by setupProfileBadge from the profile item.
     */
    public void removeProfileBadge() {
        bottomNavigation.removeBadge(R.id.navigation_profile);
    }
}
