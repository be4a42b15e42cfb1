/*
 * Checks the shared Basket's rules for matching its contents against the server and the catalog.
 * Accessories the server no longer lists are dropped, and items absent from CatalogRepository are
 * removed. Server lines are matched against the catalog, and extras with a zero count are skipped
 * without stopping the rest. The basket lives on App and survives between tests, so setUp resets
 * it first.
 */
package basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.basket2.CatalogRepository;
import ru.dalnedor.otf.App;
import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.BasketProduct;
import ru.dalnedor.otf.core.model.ProductItem;

@RunWith(RobolectricTestRunner.class)
public class BasketRulesTest {
    private final Basket basket = App.instance.getBasket();

    @Before
    public void setUp() {
        basket.clear();
        // Both the items and the accessories are reset before each test, the accessories through
        // syncAccessories with null.
        basket.syncAccessories(null);
    }

    /**
     * Builds a minimal product with the given id, a name of "P" plus the id, and a price of 100.
     * Nothing else is set.
     */
    private static ProductItem product(int id) {
        ProductItem p = new ProductItem();
        p.setId(id);
        p.setName("P" + id);
        p.setPrice(100);
        return p;
    }

    @Test
    public void accessoriesTheServerDropsAreRemoved() {
        basket.addAccessory(product(303), 1);
        // An empty server list keeps no accessory, so accessory 303, added locally, is removed.
        basket.syncAccessories(new ArrayList<>());
        assertTrue(basket.getAccessories().isEmpty());
    }

    @Test
    public void itemsMissingFromTheCatalogAreRemoved() {
        // Only 101 is in the catalog, so removeUnavailableItems drops 999, keeps 101 and returns
        // true because a line was removed.
        CatalogRepository.setRolls(Arrays.asList(product(101)));
        basket.addItem(product(101), 1);
        basket.addItem(product(999), 1);
        assertTrue(basket.removeUnavailableItems());
        assertEquals(1, basket.getItems().size());
        assertEquals(101, basket.getItems().get(0).getProductItem().getId());
    }

    @Test
    public void accessoryCanBeAddedRightAfterTheBasketIsCleared() {
        // clear is called again right before adding, to show an accessory can go in straight after
        // clearing. addGift then counts one accessory with id 303.
        basket.clear();
        basket.addGift(product(303), 1);
        assertEquals(1, basket.getAccessoryCount(303));
    }

    @Test
    public void namelessServerLineMissingFromTheCatalogIsSkipped() {
        CatalogRepository.setRolls(Arrays.asList(product(101)));
        // The line for 999 has no name and is not in the catalog, so it is skipped. The line for
        // 101 takes the catalog product, which must then report isPersistent as true.
        List<BasketProduct> server = new Gson().fromJson("[{\"id\":999,\"count\":1},{\"id\":101,\"count\":2}]",
                new TypeToken<List<BasketProduct>>() { }.getType());
        basket.syncItems(server);
        assertEquals(1, basket.getItems().size());
        assertEquals(101, basket.getItems().get(0).getProductItem().getId());
        assertTrue(basket.getItems().get(0).getProductItem().isPersistent());
    }

    @Test
    public void extraWithZeroCountDoesNotStopSyncOfTheRest() {
        // Product 301 has count 0 and 302 has count 2. Syncing must skip 301 and still add 302
        // with its count of 2.
        List<AdditionalCategory> server = new Gson().fromJson(
                "[{\"id\":1,\"productItems\":[{\"id\":301,\"count\":0},{\"id\":302,\"count\":2,\"priceDescription\":\"60 ₽\"}]}]",
                new TypeToken<List<AdditionalCategory>>() { }.getType());
        basket.syncAdditionalItems(server);
        assertEquals(1, basket.getAdditionalItems().size());
        assertEquals(302, basket.getAdditionalItems().get(0).getProductItem().getId());
        assertEquals(2, basket.getAdditionalItems().get(0).getCount());
    }
}
