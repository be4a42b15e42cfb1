package app.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.basket2.Dialogs;
import app.prefs.AppParams;

import com.google.android.play.core.install.InstallState;

import g5.a_2;
import g5.b_2;

import g8.l_2;

import h8.g_2;

import p5.c_2;
import p5.e_2;

import ru.dalnedor.otf.App;

import w7.t_2;

public final class UpdateChecker {

    private static final void openStore(String appId, Activity activity, DialogInterface dialogInterface, int i){//функция открытия страницы приложения в Плай Маркете
        g_2.f(activity, "$activity");

        // The id comes from the saved params, so the page opened is for that package, not the
        // running one.
        String s = "https://play.google.com/store/apps/details?id=" + appId;

        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        intent2.setData(Uri.parse(s));
        activity.startActivity(intent2);
    }

    private static final void startUpdate(b_2 appUpdateManager, Activity activity, a_2 appUpdateInfo) {//функция старта установки обновления
        g_2.f(appUpdateManager, "$appUpdateManager");
        g_2.f(activity, "$activity");

        // Any value other than 2 returns without starting an update.
        if (appUpdateInfo.b() != 2) return;

        appUpdateManager.a(appUpdateInfo, 0, activity, 691);
    }

    /**
     * Either offers the store page and stops, or registers the install-state listener and then
     * requests update info; the callback gets the manager only when state 11 arrives.
     */
    public final void checkForUpdate(Activity activity, l_2<? super b_2, t_2> callback) {//проверка на обновления
        g_2.f(activity, "activity");
        g_2.f(callback, "callback");

        b_2 appUpdateManager = g5.c_2.a(activity);
        g_2.e(appUpdateManager, "create(activity)");

        e_2 appUpdateInfo = appUpdateManager.d();
        g_2.e(appUpdateInfo,"appUpdateManager.appUpdateInfo");

        String androidUpdatedAppId = AppParams.getAndroidUpdatedAppId(activity);
        // если сохранённый идентификатор не входит в идентификатор текущего приложения, предлагаем перейти в магазин
        if (androidUpdatedAppId != null && (androidUpdatedAppId.length() > 0) == true) {
            if (!kotlin.text.e_2.C(App.Companion.getAppId(), androidUpdatedAppId, false, 2, null)) {
                Dialogs.showConfirmDialog(activity,
                        "Доступно обновление приложения. Пожалуйста, установите новую версию", "Обновить",
                        (dialogInterface, i) -> openStore(androidUpdatedAppId, activity, dialogInterface, i),
                        "Позже", null, false);
                // Returning here leaves no listener registered and no in-app update started.
                return;
            }
        }

        // Registered before update info is requested, so it is already in place when states
        // arrive.
        appUpdateManager.e(new k5.b_2() {//слушаем состояние установки
            @Override
            public void a(InstallState state) {
                g_2.f(state, "state");
                if (state.c() == 11) {//по статусу 11 передаём менеджер в callback и снимаем слушатель
                    callback.invoke(appUpdateManager);
                    // Removes itself so later states cannot invoke the callback again.
                    appUpdateManager.b(this);
                }
            }
        });


        c_2<a_2> listener = (a_2 task) -> startUpdate(appUpdateManager, activity, task);//старт обновления
        appUpdateInfo.d(listener);
    }

}
