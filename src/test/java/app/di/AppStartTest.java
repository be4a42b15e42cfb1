package app.di;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import api.API;
import app.startup.DefaultAppStarter;
import basket.Basket;
import notifications.NotificationHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import repository.CartRepository;
import ru.dalnedor.otf.App;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartBringsKoinUpWithTheModules() {
        API api = App.Companion.getApi();
        assertNotNull(api);
        Basket basket = App.instance.getBasket();
        assertSame(basket, ServiceLocator.get(Basket.class));
        assertNotNull(ServiceLocator.get(CartRepository.class));
        assertNotNull(ServiceLocator.get(NotificationHelper.class));
        // koin-android's viewModel delegates find the same Koin through GlobalContext
        assertSame(DefaultAppStarter.instance.get(), GlobalContext.INSTANCE.get());
    }

    @Test
    public void anotherStartKeepsKoinAndRebuildsItsObjectsOnTheNewApplication() {
        Application app = RuntimeEnvironment.getApplication();
        Koin koin = DefaultAppStarter.instance.get();
        Basket basket = App.Companion.getBasket();
        app.onCreate();
        assertSame(koin, DefaultAppStarter.instance.get());
        assertSame(app, ServiceLocator.get(Application.class));
        assertNotSame(basket, App.Companion.getBasket());
    }
}
