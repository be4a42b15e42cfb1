package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.response.CheckAddressResponse;
import app.api.response.ListResponse;
import app.di.AppModulesKt;
import app.model.SubscriptionRequest;
import backend.BackendServer;
import basket.Basket;
import db.NotificationsRequest;
import db.OrderRequest;
import requests.NotificationRequest;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.AuthRequest;
import ru.dalnedor.otf.core.model.AuthRequest2;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.request.BaseRequest;
import ru.dalnedor.otf.core.model.request.CheckAddressRequest;
import ru.dalnedor.otf.core.model.request.GetCityByGeoRequest;
import ru.dalnedor.otf.core.model.request.GetDeviceTokenRequest;
import ru.dalnedor.otf.core.model.request.GetOrdersRequest;
import ru.dalnedor.otf.core.model.request.ReviewRequest;
import ru.dalnedor.otf.core.model.request.SearchStreetRequest;
import ru.dalnedor.otf.core.model.request.SetDeliveryAddressRequest;
import ru.dalnedor.otf.core.model.request.UserInformationRequest;
import ru.dalnedor.otf.core.model.request.UserRequest;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import testing.TestBackend;

/** Each group of api.API calls, made through the API as AppModulesKt builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiBackendTest {
    private BackendServer server;
    private API api;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        api = AppModulesKt.provideApi(AppModulesKt.provideOkHttpClient(AppModulesKt.provideHeaderInterceptor(app)), AppModulesKt.provideGson());
    }

    private static <T> T body(retrofit2.Call<T> call) throws Exception {
        retrofit2.Response<T> response = call.execute();
        assertTrue(response.isSuccessful());
        return response.body();
    }

    private ProductItem product(int id) throws Exception {
        for (Category c : body(api.getCatalog(new BaseRequest())).getItems())
            for (ProductItem p : c.getProductItems()) if (p.getId() == id) return p;
        throw new AssertionError("no product " + id);
    }

    private Basket basket(String promo, int productId, int count) throws Exception {
        Basket basket = new Basket(RuntimeEnvironment.getApplication());
        basket.addItem(product(productId), count);
        basket.setAddress(body(api.getRegions(new BaseRequest())).getRegionsList().get(0));
        basket.setComment(promo);
        return basket;
    }

    @Test
    public void referenceDataIsServed() throws Exception {
        BaseRequest r = new BaseRequest();
        assertEquals(2, body(api.getCities(r)).getCities().size());
        assertEquals(2, body(api.getCities(r)).getCities().get(0).getCityApps().size());
        assertEquals("Владивосток", body(api.getCityByGeo(new GetCityByGeoRequest("43.1", "131.9"))).getCities().get(0).getName());
        assertEquals("#C62828", body(api.getColorScheme(r)).getColorScheme().getPrimaryColor());
        assertTrue(body(api.getSplashes(r)).getFirstImgUrl().startsWith(server.url()));
        assertEquals(5, body(api.getAppParameters(r)).getBonusPercent());
        assertTrue(body(api.getAppParameters(r)).isEnabledAuthorization());
        assertEquals("Добро пожаловать!", body(api.getLocalizations(r)).getLocalizations().getWelcomeText());
        assertEquals(450f, product(101).getPrice(), 0f);
        assertEquals(1, body(api.getConstructors(r)).getItems().size());
        assertEquals(2, body(api.getPromoProducts(r)).getProductItems().size());
        assertEquals(4, body(api.getModifiers(r)).getMods().size());
        assertEquals(2, body(api.getModifierGroups(r)).getModGroups().size());
        assertEquals(2, body(api.getPromotions(r)).getItems().size());
        assertEquals(2, body(api.getRegions(r)).getRegionsList().size());
        assertEquals(2, body(api.getPickupPoints(r)).getPoints().size());
    }

    @Test
    public void basketIsPricedWithPromoCodesAndDelivery() throws Exception {
        BasketResponse plain = body(api.getBasket(basket("", 101, 3).toOrderRequest()));
        assertEquals(1350f, plain.getTotalPrice(), 0f);
        assertEquals("1350 ₽", plain.getProductItems().get(0).getPriceDescription());

        BasketResponse sale = body(api.getBasket(basket("SALE10", 101, 2).toOrderRequest()));
        assertEquals("-90 ₽", sale.getDiscountSum());
        assertEquals(810f + 150f, sale.getTotalPrice(), 0f);

        assertEquals(303, body(api.getBasket(basket("GIFT", 101, 1).toOrderRequest())).getSelectableGifts().get(0).getId());
        BasketResponse unknown = body(api.getBasket(basket("NOPE", 101, 1).toOrderRequest()));
        assertFalse(unknown.isSuccess());
        assertEquals(11, unknown.getErrorCode());
    }

    @Test
    public void ordersAreCreatedListedReviewedAndPaid() throws Exception {
        OrderRequest order = new OrderRequest("Анна", "+7 900 111-22-44");
        order.setProducts(basket("", 102, 2).toJsonItemsWithModifiers());
        order.setDeliveryType(1);
        order.setBonuses(50);
        order.setPaymentMethod(1);
        CreateOrderResult created = body(api.createOrder(order));
        assertEquals(780f - 50f, created.getTotalPrice(), 0f);

        Order listed = body(api.getOrders(new GetOrdersRequest("79001112244"))).getItems().get(0);
        assertEquals(780f - 50f, listed.getTotalPrice(), 0f);
        assertEquals(100f - 50f + 37f, body(api.getUserInfo(new UserRequest("+79001112244"))).getBonuses(), 0f);

        ReviewRequest review = new ReviewRequest();
        review.setOrderId(listed.getId());
        review.setRating(5);
        assertTrue(body(api.sendReview(review)).isSuccess());
        assertFalse(body(api.sendReview(review)).isSuccess());

        HttpURLConnection page = (HttpURLConnection) new URL(created.getUrlOnlinePaymentSb()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertTrue(page.getHeaderField("Location").startsWith(server.url() + "pay/fail"));
        server.setPaid(listed.getId());
        page = (HttpURLConnection) new URL(created.getUrlOnlinePaymentSb()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertTrue(page.getHeaderField("Location").startsWith(server.url() + "pay/success"));
    }

    @Test
    public void signInProfileAddressesAndPushToken() throws Exception {
        assertTrue(body(api.sendCode(new AuthRequest("+79005550000"))).isSuccess());
        assertFalse(body(api.checkCode(new AuthRequest2("+79005550000", "wrong"))).isSuccess());
        assertTrue(body(api.checkCode(new AuthRequest2("+79005550000", server.lastCode("79005550000")))).isSuccess());

        UserInformationRequest profile = new UserInformationRequest();
        profile.setUserPhone("+79005550000");
        profile.setName("Иван");
        assertTrue(body(api.updateProfile(profile)).isSuccess());
        assertEquals("Иван", body(api.getUserInfo(new UserRequest("+79005550000"))).getUserName());

        Address address = new Address();
        address.setStreet("ул. Ленина");
        address.setBuilding("5");
        assertTrue(body(api.setDeliveryAddresses(new SetDeliveryAddressRequest("79005550000", Arrays.asList(address)))).isSuccess());
        assertEquals("5", body(api.getAddresses(new UserRequest("+79005550000"))).getAddressList().get(0).getBuilding());

        int clientId = body(api.setDeviceToken(new GetDeviceTokenRequest(null, "token-1"))).getClientId();
        assertEquals(clientId, body(api.setDeviceToken(new GetDeviceTokenRequest(clientId, "token-2"))).getClientId());
    }

    @Test
    public void streetsZoneNotificationsAndSubscription() throws Exception {
        assertEquals(2, body(api.searchStreets(new SearchStreetRequest("ленин"))).getStreets().size());
        CheckAddressResponse in = body(api.checkAddress(new CheckAddressRequest("ул. Ленина", "5")));
        assertTrue(in.getAddressInZone());
        assertFalse(body(api.checkAddress(new CheckAddressRequest("ул. Лесная", "1"))).getAddressInZone());

        ListResponse list = body(api.getNotifications(new NotificationsRequest("79007770000")));
        assertEquals("Новое меню", list.getList().get(0).getTitle());
        assertNotNull(body(api.getNotification(new NotificationRequest("token", list.getList().get(0).getId()))).getNotify());

        assertTrue(body(api.getSubscriptionUrl(new SubscriptionRequest("+79007770000"))).getPaymentUrl().startsWith(server.url()));
    }
}
