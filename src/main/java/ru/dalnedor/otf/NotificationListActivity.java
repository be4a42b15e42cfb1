/*
 * Lists the current user's notifications and opens one in DetailNotificationActivity when tapped.
 * onCreate finds the views, installs the toolbar as the action bar, then themes the screen and
 * loads the list. That order matters, because applyTheme uses the views and the action bar.
 * Loading saves every notification as read before showing them, in the reverse of the order the
 * repository returns them.
 */
package ru.dalnedor.otf;

import app.adapters.NoticeAdapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import repository.NotificationRepository;

import androidx.appcompat.app.AppCompatActivity;

import entity.NotificationEntity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import app.listeners.ItemSelectedListener;

import app.di.ServiceLocator;

import app.model.PreviewNotify;

import app.prefs.ThemeColors;

import ru.dalnedor.sushistop.R;

import app.basket2.AppUtils;

public class NotificationListActivity extends AppCompatActivity implements ItemSelectedListener<PreviewNotify> {

    /**
     * View fields are assigned in onCreate, before applyTheme and loadNotifications use them.
     */
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView emptyNotificationsText;

    /**
     * Resolved when the activity is constructed, so NotificationRepository must already be registered in
     * ServiceLocator.
     */
    private final NotificationRepository notificationRepository = ServiceLocator.get(NotificationRepository.class);

    /**
     * Needs the views and the support action bar from onCreate; the back arrow is recoloured to
     * the primary text color so it shows on the primary-colored toolbar.
     */
    private void applyTheme() {
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));

        emptyNotificationsText.setTextColor(ThemeColors.getPrimaryTextColor(this));

        Drawable backIcon = getResources().getDrawable(R.drawable.ic_back);
        backIcon.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        // requireNonNull makes a missing action bar fail right here; onCreate installs the toolbar
        // first, so one is present.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(backIcon);

        findViewById(R.id.layout).setBackgroundColor(ThemeColors.getBackgroundColor(this));
    }

    private void loadNotifications() {
        // Only the notifications stored for the user held in App.context are loaded.
        List<NotificationEntity> notifications = notificationRepository.findByUser(App.context.getUser());
        // No list or an empty one shows only the empty-state text.
        if (notifications == null || notifications.isEmpty()) {
            emptyNotificationsText.setVisibility(View.VISIBLE);
            return;
        }

        // Opening the list marks every notification as read
        notifications.forEach(this::markAndSave);

        List<PreviewNotify> preview = notifications.stream()
                .map(NotificationEntity::toPreview)
                .collect(Collectors.toList());
        // The previews keep the repository order and are then reversed, e.g. A, B, C from
        // findByUser shows as C, B, A.
        Collections.reverse(preview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The activity is passed as the click listener, so taps come back to onItemSelected.
        NoticeAdapter adapter = new NoticeAdapter(preview, this);
        recyclerView.setAdapter(adapter);
    }

    private void markAndSave(NotificationEntity entity) {
        notificationRepository.save(markAsRead(entity));
    }

    /**
     * Sets the flag on the same instance and returns it, so markAndSave can chain the save.
     */
    private NotificationEntity markAsRead(NotificationEntity entity) {
        entity.setRead(true);
        return entity;
    }

    @Override
    public void onItemSelected(PreviewNotify entity) {
        Intent intent = new Intent(this, DetailNotificationActivity.class);
        // The detail screen gets the preview's id under the key notice_id.
        intent.putExtra("notice_id", entity.getId());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvNotifications);
        emptyNotificationsText = findViewById(R.id.tvEmptyNotificationsText);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        applyTheme();
        loadNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the toolbar's home arrow closes the
        // screen.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

}
