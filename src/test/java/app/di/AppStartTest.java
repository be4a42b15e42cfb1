/*
 * Checks that starting the app under Robolectric brings up Koin. The basket held by the App
 * instance must be the same object ServiceLocator returns, and the Koin started by
 * DefaultAppStarter must be the one registered globally.
 */
package app.di;

import static org.junit.Assert.assertSame;

import app.startup.DefaultAppStarter;
import basket.Basket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import ru.dalnedor.otf.App;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartBringsKoinUpWithTheModules() {
        assertSame(App.instance.getBasket(), ServiceLocator.get(Basket.class));
        // koin-android's viewModel delegates find the same Koin through GlobalContext
        assertSame(DefaultAppStarter.instance.get(), GlobalContext.INSTANCE.get());
    }
}
