/*
 * Lets the user view and edit their profile (name, email, phone, sex and birthday), log out, open
 * the system notification settings and pick a birthday in a date picker. onCreate finds the views,
 * applies the theme colors and fills the fields from Prefs through loadProfile. The shared GMT
 * calendar holds the chosen birthday for both loadProfile and onDateSet, and saveProfile reads it
 * back as seconds. Saving either sends a UserInformationRequest to the server and copies it into
 * Prefs on success, or, when authorization is disabled, writes it straight into Prefs. Both the
 * logout and delete confirmations clear Prefs and restart the app at AuthActivity in a fresh task.
 */
package ru.dalnedor.otf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import ru.dalnedor.otf.core.component.ButtonOTF;
import ru.dalnedor.otf.core.component.EditTextOTF;
import ru.dalnedor.otf.core.component.MaskedEditTextOTF;
import ru.dalnedor.otf.core.component.SwitchOTF;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.request.UserInformationRequest;
import ru.dalnedor.sushistop.R;

import base.BaseActivity;

import app.basket2.AppUtils;

import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

/***********************************************************************************************
 * Экран просмотра и редактирования профиля пользователя. 
 ***********************************************************************************************/
public class ProfileEditActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /*******************************************************************************************
     * Компоненты формы и модели. 
     *******************************************************************************************/
    private Toolbar toolbar;
    /**
     * Read-only picker: its text is compared against the genders entries in saveProfile, so any
     * other text leaves sex out of the request.
     */
    private androidx.appcompat.widget.AppCompatAutoCompleteTextView sexField;
    private EditTextOTF nameField;
    private EditTextOTF emailField;
    /**
     * Displays the formatted calendar date; whether it is empty decides if a birthday is sent at
     * all.
     */
    private EditTextOTF birthdayField;
    private MaskedEditTextOTF phoneField;
    private TextView saveView;
    private TextView logoutView;
    private TextView deleteView;
    private TextView notificationsView;
    /**
     * Order matters: the entry at index i stands for sex code i + 1, so the first maps to "1" and
     * the second to "2" in both saveProfile and loadProfile.
     */
    private String[] genders = {"Мужской", "Женский"};
    /**
     * Created in GMT in onCreate before loadProfile runs; it is the only source of the birthday
     * seconds sent by saveProfile.
     */
    private Calendar calendar;
    private ButtonOTF notificationsButton;

    /*******************************************************************************************
     * Раскрывает список выбора пола.
     *******************************************************************************************/
    private void showSexDropDown() {
        sexField.showDropDown();
    }

    /*******************************************************************************************
     * Обработчик нажатия на список выбора пола: очищает поле и с задержкой
     * раскрывает список.
     *******************************************************************************************/
    private void onSexFieldClick(View v) {
        // Clearing the text first means that if the user closes the list without picking,
        // saveProfile matches neither entry and leaves sex unset.
        sexField.setText("");
        sexField.postDelayed(this::showSexDropDown, 200);
    }

    /*******************************************************************************************
     * Открывает экран с настройками уведомлений.
     *******************************************************************************************/
    private void openNotificationSettings(View v) {
        Intent intent;
        // From API 26 (O) the per-app notification settings screen is opened, scoped to one
        // channel; older versions only have the general app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            // The channel id is the package name plus ".promo", so this opens that channel's
            // settings inside the app's notification screen.
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getPackageName() + ".promo");
        } else {
            // The package URI tells the details screen which application to show.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        }
        startActivity(intent);
    }

    /*******************************************************************************************
     * Отображает окно выбора даты. 
     *******************************************************************************************/
    private void showDatePicker(View v) {
        // Starts the picker on whatever the calendar holds: today's GMT date, a loaded birthday or
        // the last picked date. The zero-based Calendar month is passed through unchanged.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setAccentColor(ThemeColors.getAccentColor(this));
        datePickerDialog.setCancelColor(ThemeColors.getAccentColor(this));
        datePickerDialog.setOkColor(ThemeColors.getAccentColor(this));
        // On a dark background the accent is replaced by the background color and the picker
        // switches to its dark theme, overriding the accent set just above.
        if (AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this))) {
            datePickerDialog.setAccentColor(ThemeColors.getBackgroundColor(this));
            datePickerDialog.setThemeDark(true);
        }
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /*******************************************************************************************
     * Обрабатывает нажатие на кнопку сохранения изменений профиля. 
     *******************************************************************************************/
    private void onSaveClick(View v) {
        // The keyboard is hidden before saveProfile, which may finish the activity right away in
        // the local branch.
        AppUtils.hideKeyboard(this);
        saveProfile();
    }

    /*******************************************************************************************
     * Обрабатывает нажатие на кнопку подтверждения выхода из 
     * текущего аккаунта и переход к авторизации.
     *******************************************************************************************/
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        // All stored profile and session data is wiped before the restart, so AuthActivity starts
        // with nothing saved.
        Prefs.clear(this);
        Intent authActivity = new Intent(this, AuthActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, this one included, so
        // Back cannot return to the profile.
        authActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(authActivity);
    }

    /*******************************************************************************************
     * При отображении окна с подтверждением выхода из аккаунта
     * перекрашивает кнопки диалога в цвета акцента.
     *******************************************************************************************/
    private void onLogoutDialogShown(AlertDialog dialog, DialogInterface dialogInterface) {
        // Runs from the show listener because AlertDialog creates its buttons only once the dialog
        // is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(this));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(this));
    }

    /*******************************************************************************************
     * Отображает диалог с подтверждением выхода из аккаунта.
     *******************************************************************************************/
    private void showLogoutDialog(View v) {
        // The dialog style follows the darkness of the screen background, not of the toolbar.
        int dialogTheme = AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this)) ? R.style.DialogDark : R.style.DialogLight;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogTheme);
        SpannableString text = new SpannableString("Выйти из текущего аккаунта?");
        // The span covers the whole message so it is drawn in the theme's text color whichever
        // dialog style was chosen.
        text.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(text);
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(R.string.yes, this::onLogoutConfirmed);
        final AlertDialog dialog = builder.create();
        // The listener captures the dialog itself because it needs getButton, which
        // DialogInterface does not offer.
        dialog.setOnShowListener(dialogInterface -> onLogoutDialogShown(dialog, dialogInterface));
        try {
            // BadTokenException comes from showing a dialog when the activity's window is no
            // longer valid; the dialog is then simply not shown.
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    /*******************************************************************************************
     * Обрабатывает нажатие на кнопку подтверждения удаления текущего аккаунта.
     *******************************************************************************************/
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        // Takes the same local steps as the logout confirmation: clears Prefs and restarts at
        // AuthActivity in a new, cleared task.
        Prefs.clear(this);
        Intent authActivity = new Intent(this, AuthActivity.class);
        authActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(authActivity);

    }

    /*******************************************************************************************
     * При отображении окна подтверждения удаления аккаунта
     * перекрашивает кнопки диалога в цвета акцента.
     *******************************************************************************************/
    private void onDeleteDialogShown(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ThemeColors.getAccentColor(this));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ThemeColors.getAccentColor(this));
    }

    /*******************************************************************************************
     * Отображает окно подтверждения удаления текущего аккаунта.
     *******************************************************************************************/
    private void showDeleteDialog(View v) {
        int dialogTheme = AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this)) ? R.style.DialogDark : R.style.DialogLight;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogTheme);
        SpannableString text = new SpannableString("Удалить текущий аккаунт?");
        text.setSpan(new ForegroundColorSpan(ThemeColors.getBackgroundTextColor(this)),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setMessage(text);
        builder.setNegativeButton(getString(R.string.no), null);
        builder.setPositiveButton(R.string.yes, this::onDeleteConfirmed);
        final AlertDialog dialog = builder.create(); 
        // Recolors the buttons only after showing, for the same reason as in the logout dialog.
        dialog.setOnShowListener(dialogInterface -> onDeleteDialogShown(dialog, dialogInterface));
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    /*******************************************************************************************
     * Сохраняет профиль. Если авторизация включена в приложении, отправляет обновленные данные
     * на сервер, иначе сохраняет данные профиля локально.
     *******************************************************************************************/
    private void saveProfile() {
        
        final UserInformationRequest request = new UserInformationRequest();
        
        // Проверяет, указан ли номер телефона
        String phone = phoneField.getRawText();
        
        // An empty result from formatPhone is treated as no phone, which sends null; otherwise the
        // country code is prefixed to the raw digits from the masked field.
        String phoneWithCountryCode = LocalizedTexts.formatPhone(phone).isEmpty() ? null : LocalizedTexts.getPhoneCountryCode() + phone;
        request.setUserPhone(phoneWithCountryCode);
        request.setName(nameField.getText().toString());
        request.setEmail(emailField.getText().toString());
        
        // Проверяет, указан ли пол пользователя
        if (sexField.getText().toString().equals(genders[0])) {
            request.setSex("1");
        } else if (sexField.getText().toString().equals(genders[1])) {
            request.setSex("2");
        }
        
        // Проверяет, указана ли дата рождения пользователя
        if (!birthdayField.getText().toString().isEmpty()) {
            // Stores whole seconds since the epoch, so 1000000000500 ms becomes 1000000000. The
            // time of day the calendar held is included, because onDateSet changes only the date.
            request.setBirthday(calendar.getTimeInMillis() / 1000L);
        }
        
        // Проверяет, разрешена ли авторизация пользователей в приложении
        if (AppParams.isEnabledAuthorization(this)) {
            
            // Если авторизация разрешена, отправляет данные профиля на сервер
            App.Companion.getApi().updateProfile(request).enqueue(new Callback<CommonResult>() {

                @Override
                public void onFailure(Call<CommonResult> c, Throwable e) {
                    // On failure the screen closes without saving anything locally, so the edits
                    // are lost.
                    e.printStackTrace();
                    finish();
                }

                @Override
                public void onResponse(Call<CommonResult> c, Response<CommonResult> response) {
                    // The profile is copied into Prefs only when checkResponse accepts the
                    // response; otherwise the activity stays open. The phone is not stored here
                    // because the phone field is disabled whenever authorization is on.
                    if (AppUtils.checkResponse(ProfileEditActivity.this, response)) {
                        Prefs.setName(request.getName(), getApplicationContext());
                        Prefs.setEmail(request.getEmail(), getApplicationContext());
                        Prefs.setSex(request.getSex(), getApplicationContext());
                        Prefs.setBirthday(request.getBirthday(), getApplicationContext());
                        finish();
                    }
                }

            });
            
        } else {
            
            // Если авторизация отключена, сохраняет профиль локально
            Prefs.setPhone(request.getUserPhone(), getApplicationContext());
            Prefs.setName(request.getName(), getApplicationContext());
            Prefs.setEmail(request.getEmail(), getApplicationContext());
            Prefs.setSex(request.getSex(), getApplicationContext());
            Prefs.setBirthday(request.getBirthday(), getApplicationContext());
            // Unlike the server branch, this branch also stores the phone, and it finishes at once
            // without any validation.
            finish();
        }
    }

    /*******************************************************************************************
     * Применяет цвета текущей темы к компонентам экрана.
     *******************************************************************************************/
    private void applyTheme() {
        
        // The status bar takes the toolbar's primary color.
        AppUtils.setStatusBarColor(this, ThemeColors.getPrimaryColor(this));
        
        // На Android 6.0 и выше при светлом цвете панели инструментов
        // делает значки строки состояния тёмными
        if (!AppUtils.isDarkColor(ThemeColors.getPrimaryColor(this))  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag turns the status bar icons dark so they stay visible on a
            // light background; it only exists from API 23.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        
        // Устанавливает цвет панели инструментов
        toolbar.setTitleTextColor(ThemeColors.getPrimaryTextColor(this));
        toolbar.setBackgroundColor(ThemeColors.getPrimaryColor(this));
        
        // Устанавливает цвет кнопки навигации в соответствии с цветом панели инструментов
        Drawable backDrawable = getResources().getDrawable(R.drawable.ic_back);
        // SRC_ATOP tints the back arrow's opaque pixels with the toolbar text color.
        backDrawable.setColorFilter(ThemeColors.getPrimaryTextColor(this), PorterDuff.Mode.SRC_ATOP);
        // Requires setSupportActionBar to have run first, which onCreate does before calling
        // applyTheme.
        getSupportActionBar().setHomeAsUpIndicator(backDrawable);

        // Устанавливает цвета компонентам
        saveView.setTextColor(ThemeColors.getPrimaryTextColor(this));
        logoutView.setTextColor(ThemeColors.getAccentColor(this));
        notificationsView.setTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        sexField.setTextColor(ThemeColors.getBackgroundTextColor(this));
        findViewById(R.id.layout).setBackgroundColor(ThemeColors.getBackgroundColor(this));
    }

    /*******************************************************************************************
     * Загружает сохраненные данные профиля и отображает их на экране.
     *******************************************************************************************/
    private void loadProfile() {
        
        // The phone is read from Prefs again for the replacement below; nothing is shown if none
        // is stored.
        if (Prefs.getPhone(this) != null) {
            String countryCodeDigits = LocalizedTexts.getPhoneCountryCode().replace("+", "");
            // Drops the "+" from the country code and removes the first match of the remaining
            // digits from the stored phone. The digits are used as a regular expression pattern.
            phoneField.setText(Prefs.getPhone(this).replaceFirst(countryCodeDigits, ""));
        }
        
        nameField.setText(Prefs.getName(this));
        emailField.setText(Prefs.getEmail(this));
        
        String sex = Prefs.getSex(this);
        
        // Null, empty and "0" all mean no sex. Any other value is parsed as a 1-based index into
        // genders, so "2" selects the second entry.
        if (sex != null && !sex.isEmpty() && !sex.equals("0")) {
            sexField.setText(genders[Integer.parseInt(sex) - 1]);
        }
        
        // Prefs holds seconds here, and 0 means no birthday. For example, 1000000000 becomes
        // 1000000000000 ms.
        long seconds = Prefs.getBirthday(this);
        
        if (seconds != 0) {
            calendar.setTimeInMillis(seconds * 1000);
            // Formats the two-digit day, the full month name in the default locale and the year,
            // reading the calendar's own GMT fields (for example "05 March 1990").
            birthdayField.setText(String.format(Locale.getDefault(), "%1$td %1$tB %1$tY", calendar));
        }
    }

    /*******************************************************************************************
     * Инициализация компонентов.
     *******************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_profile_edit);
        
        toolbar = findViewById(R.id.toolbar);
        nameField = findViewById(R.id.editName);
        birthdayField = findViewById(R.id.editBirthday);
        emailField = findViewById(R.id.editEmail);
        sexField = findViewById(R.id.editSex);
        logoutView = findViewById(R.id.tvLogout);
        deleteView = findViewById(R.id.tvDelete);
        saveView = findViewById(R.id.tvSave);
        notificationsView = findViewById(R.id.tvNotifications);
        phoneField = findViewById(R.id.editPhone);
        notificationsButton = findViewById(R.id.btnOpenNotificationsSettings);
        SwitchOTF notifications = findViewById(R.id.switchEmailNotifications);
        
        setSupportActionBar(toolbar);
        // The up arrow is enabled here and handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // GMT keeps the stored seconds and the shown date consistent whatever the device's time
        // zone. It must exist before loadProfile and the date picker use it.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        
        applyTheme();
        
        invalidateOptionsMenu();
        
        // The adapter lists exactly the genders array, keeping the index-to-code mapping.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,  genders);
        sexField.setAdapter(adapter);
        sexField.setClickable(true);
        // Not focusable and TYPE_NULL, so taps open the list instead of a keyboard, and text can
        // only come from the list or from loadProfile.
        sexField.setFocusable(false);
        sexField.setInputType(InputType.TYPE_NULL);
        sexField.setOnClickListener(this::onSexFieldClick);
        
        // Logout and delete are only offered when authorization or bonuses are enabled, and then
        // the phone cannot be edited.
        if (AppParams.isEnabledAuthorization(this) || AppParams.isBonusEnabled(this)) {
            logoutView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            phoneField.setEnabled(false);
        }

        // The hint and mask are set before loadProfile so the loaded number goes into a field that
        // is already masked.
        phoneField.setHint(LocalizedTexts.getPhoneHint());
        phoneField.setMask(LocalizedTexts.getPhoneMask());
        
        loadProfile();
        
        // Like the sex field, the birthday field is a click-only trigger: the picker is the only
        // way to change it.
        birthdayField.setOnClickListener(this::showDatePicker);
        birthdayField.setClickable(true);
        birthdayField.setFocusable(false);
        birthdayField.setInputType(InputType.TYPE_NULL);
        saveView.setOnClickListener(this::onSaveClick);
        logoutView.setOnClickListener(this::showLogoutDialog);
        deleteView.setOnClickListener(this::showDeleteDialog);
        notificationsButton.setOnClickListener(this::openNotificationSettings);
    }

    /*******************************************************************************************
     * Обрабатывает нажатие на кнопку навигации.
     *******************************************************************************************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow closes the screen, but true is returned for every item, so no other
        // handler sees any menu selection.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /*******************************************************************************************
     * Устанавливает пользовательскую дату.
     *******************************************************************************************/
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // set changes only year, month and day. The time of day already in the calendar is kept
        // and ends up in the saved seconds.
        calendar.set(year, monthOfYear, dayOfMonth);
        birthdayField.setText(String.format(Locale.getDefault(), "%1$td %1$tB %1$tY", calendar));
    }
}
