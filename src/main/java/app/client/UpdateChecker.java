package app.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.basket2.Dialogs;
import app.prefs.AppParams;

import com.google.android.play.core.install.InstallState;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import ru.dalnedor.otf.App;

import kotlin.Unit;

public final class UpdateChecker {

    // true once the in-app check has started, i.e. no store page was offered instead
    private boolean ready;

    public final boolean isReady() {
        return ready;
    }

    private static final void openStore(String appId, Activity activity, DialogInterface dialogInterface, int i){//функция открытия страницы приложения в Плай Маркете
        Intrinsics.checkNotNullParameter(activity, "$activity");

        // The id comes from the saved params, so the page opened is for that package, not the
        // running one.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
        activity.startActivity(intent);
    }

    private static final void startUpdate(AppUpdateManager appUpdateManager, Activity activity, AppUpdateInfo appUpdateInfo) {//функция старта установки обновления
        Intrinsics.checkNotNullParameter(appUpdateManager, "$appUpdateManager");
        Intrinsics.checkNotNullParameter(activity, "$activity");

        // Any other availability returns without starting an update.
        if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) return;

        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 691);
        } catch (android.content.IntentSender.SendIntentException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Either offers the store page and stops, or registers the install-state listener and then
     * requests update info; the callback gets the manager only when state DOWNLOADED arrives.
     */
    public final void checkForUpdate(Activity activity, Function1<? super AppUpdateManager, Unit> callback) {//проверка на обновления
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "callback");

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
        Intrinsics.checkNotNullExpressionValue(appUpdateManager, "create(activity)");

        Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();
        Intrinsics.checkNotNullExpressionValue(appUpdateInfo,"appUpdateManager.appUpdateInfo");

        String androidUpdatedAppId = AppParams.getAndroidUpdatedAppId(activity);
        // если сохранённый идентификатор не входит в идентификатор текущего приложения, предлагаем перейти в магазин
        if (androidUpdatedAppId != null && androidUpdatedAppId.length() > 0) {
            if (!kotlin.text.StringsKt.contains(App.Companion.getAppId(), androidUpdatedAppId, false)) {
                Dialogs.showConfirmDialog(activity,
                        "Доступно обновление приложения. Пожалуйста, установите новую версию", "Обновить",
                        (dialogInterface, i) -> openStore(androidUpdatedAppId, activity, dialogInterface, i),
                        "Позже", null, false);
                // Returning here leaves no listener registered and no in-app update started.
                return;
            }
        }

        ready = true;
        // Registered before update info is requested, so it is already in place when states
        // arrive.
        appUpdateManager.registerListener(new InstallStateUpdatedListener() {//слушаем состояние установки
            @Override
            public void onStateUpdate(InstallState state) {
                Intrinsics.checkNotNullParameter(state, "state");
                if (state.installStatus() == InstallStatus.DOWNLOADED) {//по статусу 11 передаём менеджер в callback и снимаем слушатель
                    callback.invoke(appUpdateManager);
                    // Removes itself so later states cannot invoke the callback again.
                    appUpdateManager.unregisterListener(this);
                }
            }
        });


        OnSuccessListener<AppUpdateInfo> listener = (AppUpdateInfo task) -> startUpdate(appUpdateManager, activity, task);//старт обновления
        appUpdateInfo.addOnSuccessListener(listener);
    }

}
