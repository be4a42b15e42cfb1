package app.basket2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import ru.dalnedor.otf.core.model.response.CommonResult;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void priceIsGroupedWithCurrencySignAndParsesBack() {
        assertEquals("1 350 ₽", AppUtils.formatPrice(1350f));
        assertEquals("99.5 ₽", AppUtils.formatPrice(99.5f));
        // the basket reads unit prices back from the shown text
        assertEquals(1350f, Float.parseFloat(AppUtils.formatPrice(1350f).replaceAll("[^\\d.]", "")), 0f);
    }

    @Test
    public void timeRangeIsInclusiveAndMayCrossMidnight() {
        assertTrue(AppUtils.isTimeInRange("10:00", "23:00", "10:0"));
        assertTrue(AppUtils.isTimeInRange("10:00", "23:00", "23:00"));
        assertFalse(AppUtils.isTimeInRange("10:00", "23:00", "9:5"));
        assertTrue(AppUtils.isTimeInRange("22:00", "02:00", "1:30"));
        assertFalse(AppUtils.isTimeInRange("22:00", "02:00", "12:00"));
    }

    @Test
    public void responseCheckFailsOnHttpErrorEmptyBodyOrFailedResult() {
        CommonResult failed = new CommonResult();
        failed.setSuccess(false);
        assertTrue(AppUtils.checkResponse(null, Response.success(new CommonResult())));
        assertFalse(AppUtils.isResponseOk(null, Response.success(failed)));
        assertFalse(AppUtils.validateResponse(null, Response.success(null), true));
        assertFalse(AppUtils.isResponseSuccessful(null,
                Response.error(500, ResponseBody.create("", MediaType.get("text/plain")))));
    }
}
