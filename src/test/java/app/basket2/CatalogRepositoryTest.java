/*
 * Checks how the catalog's display list is built from Gson-parsed categories. A category not shown
 * on the main screen is left out completely. A shown category is flattened into typed rows, and a
 * product on the stoplist is skipped. The sections are set on CatalogRepository and the stoplist
 * is saved in Prefs before buildDisplayList runs, so both must be in place first.
 */
package app.basket2;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.Prefs;
import ru.dalnedor.otf.core.model.BaseItem;
import ru.dalnedor.otf.core.model.Category;

@RunWith(RobolectricTestRunner.class)
public class CatalogRepositoryTest {

    @Test
    public void displayListFlattensShownCategoriesAndSkipsStoppedProducts() {
        // Category 5 has dispayedOnMainScreen "0", so it adds no rows, not even its product 1.
        // Category 7 is shown and carries one constructor item and three products, and the
        // stoplist removes the last of these.
        String json = "[{\"id\":5,\"name\":\"Скрытая\",\"dispayedOnMainScreen\":\"0\",\"productItems\":[{\"id\":1}]},"
                + "{\"id\":7,\"name\":\"Роллы\",\"dispayedOnMainScreen\":\"1\",\"constructorItems\":[{\"id\":9}],"
                + "\"productItems\":[{\"id\":11},{\"id\":12,\"showAsButton\":true},{\"id\":13}]}]";
        List<Category> categories = new Gson().fromJson(json, new TypeToken<List<Category>>() {}.getType());
        CatalogRepository.setSections(categories);
        // Stoplist ids are given as strings. Id 13 here is the third product of the shown
        // category.
        Prefs.setStoplist(Collections.singletonList("13"), RuntimeEnvironment.getApplication());

        List<Integer> types = new ArrayList<>();
        for (BaseItem item : CatalogRepository.buildDisplayList()) {
            types.add(item.getType());
            assertEquals(0, item.getPosition());
        }
        // category, constructor, product, product shown as a button, spacer; 13 is stopped
        assertEquals(java.util.Arrays.asList(1, 4, 2, 5, 3), types);
    }
}
