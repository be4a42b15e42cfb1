package basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.basket.BasketFragment;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.MainActivity;
import ru.dalnedor.sushistop.R;
import testing.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class BasketFragmentTest {
    private MainActivity main;

    @Before
    public void setUp() {
        BasketTestSupport.startApp();
        App.instance.getBasket().addItem(BasketTestSupport.product(101), 2);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectBasketTab();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void basketIsPricedByTheServerAfterAChange() {
        assertTrue(TestBackend.await(() -> App.instance.getBasket().getTotal() == 900f));
        App.instance.getBasket().addItem(BasketTestSupport.product(102), 1);
        main.findViewById(R.id.rbPickup).performClick();
        assertTrue(TestBackend.await(() -> text(R.id.tvTotalCost).startsWith("1 290")));
    }
}
