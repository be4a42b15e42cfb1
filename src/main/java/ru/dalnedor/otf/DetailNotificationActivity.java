/*
 * Shows a single push notification fetched from the API by the id in the launching intent.
 * onCreate sets up the themed toolbar and, for a positive id, starts an asynchronous request. It
 * sends the stored token, or an empty string when none is saved. A successful answer fills the
 * title, message, formatted date and optional image. The pending call is kept in a field so
 * onDestroy can cancel it.
 */
package ru.dalnedor.otf;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import java.util.Locale;
import java.util.Objects;

import app.model.Notify;
import app.prefs.Prefs;
import app.prefs.ThemeColors;
import requests.NotificationRequest;
import app.api.response.NotifyResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;

public class DetailNotificationActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText, messageText, dateText;
    private ImageView pushImage;
    /**
     * Held so the request can be cancelled in onDestroy. It stays null when no request was
     * started.
     */
    private Call<NotifyResponse> notificationCall;

    /**
     * Expects year-month-day separated by hyphens, with one- or two-digit month and day. It
     * returns the day and the full month name in the device locale. Text in any other shape makes
     * LocalDate.parse throw DateTimeParseException.
     */
    private String formatDate(String date){
        LocalDate parsedDate = LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-M-d"));
        return parsedDate.format(DateTimeFormatter.ofPattern("d MMMM", Locale.getDefault()));
    }

    /**
     * Failures and answers without a notification are ignored, so the screen stays blank without an
     * error. The request is cancelled when the screen is destroyed.
     */
    private void loadNotification(String token, Integer id){
        notificationCall = App.instance
                .getApi()
                .getNotification(new NotificationRequest(token, id));
        notificationCall.enqueue(new Callback<NotifyResponse>() {
                    @Override
                    public void onFailure(Call<NotifyResponse> call, Throwable t) {

                    }

                    @Override
                    public void onResponse(Call<NotifyResponse> call, Response<NotifyResponse> response) {
                        // Both a missing body and a body without a notification end here, leaving
                        // the views as inflated.
                        if (response.body() == null || response.body().getNotify() == null) return;
                        Notify push = response.body().getNotify();
                        showNotification(push);

                    }
                });
    }

    private void applyTheme(){
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));

        // Dark status bar icons on a light primary color
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        // The back arrow is tinted with the primary text color so it matches the toolbar title.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        upArrow.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);

        findViewById(R.id.layout).setBackgroundColor(ThemeColors.getBackgroundColor(this));
    }

    private void showNotification(Notify notification){
        titleText.setText(notification.getTitle());
        messageText.setText(notification.getMessage());
        dateText.setText(formatDate(notification.getDate()));

        // An empty URL hides the image view entirely; any other value is handed to Glide to load
        // into it.
        if (notification.getImageUrl().isEmpty()){
            pushImage.setVisibility(View.GONE);
        } else{
            Glide.with(this).load(notification.getImageUrl()).into(pushImage);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_notification);
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvPushTitle);
        messageText = findViewById(R.id.tvPushMessage);
        dateText = findViewById(R.id.tvPushDate);
        pushImage = findViewById(R.id.ivPushImage);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        applyTheme();

        // A missing extra gives 0, and only positive ids trigger a request.
        int noticeId = getIntent().getIntExtra("notice_id", 0);
        String token = Prefs.getToken(this);
        if (token==null){
            token = "";
        }
        if (noticeId>0){
            loadNotification(token, noticeId);
        }
    }

    @Override
    protected void onDestroy() {
        if (notificationCall != null) notificationCall.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled; only the home arrow closes the screen.
        return true;
    }
}
