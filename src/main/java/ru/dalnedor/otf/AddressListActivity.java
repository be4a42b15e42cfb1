/*
 * Shows the stored delivery addresses in a bottom sheet and opens AddressActivity to add or edit
 * one. Tapping a row or the add button serializes the address into the intent, using null for a
 * new one, and launches it through addressLauncher. When that screen returns, the list is rebuilt
 * from Prefs and the whole local list is sent to the server. Swiping a row removes it from Prefs
 * and the adapter and sends the list again. The sheet can be dragged down to close, using
 * dragOffset and lastSheetY, which are shared across touch events.
 */
package ru.dalnedor.otf;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.request.SetDeliveryAddressRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.basket2.AppUtils;

import app.adapters.AddressAdapter;

import app.prefs.AppParams;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import app.listeners.ItemSelectedListener;
import app.listeners.SwipeCallback;

public class AddressListActivity extends BaseActivity implements ItemSelectedListener<Address> {

    private TextView titleView;
    private TextView addAddressButton;
    private RecyclerView addressesView;
    private FrameLayout rootLayout;
    private ConstraintLayout titleLayout;
    private AddressAdapter addressAdapter;
    private LinearLayout sheetLayout;

    //region closing

    private float dragOffset;
    /**
     * Sheet top that the finger last asked for on a move, including positions above the expanded
     * top that were not applied. It is read on release to decide whether to close.
     */
    private float lastSheetY = 0;

    private void onCloseClicked(View v) {
        finish();
    }

    private void onAddClicked(View v) {
        onItemSelected(null);
    }

    /**
     * sheetY is the expanded top of the sheet, and the sheet is never moved above it. Returning
     * true consumes every event, so the rest of the gesture keeps arriving here.
     */
    private boolean onSheetTouch(float sheetY, View v, MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The offset between the finger and the sheet's top keeps the sheet at the same
                // spot under the finger while it is dragged.
                dragOffset = y - sheetLayout.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Releasing below 400 slides the sheet down by its own height in 300 ms and then
                // closes.
                if (lastSheetY > 400) {
                    sheetLayout.animate()
                            .translationYBy(sheetLayout.getHeight())
                            .setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override public void onAnimationStart(Animator animation) { }
                        @Override public void onAnimationRepeat(Animator animation) { }
                        @Override public void onAnimationCancel(Animator animation) { }
                        @Override public void onAnimationEnd(Animator animation) {
                            finish();
                            // Passing 0, 0 turns off the window exit animation, since the sheet
                            // has already slid away.
                            overridePendingTransition(0, 0);
                        }
                    });

                } else {
                    sheetLayout.setY(sheetY);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                float newY = y - dragOffset;
                lastSheetY = newY;
                // Moves that would lift the sheet above sheetY are ignored, so the sheet can only
                // be pulled down. With offset 500, a finger at 550 gives 50, which is not applied
                // when the margin is 100.
                if (newY >= sheetY) {
                    sheetLayout.setY(newY);
                }
                break;
        }

        return true;
    }

    //endregion

    private void applyTheme() {
        // FLAG_LAYOUT_NO_LIMITS lets the window's layout extend past the screen decorations.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        titleView.setTextColor(ThemeColors.getPrimaryTextColor(this));
        rootLayout.setBackgroundColor(AppUtils.getContrastColor(AppUtils.darkenColor(ThemeColors.getPrimaryColor(this))));

        ViewCompat.setBackgroundTintList(titleLayout, ColorStateList.valueOf(ThemeColors.getPrimaryColor(this)));

        findViewById(R.id.layoutAddressList).setBackgroundColor(ThemeColors.getBackgroundColor(this));
        addAddressButton.setTextColor(ThemeColors.getAccentColor(this));
    }

    private void setupRecyclerView() {
        addressesView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter is built from Prefs each time, so changes saved by AddressActivity appear
        // after it returns.
        addressAdapter = new AddressAdapter(Prefs.getAddresses(this), this);
        addressesView.setAdapter(addressAdapter);
    }

    /**
     * Sends the local list to the server, but only when authorization is enabled and the user is
     * logged in. The reply is only logged, and the local list is never changed by it.
     */
    private void loadAddressesFromServer() {
        if (!AppParams.isEnabledAuthorization(AddressListActivity.this))
            return;

        if (!Prefs.isLoggedIn(getApplicationContext()))
            return;

        List<Address> addresses = Prefs.getAddresses(AddressListActivity.this);
        SetDeliveryAddressRequest request = new SetDeliveryAddressRequest(Prefs.getUserPhone(AddressListActivity.this), addresses);

        App.instance.getApi().setDeliveryAddresses(request).enqueue(new Callback<CommonResult>() {

            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                // Retrofit gives a null body for non-success HTTP codes, and that case is logged
                // and ignored.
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

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * The result code is not checked, so returning by save, by delete or by the back arrow all
     * reload the list and upload it.
     */
    private void onAddressResult(ActivityResult result) {
        setupRecyclerView();
        loadAddressesFromServer();
    }

    /**
     * It is registered in a field initializer, so registration happens before the activity starts,
     * as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> addressLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onAddressResult);

    //region  implementations

    @Override
    public void onItemSelected(Address address) {
        Intent intent = new Intent(this, AddressActivity.class);
        // Gson writes a null address as the JSON text null, which AddressActivity reads back as a
        // request for a new address.
        String s = new Gson().toJson(address);
        intent.putExtra("address", s);
        addressLauncher.launch(intent);
    }

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested on every version except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_sheet);

        // The list layout is inflated into the stub of the shared sheet layout, and its views are
        // looked up only after inflate.
        ViewStub stub = findViewById(R.id.viewStub);
        stub.setLayoutResource(R.layout.activity_address_list);
        stub.inflate();

        rootLayout = findViewById(R.id.layout);
        titleLayout = findViewById(R.id.layoutTitle);
        sheetLayout = findViewById(R.id.layoutSheet);
        addressesView = findViewById(R.id.rvAddresses);
        addAddressButton = findViewById(R.id.tvAddAddress);
        FloatingActionButton buttonClose = findViewById(R.id.btnClose);
        titleView = findViewById(R.id.tvTitle);
        titleView.setText("Мои адреса");

        applyTheme();

        buttonClose.setOnClickListener((v) ->
                onCloseClicked(v));

        // реализация свайпа для удаления адреса из списка
        SwipeCallback swipeHandler = new SwipeCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The id is read before removeAt because the adapter position points at this row
                // only until the row is removed.
                Prefs.removeAddress(AddressListActivity.this, (int) addressAdapter.getItemId(viewHolder.getAdapterPosition()));
                addressAdapter.removeAt(viewHolder.getAdapterPosition());
                loadAddressesFromServer();
            }
        };

        addAddressButton.setOnClickListener((v) ->
                onAddClicked(v));
        (new ItemTouchHelper(swipeHandler)).attachToRecyclerView(addressesView);

        // обработка тапов на шторку
        float margin = getResources().getDimension(R.dimen.sheet_expanded_margin);
        // The margin dimension is read once, in pixels, and used as the expanded top of the sheet.
        sheetLayout.setOnTouchListener((v, event) ->
                onSheetTouch(margin, v, event));

        setupRecyclerView();
    }
}
