/*
 * Declares the backend as a Retrofit service interface. Each method binds one endpoint path to a
 * POST whose JSON body is the annotated request object, and returns a Call typed with the response
 * model that the converter fills in. Nothing here runs a request: the caller gets an
 * implementation from a Retrofit instance, then executes or enqueues each Call, and a Call is
 * single-use. Paths are relative, so they resolve against whatever base URL that instance was
 * built with. Configuration and menu lookups share BaseRequest, while order, auth, user, address
 * and notification calls each carry their own request type.
 */
package api;

import app.api.response.AppParametersResponse;
import app.api.response.CheckAddressResponse;
import app.api.response.ListResponse;
import app.api.response.NotifyResponse;
import app.api.response.PickupPointsResponse;
import app.api.response.SubscriptionUrlResponse;
import app.model.SubscriptionRequest;
import db.NotificationsRequest;
import db.OrderRequest;
import requests.NotificationRequest;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import ru.dalnedor.otf.core.model.AuthRequest;
import ru.dalnedor.otf.core.model.CheckCodeRequest;
import ru.dalnedor.otf.core.model.BasketRequest;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ListResult;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.Promotion;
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
import ru.dalnedor.otf.core.model.response.AddressListResponse;
import ru.dalnedor.otf.core.model.response.BasketResponse;
import ru.dalnedor.otf.core.model.response.CitiesResponse;
import ru.dalnedor.otf.core.model.response.ColorSchemeResponse;
import ru.dalnedor.otf.core.model.response.CommonResult;
import ru.dalnedor.otf.core.model.response.CreateOrderResult;
import ru.dalnedor.otf.core.model.response.LaunchScreenResponse;
import ru.dalnedor.otf.core.model.response.LocalizationsResult;
import ru.dalnedor.otf.core.model.response.ModGroupListResult;
import ru.dalnedor.otf.core.model.response.ModItemListResult;
import ru.dalnedor.otf.core.model.response.PromoItemsResult;
import ru.dalnedor.otf.core.model.response.RegionsResult;
import ru.dalnedor.otf.core.model.response.SearchStreetResponse;
import ru.dalnedor.otf.core.model.response.SetDeviceTokenResponse;
import ru.dalnedor.otf.core.model.response.UserProfile;

/** The backend's calls; every one is a POST of a JSON body under the base URL. */
public interface API {

    /**
     * This call and the other configuration and menu calls through pickup-points all send the same
     * BaseRequest type, so only the path selects what comes back.
     */
    @POST("cities")
    Call<CitiesResponse> getCities(@Body BaseRequest request);

    /**
     * Returns the same CitiesResponse type as getCities; only the path and the request body type
     * differ.
     */
    @POST("cities/by-geo")
    Call<CitiesResponse> getCityByGeo(@Body GetCityByGeoRequest request);

    @POST("color-scheme")
    Call<ColorSchemeResponse> getColorScheme(@Body BaseRequest request);

    @POST("splashes")
    Call<LaunchScreenResponse> getSplashes(@Body BaseRequest request);

    @POST("app-parameters")
    Call<AppParametersResponse> getAppParameters(@Body BaseRequest request);

    @POST("localizations")
    Call<LocalizationsResult> getLocalizations(@Body BaseRequest request);

    /**
     * The catalog, constructors, promotions and orders are wrapped in the generic ListResult, with
     * the element model as its type parameter.
     */
    @POST("catalog")
    Call<ListResult<Category>> getCatalog(@Body BaseRequest request);

    @POST("constructors")
    Call<ListResult<ConstructorItem>> getConstructors(@Body BaseRequest request);

    @POST("promo-products")
    Call<PromoItemsResult> getPromoProducts(@Body BaseRequest request);

    @POST("modifiers")
    Call<ModItemListResult> getModifiers(@Body BaseRequest request);

    @POST("modifier-groups")
    Call<ModGroupListResult> getModifierGroups(@Body BaseRequest request);

    @POST("promotions")
    Call<ListResult<Promotion>> getPromotions(@Body BaseRequest request);

    @POST("regions")
    Call<RegionsResult> getRegions(@Body BaseRequest request);

    @POST("pickup-points")
    Call<PickupPointsResponse> getPickupPoints(@Body BaseRequest request);

    /**
     * The basket call takes a BasketRequest rather than BaseRequest, and orders/create below is a
     * separate call whose body is an OrderRequest from the db package.
     */
    @POST("basket")
    Call<BasketResponse> getBasket(@Body BasketRequest request);

    @POST("orders/create")
    Call<CreateOrderResult> createOrder(@Body OrderRequest request);

    @POST("orders")
    Call<ListResult<Order>> getOrders(@Body GetOrdersRequest request);

    /**
     * Review, both auth calls, profile update and address setting all return the shared
     * CommonResult type rather than a dedicated response.
     */
    @POST("orders/review")
    Call<CommonResult> sendReview(@Body ReviewRequest request);

    @POST("auth/send-code")
    Call<CommonResult> sendCode(@Body AuthRequest request);

    @POST("auth/check-code")
    Call<CommonResult> checkCode(@Body CheckCodeRequest request);

    /**
     * getUserInfo and getAddresses both send a UserRequest, so the path alone decides whether a
     * profile or an address list comes back.
     */
    @POST("user")
    Call<UserProfile> getUserInfo(@Body UserRequest request);

    @POST("user/update")
    Call<CommonResult> updateProfile(@Body UserInformationRequest request);

    @POST("user/addresses")
    Call<AddressListResponse> getAddresses(@Body UserRequest request);

    @POST("user/addresses/set")
    Call<CommonResult> setDeliveryAddresses(@Body SetDeliveryAddressRequest request);

    @POST("user/device-token")
    Call<SetDeviceTokenResponse> setDeviceToken(@Body GetDeviceTokenRequest request);

    @POST("streets")
    Call<SearchStreetResponse> searchStreets(@Body SearchStreetRequest request);

    @POST("address/check")
    Call<CheckAddressResponse> checkAddress(@Body CheckAddressRequest request);

    /**
     * The list call and the single-notification call use request classes from different packages,
     * NotificationsRequest from db and NotificationRequest from requests, and they return
     * different response types.
     */
    @POST("notifications")
    Call<ListResponse> getNotifications(@Body NotificationsRequest request);

    @POST("notifications/one")
    Call<NotifyResponse> getNotification(@Body NotificationRequest request);

    @POST("subscription/url")
    Call<SubscriptionUrlResponse> getSubscriptionUrl(@Body SubscriptionRequest request);
}
