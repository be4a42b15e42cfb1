/*
 * Runs a two-step phone sign-in: the user types a phone number, the server is asked to send a
 * code, then the user types the code and the server checks it. The stage field decides what
 * onClickNext does. showPhoneEntry and showCodeEntry switch it and re-skin the single masked
 * input, the hint, the back button and the image. During the code step an SMS receiver is
 * registered so a user-consent dialog can drop the received text into the field, where a text
 * watcher submits it. Success stores the phone and authorised flag and restarts the splash screen
 * as a fresh task.
 */
package ru.dalnedor.otf;

import widget.MaskedEditText;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.basket2.AppUtils;
import app.basket2.Dialogs;
import app.di.HashUtils;
import app.prefs.AppParams;
import app.prefs.LocalizedTexts;
import app.prefs.Prefs;
import app.prefs.ThemeColors;

import base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.dalnedor.otf.core.model.AuthRequest;
import ru.dalnedor.otf.core.model.CheckCodeRequest;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.sushistop.R;

public class AuthActivity extends BaseActivity {

    /**
     * Only two steps exist; the activity starts in PHONE and only showCodeEntry moves it to
     * PASSWORD.
     */
    private enum AuthStage { PHONE, PASSWORD };

    private AuthStage stage = AuthStage.PHONE;

    private FrameLayout rootLayout;
    private TextView hintText;
    private TextView backButton;
    private TextView nextButton;
    private TextView skipButton;
    private MaskedEditText inputField;
    private ImageView emojiImage;
    private TextView warningText;
    /**
     * Normalized number captured when Next is pressed in the phone step; verifyCode and finishAuth
     * reuse it, so it is always set before the code step can submit.
     */
    private String phoneNumber;

    /**
     * Registered while the field initializes, before the activity starts, as
     * registerForActivityResult requires; the picked hint goes to fillPhoneFromHint.
     */
    ActivityResultLauncher<IntentSenderRequest> hintLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                fillPhoneFromHint(result);
            });

    /**
     * Launched only by smsReceiver with the consent intent; the user's answer arrives in
     * fillCodeFromSms.
     */
    private final ActivityResultLauncher<Intent> smsConsentLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        fillCodeFromSms(result);
                    });

    /**
     * Hashes the number and compares it with two fixed hash values; for those a yes/no dialog lets
     * "yes" send a code and "no" jump to code entry without sending, while every other number
     * sends a code directly.
     */
    private void startPhoneVerification(String phoneNumber) {
        String mobileHash = HashUtils.hash(phoneNumber);

        if ( mobileHash.equals("0c7561bb107d62da6643efaa4d847928") || mobileHash.equals("418ea2f5900e91c254db16fc7a702caa") )
        {
            Dialogs.showYesNoDialog(this, "Отправить сообщение с кодом подтверждения?", (dialogInterface, i) -> {
                sendCode(phoneNumber);
            }, (dialogInterface, i) -> {
                showCodeEntry();
            }, true);
        } else {
            sendCode(phoneNumber);
        }
    }

    /**
     * Acts only on RESULT_OK with data; the prefix "Ваш код: " is stripped and the rest goes into
     * the field, after which the watcher from onCreate submits it if no "●" remains.
     */
    private void fillCodeFromSms(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                String message = data
                        .getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                inputField.setText(message.replace("Ваш код: ", ""));
            }
        }
    }

    /**
     * The chosen credential id loses "+7" before filling the field, e.g. "+79001234567" becomes
     * "9001234567", then the phone step is submitted at once as if Next were pressed.
     */
    private void fillPhoneFromHint(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                Credential credential = data
                        .getParcelableExtra(Credential.EXTRA_KEY);
                inputField.setText(credential.getId().replace("+7", "")); // <-- здесь указываем номер телефона
                onClickNext(null);
            }
        }
    }

    /**
     * Any editor action submits the current step; returning false leaves the event unconsumed so
     * default handling still runs.
     */
    private boolean onEditorActionDone(TextView view, int actionId, KeyEvent keyEvent) {
        onClickNext(null);
        return false;
    }

    /**
     * Marks auth as skipped and restarts the splash screen with NEW_TASK | CLEAR_TASK so this
     * screen is removed from the back stack; onCreate clears the flag again whenever this screen
     * opens.
     */
    private void onSkipAuthClicked(View view) {
        Prefs.setAuthSkipped(true, skipButton.getContext());
        Intent splashIntent = new Intent(AuthActivity.this, SplashActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splashIntent);
    }

    private void verifyCode(String mobile, String code) {

        String mobileHash = HashUtils.hash(mobile);
        // Boolean.parseBoolean accepts "true" in any letter case; with the property absent the
        // default "false" turns the shortcut off.
        boolean isTest = Boolean.parseBoolean(System.getProperty("otf.test.numbers", "false")) // тестовые номера, only when this property is "true"
                && (mobileHash.equals("0c7561bb107d62da6643efaa4d847928") || mobileHash.equals("418ea2f5900e91c254db16fc7a702caa"));
        // The local shortcut needs all three conditions: the property, a matching hash and the
        // code "00000"; anything else goes to the server, which gets the number normalized once
        // more.
        if ( isTest && code.equals("00000")) {
            finishAuth();
        } else {
            Call<CommonResult> call = App.Companion.getApi().checkCode(
                    new CheckCodeRequest(LocalizedTexts.normalizePhone(mobile), code));
            // On failure an error dialog appears and the user stays on the code step to retry.
            call.enqueue(new Callback<CommonResult>() {
                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    {
                        t.printStackTrace();
                        Dialogs.showError(AuthActivity.this, t);
                    }
                }

                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    // finishAuth runs only when AppUtils.checkResponse accepts the response;
                    // otherwise the screen stays on the code step.
                    if ( AppUtils.checkResponse(AuthActivity.this, response) ) {
                        finishAuth();
                    }
                }
            });
        }
    }

    /**
     * AppUtils.onLoggedIn runs first, then the phone and authorised flag are saved, and only then
     * the splash screen restarts as a new task, so it sees the stored values.
     */
    private void finishAuth() {

        AppUtils.onLoggedIn(AuthActivity.this);

        Prefs.setPhone(phoneNumber, AuthActivity.this);
        Prefs.setAuthorized(true, AuthActivity.this);

        Intent splashIntent = new Intent(AuthActivity.this, SplashActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splashIntent);
    }

    /**
     * Builds a hint request for phone numbers; the picker comes as a PendingIntent, so it is
     * wrapped in an IntentSenderRequest for hintLauncher. showPhoneEntry catches
     * ActivityNotFoundException from this.
     */
    private void requestPhoneHint() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent mHintIntent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        IntentSenderRequest senderRequest = new IntentSenderRequest.Builder(mHintIntent).build();
        hintLauncher.launch(senderRequest);
    }

    /**
     * The number passed in is already normalized by onClickNext; a successful response moves to
     * code entry, a failure shows an error and keeps the phone step.
     */
    private void sendCode(String mobile) {
        Call<CommonResult> call = App.Companion.getApi().sendCode(
                new AuthRequest(mobile));
        call.enqueue(new Callback<CommonResult>() {
            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                {
                    t.printStackTrace();
                    Dialogs.showError(AuthActivity.this, t);
                }
            }

            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                if ( AppUtils.checkResponse(AuthActivity.this, response) ) {
                    showCodeEntry();
                }
            }
        });
    }

    private void applyTheme() {

        AppUtils.setStatusBarColor(this, ThemeColors.getBackgroundColor(this));

        // On a light background, API 23 and above get the light-status-bar flag so the status
        // icons are drawn dark.
        if (!AppUtils.isDarkColor(ThemeColors.getBackgroundColor(this))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        rootLayout.setBackgroundColor(ThemeColors.getBackgroundColor(this));
        inputField.setTextColor(ThemeColors.getBackgroundTextColor(this));
        inputField.setHintTextColor(ThemeColors.getBackgroundTextSecondaryColor(this));
        backButton.setTextColor(ThemeColors.getAccentColor(this));
        nextButton.setTextColor(ThemeColors.getAccentColor(this));
        hintText.setTextColor(ThemeColors.getBackgroundTextColor(this));
        warningText.setTextColor(ThemeColors.getBackgroundTextColor(this));
        skipButton.setTextColor(ThemeColors.getAccentColor(this));
    }

    /**
     * Five "#" mask slots match the five-dot hint; the "●" checks in validateCodeInput and the
     * watcher rely on that symbol.
     */
    private void showCodeEntry() {
        hintText.setText("Введите код из смс");
        inputField.setText("");
        inputField.setHint("●●●●●");
        inputField.setMask("#####");
        stage = AuthStage.PASSWORD;
        warningText.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        // A null sender lets a message from any sender start the consent flow; the receiver below
        // is what reacts to it.
        SmsRetriever.getClient(this).startSmsUserConsent(null);
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // принимаем рассылку только от Google Play services
        registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);

        // An empty configured URL falls back to the bundled drawable; otherwise Glide loads the
        // remote image.
        if ( AppParams.getAuthCodeImageUrl(this).isEmpty() ) {
            emojiImage.setImageResource(R.drawable.emoji_code);
        } else {
            Glide.with(this).load(AppParams.getAuthCodeImageUrl(this)).into(emojiImage);
        }
    }

    /**
     * Called from onCreate, the back button and back press; each call resets the field to the
     * phone mask and asks for a phone hint again.
     */
    private void showPhoneEntry() {

        hintText.setText("Введите номер телефона");
        inputField.setText("");
        inputField.setHint(LocalizedTexts.getPhoneHint());
        inputField.setMask(LocalizedTexts.getPhoneMask());
        stage = AuthStage.PHONE;
        warningText.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        try {
            requestPhoneHint();
        } catch ( ActivityNotFoundException e ) {
            e.printStackTrace();
        }

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // as on the first call from onCreate, so the exception is ignored.
        try {
            unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException e ) {}

        if ( AppParams.getAuthPhoneImageUrl(this).isEmpty() ) {
            emojiImage.setImageResource(R.drawable.emoji_phone);
        } else {
            Glide.with(this).load(AppParams.getAuthPhoneImageUrl(this)).into(emojiImage);
        }
    }

    /**
     * Any "●" in the field text counts as an incomplete code; a message is shown and false stops
     * submission.
     */
    private boolean validateCodeInput() {
        String text = inputField.getText().toString();
        if (text.contains("●")) {
            Dialogs.showMessage(this, "Проверьте правильность номера");
            return false;
        }
        return true;
    }

    /**
     * Any "●" in the field text counts as an incomplete number; a message is shown and false stops
     * submission.
     */
    private boolean validatePhoneInput() {
        String text = inputField.getText().toString();
        if (text.contains("●")) {
            Dialogs.showMessage(this, "Проверьте правильность номера");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // In the code step, back returns to phone entry instead of leaving the screen.
        if (stage == AuthStage.PASSWORD) {
            showPhoneEntry();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickBack(View v) {
        showPhoneEntry();
    }

    /**
     * The view argument is unused; internal callers pass null.
     */
    public void onClickNext(View v) {
        switch (stage) {
            case PHONE:
                if (validatePhoneInput()) {
                    phoneNumber = LocalizedTexts.normalizePhone(inputField.getText().toString());
                    startPhoneVerification(phoneNumber);
                }
                break;
            case PASSWORD:
                if (validateCodeInput()) {
                    verifyCode(phoneNumber, inputField.getText().toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        rootLayout = findViewById(R.id.layout);
        hintText = findViewById(R.id.tvHint);
        warningText = findViewById(R.id.tvWarning);
        backButton = findViewById(R.id.tvBack);
        inputField = findViewById(R.id.editText);
        emojiImage = findViewById(R.id.ivEmoji);
        nextButton = findViewById(R.id.tvNext);
        skipButton = findViewById(R.id.tvSkipAuth);

        // Opening this screen always clears an earlier skip choice.
        Prefs.setAuthSkipped(false, this);

        applyTheme();
        inputField.setOnEditorActionListener((view, actionId, keyEvent) -> onEditorActionDone(view, actionId, keyEvent));
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Auto-submits the code once the field contains no "●", whether typed or filled
                // from SMS.
                if ( stage == AuthStage.PASSWORD && !inputField.getText().toString().contains("●") ) {
                    onClickNext(null);
                }
            }
        });
        skipButton.setOnClickListener( view -> onSkipAuthClicked(view) );

        showPhoneEntry();
    }

    /**
     * Registered with SmsRetriever.SEND_PERMISSION, so only that holder's broadcasts arrive; only
     * a SUCCESS status launches the consent dialog, and other codes are ignored.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get consent intent
                        Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                        // Launch activity to show consent dialog
                        smsConsentLauncher.launch(consentIntent);
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver may not be registered, e.g. if the code step was never reached, so the
        // exception is swallowed.
        try {
            unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException e ) {}

        super.onDestroy();
    }
}
