/*
 * Holds one shopping basket in memory: main product lines, additional products, accessories and
 * constructor-built items, plus the fulfilment type, region, address, pickup point, delivery time
 * and promo code. The add methods merge into an existing line when the product id matches, and for
 * main lines and accessories the selected modifiers must match too; each unit added is also
 * reported to the event logger. toOrderRequest and the toJson methods turn this state into
 * outgoing payloads. applyResponse stores the server's totals and price texts, then reconciles
 * each list with the lines the server returned. The getters hand out the live lists, so callers'
 * changes act directly on the basket.
 */
package basket;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import app.basket2.AppUtils;
import app.basket2.CatalogRepository;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import app.model.PickupPoint;
import app.prefs.AppParams;
import app.prefs.Prefs;

import app.di.ServiceLocator;

import ru.dalnedor.otf.core.model.AdditionalCategory;
import ru.dalnedor.otf.core.model.AdditionalProduct;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.BasketConstructor;
import ru.dalnedor.otf.core.model.BasketItem;
import ru.dalnedor.otf.core.model.BasketProduct;
import ru.dalnedor.otf.core.model.BasketRequest;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.DeliveryType;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.ProductType;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;
import ru.dalnedor.otf.core.model.SimpleModifierItem;
import ru.dalnedor.otf.core.model.SimpleProductItem;
import ru.dalnedor.otf.core.model.response.BasketResponse;

import notifications.EventLogger;

public class Basket {

    /**
     * Taken from the service locator when the basket is built, so a logger must be registered
     * before the first Basket is created.
     */
    private final EventLogger eventLogger = ServiceLocator.get(EventLogger.class);

    /**
     * Timestamp copied as-is into the order request; it is left unchanged by clear.
     */
    private Long deliveryTime;

    /**
     * Read once from Prefs in the constructor and sent in the request's phone field.
     */
    private String deviceId;

    private Address deliveryAddress;

    private Region region;

    private PickupPoint selectedPoint;

    private DeliveryType fulfillmentType;

    /**
     * Defaults to the empty string, and clear resets it to "", because toOrderRequest calls
     * isEmpty on it without a null check.
     */
    private String promoCode = "";

    private boolean promoCodeApplied;

    /**
     * This and the description fields below are overwritten by applyResponse and reset by clear.
     */
    private float total = 0;

    private String totalPriceDescription;

    private String deliveryPriceDescription = "";

    /**
     * Main product lines, each with its own random uniqueId, which syncItems matches against the
     * server's generated id.
     */
    private List<BasketItem> items;

    private List<BasketItem> accessories = new ArrayList<>();

    /**
     * Starts at 1 and clear resets it to 1.
     */
    private int cutleryCount = 1;

    private List<BasketItem> additionalItems = new ArrayList<>();

    private List<AdditionalCategory> promotions = new ArrayList<>();

    /**
     * One entry per constructor unit: addConstructor adds the same object once per unit of count.
     */
    private List<ConstructorItem> constructors = new ArrayList<>();

    private String discountSum;

    private String orderId;

    /**
     * Filled from the response by applyResponse and reset to 0 by clear.
     */
    private float noDeliveryPrice;

    public Basket(Context app) {
        deviceId = Prefs.getDeviceId(app);
        items = new ArrayList<>();
        // A stored delivery type of 2 selects PICKUP; any other value, including an unset one,
        // selects DELIVERY.
        fulfillmentType = AppParams.getDeliveryType(app) == 2 ? DeliveryType.PICKUP : DeliveryType.DELIVERY;
    }

    /**
     * Each of these three helpers parses its ids again on every call; a part that is not a plain
     * integer, such as " 15" with a leading space, throws NumberFormatException.
     */
    private static boolean matchesOneOf(String[] idStrings, AdditionalProduct e) {
        return e.getId() == Integer.parseInt(idStrings[0]);
    }

    private static boolean matchesTwoOf(String[] idStrings, AdditionalProduct e) {
        return e.getId() == Integer.parseInt(idStrings[0]) || e.getId() == Integer.parseInt(idStrings[1]);
    }

    private static boolean matchesThreeOf(String[] idStrings, AdditionalProduct e) {
        return e.getId() == Integer.parseInt(idStrings[0]) || e.getId() == Integer.parseInt(idStrings[1]) || e.getId() == Integer.parseInt(idStrings[2]);
    }

    public String getDeliveryPriceDescription() {
        return deliveryPriceDescription;
    }

    public Long getDeliveryTime() {
        return deliveryTime;
    }

    public DeliveryType getFulfillmentType() {
        return fulfillmentType;
    }

    public String getDiscountSum() {
        return discountSum;
    }

    public int getCutleryCount() {
        return cutleryCount;
    }

    public List<BasketItem> getAdditionalItems() {
        // Recreated on demand so callers never receive null, even though the field starts
        // initialised.
        if(additionalItems == null) additionalItems = new ArrayList<>();
        return additionalItems;
    }



    /**
     * Builds display lines for the constructors on demand; nothing is cached, so each call makes
     * new objects, and getTotalCount calls this every time.
     */
    public List<BasketItem> buildItemsFromConstructors() {
        List<BasketItem> constructorItems = new ArrayList<>();
        for (ConstructorItem constructorItem : getConstructors()) {
            ProductItem productItem = new ProductItem();
            productItem.setId(constructorItem.getTempIdProduct());

            StringBuilder modBuilder = new StringBuilder();
            // Only selected cells go into the text. Each is written as its name, then " ×n" when
            // its count is above 1, then a newline. For example, a cell "Sauce" with count 2 gives
            // "Sauce ×2\n".
            for (Section category : constructorItem.getCategories()) {
                List<SectionCell> mods = category.getProductItems().stream()
                    .filter(SectionCell::isSelected)
                    .collect(Collectors.toList());
                if (mods.size() > 0) {
                    for (SectionCell mod : mods) {
                        modBuilder.append(mod.getName());
                        if (mod.getCountProduct() > 1) {
                            modBuilder.append(" ×").append(mod.getCountProduct());
                        }
                        modBuilder.append("\n");
                    }
                }
            }

            productItem.setName(constructorItem.getTextStart());

            productItem.setImgUrl(constructorItem.getImgUrl());
            // The unit price comes from the constructor's own calculation, and the line total
            // below is count times that price. For example, count 2 at 150 gives formatPrice(300).
            productItem.setPrice(constructorItem.calculateTotalPrice());

            BasketItem item = new BasketItem();
            item.productItem = productItem;
            item.count = constructorItem.getCount();
            item.setTotalPrice(AppUtils.formatPrice(item.count * item.productItem.getPrice()));
            item.setModifiersText(modBuilder.toString());

            constructorItems.add(item);
        }
        return constructorItems;
    }

    public List<BasketItem> getSelectedPointItems() {
        return getItems();
    }

    /**
     * Returns null, not an empty list, when no ids are configured, when the list has more than
     * three ids, or when parsing fails. Callers must handle null.
     */
    public List<AdditionalProduct> getFilteredProducts(Context app) {
        List<AdditionalProduct> filteredProducts = null;
        List<AdditionalProduct> alladdditionalProducts = new ArrayList<>();
        // Pools the products of every promotion category, so the id filter below searches across
        // all categories.
        for (AdditionalCategory category : promotions) {
            alladdditionalProducts.addAll(category.getProductItems());
        }
        if (AppParams.getAdditionalProductsIds(app) != null && !AppParams.getAdditionalProductsIds(app).isEmpty()) {
            try {
                String cropItemsArrString = AppParams.getAdditionalProductsIds(app);
                // The configured value is a comma-separated id list. For example, "12,15" gives
                // two parts, so the two-id matcher keeps products whose id is 12 or 15.
                String[] idStrings = cropItemsArrString.split(",");
                switch (idStrings.length) {
                    case 1: {
                        filteredProducts = alladdditionalProducts.stream().filter(e -> matchesOneOf(idStrings, e)).collect(Collectors.toList());
                        break;
                    }
                    case 2: {
                        filteredProducts = alladdditionalProducts.stream().filter(e -> matchesTwoOf(idStrings, e)).collect(Collectors.toList());
                        break;
                    }
                    case 3: {
                        filteredProducts = alladdditionalProducts.stream().filter(e -> matchesThreeOf(idStrings, e)).collect(Collectors.toList());
                        break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return filteredProducts;
    }

    /**
     * Serialises the main lines only, as objects of id, count and a modifiers array whose entries
     * hold id, count and name.
     */
    public JSONArray toJsonItemsWithModifiers() {
        JSONArray items = new JSONArray();
        for (int i = 0; i < this.items.size(); i++) {
            BasketItem item = this.items.get(i);
            JSONObject obj = new JSONObject();
            obj.put("id", item.productItem.getId());
            obj.put("count", item.count);

            JSONArray modifiers = new JSONArray();
            for (SimpleModifierItem mod : item.getModifiers()) {
                JSONObject o = new JSONObject();
                o.put("id", mod.getId());
                o.put("count", mod.getCount());
                o.put("name", mod.getName());
                modifiers.add(o);
            }
            obj.put("modifiers", modifiers);

            items.add(obj);
        }
        return items;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public Region getRegion() {
        return region;
    }

    public String getOrderId() {
        // Created lazily and stable until clear replaces it. It is sent as the request's session
        // id.
        if (orderId == null) orderId = UUID.randomUUID().toString();
        return orderId;
    }

    public List<AdditionalCategory> getPromotions() {
        if(promotions == null) promotions = new ArrayList<>();
        return promotions;
    }

    // Russian plural forms: 1 товар, 2-4 товара, 5+ товаров
    public String getCountLabel() {
        int totalCount = getTotalCount();
        if (totalCount > 0) {
            String suffix = " товар";
            // Up to 20 the count itself decides, so 1 stays bare, 2 to 4 get "а", and 5 to 20,
            // including 11 to 14, get "ов".
            if (totalCount > 0 && totalCount <= 20) {
                if (totalCount == 2 || totalCount == 3 || totalCount == 4) suffix += "а";
                if (totalCount > 4) suffix += "ов";
            } else if (totalCount > 20) {
                // Above 20 the last digit decides, and 0 or a last two digits of 11-14 get "ов".
                // For example, 21 gives "21 товар", 23 gives "23 товара", 30 and 111 give
                // "товаров".
                int lastDigit = Math.abs(totalCount) % 100 % 10;
                boolean teen = Math.abs(totalCount) % 100 / 10 == 1;
                if (!teen && (lastDigit == 2 || lastDigit == 3 || lastDigit == 4)) suffix += "а";
                if (teen || lastDigit > 4 || lastDigit == 0) suffix += "ов";
            }
            return totalCount + suffix;
        }
        return "";
    }

    public float getNoDeliveryPrice() {
        return noDeliveryPrice;
    }

    public float getTotal() {
        return total;
    }

    public String getTotalPriceDescription() {
        return totalPriceDescription;
    }

    public boolean isPromoCodeApplied() {
        return promoCodeApplied;
    }

    /**
     * Removes every accessory line with this product id. removeIf is used from API 24
     * (Build.VERSION_CODES.N), and an explicit iterator on older devices, because removeIf needs
     * API 24.
     */
    public void removeAccessoryById(int productId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            accessories.removeIf(e -> e.productItem.getId() == productId);
        } else {
            for (Iterator<BasketItem> iterator = accessories.iterator(); iterator.hasNext(); ) {
                BasketItem p = iterator.next();
                if (p.productItem.getId() == productId) iterator.remove();
            }
        }
    }

    /**
     * On API 24 and above, this removes lines whose product id matches. On older devices the loop
     * compares the line's uniqueId instead.
     */
    public void removeAdditionalById(int productId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            additionalItems.removeIf(e -> e.productItem.getId() == productId);
            Log.d("DBG", "removeAdditionalProductById: ");
        } else {
            for (Iterator<BasketItem> it = additionalItems.iterator(); it.hasNext(); ) {
                BasketItem p = it.next();
                if (p.getUniqueId() == productId) it.remove();
            }
        }
    }


    /**
     * A line counts as unavailable when the catalog lookup by its product id returns null. Returns
     * true if at least one line was dropped.
     */
    public boolean removeUnavailableItems() {
        List<Integer> idxs = new ArrayList<>();
        boolean isRemoved = false;
        for (int i = 0; i < items.size(); i++) {
            if (CatalogRepository.getRollById(items.get(i).getProductItem().getId()) == null) {
                idxs.add(i);
            }
        }
        // Remove from the end so earlier removals don't shift later indices
        for (int k = idxs.size() - 1; k >= 0; k--) {
            items.remove((int) idxs.get(k));
            isRemoved = true;
        }
        return isRemoved;
    }


    /**
     * Clears three kinds of match for the one number: main lines whose uniqueId equals it,
     * constructors whose temporary product id equals it, and then main lines whose product id
     * equals it.
     */
    public void removeItemsById(int productId) {
        if (items == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            items.removeIf(e -> e.getUniqueId() == productId);
        } else {
            for (Iterator<BasketItem> it = items.iterator(); it.hasNext(); ) {
                BasketItem p = it.next();
                if (p.getUniqueId() == productId) it.remove();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            constructors.removeIf(e -> e.getTempIdProduct() == productId);
        } else {
            for (Iterator<ConstructorItem> it = constructors.iterator(); it.hasNext(); ) {
                ConstructorItem constructorItem = it.next();
                if (constructorItem.getTempIdProduct() == productId) it.remove();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            items.removeIf(e -> e.productItem.getId() == productId);
        } else {
            for (Iterator<BasketItem> it = items.iterator(); it.hasNext(); ) {
                BasketItem p = it.next();
                if (p.productItem.getId() == productId) it.remove();
            }
        }
    }

    /**
     * This matches the product id. Only the first matching line changes, and a count of 0 removes
     * it.
     */
    public void updateAccessoryCount(int productId, int count) {
        for (int i = 0; i < accessories.size(); i++) {
            // The match is by product id only, not by modifiers, so when several lines share a
            // product only the first one changes.
            if (accessories.get(i).productItem.getId() == productId) {
                if (count == 0) {
                    accessories.remove(i);
                } else {
                    accessories.get(i).setCount(count);
                }
                break;
            }
        }
    }

    /**
     * Same rule as updateAccessoryCount: the first line with this product id takes the new count,
     * and a count of 0 removes it. The line's price text is left unchanged.
     */
    public void updateAdditionalCount(int productId, int count) {
        for (int i = 0; i < additionalItems.size(); i++) {
            if (additionalItems.get(i).productItem.getId() == productId) {
                if (count == 0) {
                    additionalItems.remove(i);
                } else {
                    additionalItems.get(i).setCount(count);
                }
                break;
            }
        }
    }


    /**
     * When a line with the same id and modifiers already exists, only its count grows. Its price
     * text and the minimal-count rule are left untouched.
     */
    public void addAccessory(ProductItem productItem, int count) {
        float totalAccessoryPrice = count * productItem.getPrice();

        BasketItem item = new BasketItem(productItem, count, AppUtils.formatPrice(totalAccessoryPrice));

        // One event is logged per unit before the merge check, so merged and new lines are
        // reported the same way.
        for (int i = 0; i < count; i++) {
            eventLogger.onProductAdded(productItem);
        }

        for (int i = 0; i < accessories.size(); i++) {
            if (accessories.get(i).productItem.getId() == productItem.getId() && accessories.get(i).hasSameModifiers(productItem.getSelectedModifiers())) {
                accessories.get(i).count += count;
                return;
            }
        }

        item.setModifiers(productItem.getSelectedModifiers());
        // A new line never starts below the product's minimal count. For example, count 1 with a
        // minimal count of 2 stores 2.
        item.setCount(Math.max(count, productItem.getMinimalCount()));

        // The stored text is the price of one unit with its modifiers, not multiplied by count.
        // For example, price 300 plus one modifier of count 2 at 50 gives formatPrice(400).
        float sum = productItem.getPrice();
        for (SimpleModifierItem modifier : item.getModifiers()) {
            sum += modifier.getCount() * modifier.getPrice();
        }
        item.setTotalPrice(AppUtils.formatPrice(sum));

        accessories.add(item);
    }

    /**
     * A chosen gift is kept as an accessory line.
     */
    public void addGift(ProductItem productItem, int count) {
        productItem.setProductType(ProductType.ACCESSORY);
        addAccessory(productItem, count);
    }

    public void setPromoCodeApplied(boolean promoCodeApplied) {
        this.promoCodeApplied = promoCodeApplied;
    }

    /**
     * Additional products merge by product id alone, and modifiers are ignored.
     */
    public void addAdditional(ProductItem productItem, int count) {
        float totalAdditionalPrice = count * productItem.getPrice();
        String totalPriceProduct = AppUtils.formatPrice(totalAdditionalPrice);
        Log.d("otf_basket", "totalPriceProduct: "+totalPriceProduct);
        BasketItem item = new BasketItem(productItem, count, totalPriceProduct);

        for (int i = 0; i < count; i++) {
            eventLogger.onAdditionalProductAdded(productItem);
        }

        int id = productItem.getId();

        Log.d("otf_basket", "В корзине добавок уже элементов: " + additionalItems.size() + ". Добавить надо "+"id: "+id);

        for (int i = 0; i < additionalItems.size(); i++) {
            ProductItem product = additionalItems.get(i).productItem;
            if (product.getId() == id) {
                Log.d("otf_basket", "Найден продукт в корзине с идентификатором: " + product.getId());
                additionalItems.get(i).count += count;
                // The merged line's text is recomputed from the new count times this call's price.
                // For example, an existing count of 2 plus 1 at 100 gives formatPrice(300).
                additionalItems.get(i).setTotalPrice(AppUtils.formatPrice(additionalItems.get(i).count * productItem.getPrice()));
                return;
            }
        }

        // The minimal count is applied only to a new line. Its price text was already computed
        // above from the requested count, before this clamp.
        item.setCount(Math.max(count, productItem.getMinimalCount()));
        additionalItems.add(item);

        Log.d("otf_basket", "В корзине дополнительных продуктов уже элементов: " + additionalItems.size());

    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void addAdditionalProduct(SimpleProductItem simpleProductItem, int count) {
        ProductItem productItem = new ProductItem(simpleProductItem);
        productItem.setProductType(ProductType.ADDITIONAL_PRODUCT);
        addAdditional(productItem, count);
    }


    public void setDeliveryTime(Long timestamp) {
        this.deliveryTime = timestamp;
    }

    /**
     * The same ConstructorItem reference is appended once per unit, with one event each. For
     * example, count 3 adds three list entries that share one object.
     */
    public void addConstructor(ConstructorItem item, int count) {
        for (int i = 0; i < count; i++) {
            getConstructors().add(item);
            eventLogger.onConstructorAdded(item);
        }
    }

    public void setFulfillmentType(DeliveryType byID) {
        this.fulfillmentType = byID;
    }

    /**
     * Merges only when both the product id and the selected modifiers match an existing line. The
     * merged line's price text is not recomputed.
     */
    public void addItem(ProductItem productItem, int count) {

        float totalItemPrice = count * productItem.getPrice();
        BasketItem item = new BasketItem(productItem, count, AppUtils.formatPrice(totalItemPrice));

        for (int i = 0; i < count; i++) {
            eventLogger.onProductAdded(productItem);
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).productItem.getId() == productItem.getId() && items.get(i).hasSameModifiers(productItem.getSelectedModifiers())) {
                items.get(i).count += count;
                return;
            }
        }

        // A random int serves as the line's identity for syncItems and removeItemsById. It is not
        // checked against the ids already in the list.
        item.setUniqueId(new Random().nextInt());
        item.setModifiers(productItem.getSelectedModifiers());
        item.setCount(Math.max(count, productItem.getMinimalCount()));
        float sum = productItem.getPrice();

        for (SimpleModifierItem modifier : item.getModifiers()) {
            sum += modifier.getCount() * modifier.getPrice();

        }
        item.setTotalPrice(AppUtils.formatPrice(sum));

        StringBuilder modBuilder = new StringBuilder();

        // Uses the same text format as the constructor lines, for example "Cheese\nBacon ×2\n".
        for (SimpleModifierItem mod : productItem.getSelectedModifiers()) {
            modBuilder.append(mod.getName());
            if (mod.getCount() > 1) {
                modBuilder.append(" ×").append(mod.getCount());
            }
            modBuilder.append("\n");
        }

        item.setModifiersText(modBuilder.toString());

        items.add(item);
    }

    public void setCutleryCount(int cutleryCount) {
        this.cutleryCount = cutleryCount;
    }

    public void addProduct(SimpleProductItem simpleProductItem, int count) {
        // Fails fast with a message instead of failing later inside the ProductItem constructor.
        Objects.requireNonNull(simpleProductItem, "Basket: add product == null");
        ProductItem productItem = new ProductItem(simpleProductItem);
        addItem(productItem, count);
    }


    /**
     * Also saves the point's stop list to Prefs, or null when the point is cleared, so the
     * Application must be registered in the service locator.
     */
    public void setSelectedPoint(PickupPoint pickupPoint) {
        this.selectedPoint = pickupPoint;
        Application app = ServiceLocator.get(Application.class);
        Prefs.setStoplist(pickupPoint != null ? pickupPoint.getStoplist() : null, app);
    }

    public void clear() {
        // Goes through the getters so that lists which are somehow null are created before clear
        // is called on them.
        getItems().clear();
        getAdditionalItems().clear();
        getAccessories().clear();
        getConstructors().clear();
        this.region = null;
        this.selectedPoint = null;
        this.promoCode = "";
        this.promoCodeApplied = false;
        this.total = 0;
        this.totalPriceDescription = "";
        this.deliveryPriceDescription = "";
        this.noDeliveryPrice = 0;
        this.cutleryCount = 1;
        // A fresh id means the next order goes out under a new session id. deliveryTime,
        // fulfillmentType, deliveryAddress, promotions and discountSum survive the reset.
        this.orderId = UUID.randomUUID().toString();
    }

    /**
     * Main lines are searched first, by product id. Only when none matches are constructors
     * searched, by temporary product id. In each list only the first match changes, and a count of
     * 0 removes it.
     */
    public void updateItemCount(int productId, int count) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).productItem.getId() == productId) {
                if (count == 0) {
                    items.remove(i);
                } else {
                    items.get(i).setCount(count);
                }
                return;
            }
        }
        for (int i = 0; i < constructors.size(); i++) {
            if (constructors.get(i).getTempIdProduct() == productId) {
                if (count == 0) {
                    constructors.remove(i);
                } else {
                    constructors.get(i).setCount(count);
                }
                return;
            }
        }
    }

    public List<BasketItem> getAccessories() {
        return accessories;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public List<BasketItem> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }

    /**
     * Accessories are sent as id and count only, with no modifiers.
     */
    public JSONArray toJsonAccessories() {
        JSONArray accessories = new JSONArray();
        for (int i = 0; i < this.accessories.size(); i++) {
            BasketItem item = this.accessories.get(i);
            JSONObject obj = new JSONObject();
            obj.put("id", item.productItem.getId());
            obj.put("count", item.count);
            accessories.add(obj);
        }
        return accessories;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public PickupPoint getSelectedPoint() {
        return selectedPoint;
    }

    public JSONArray toJsonAdditionalItems() {
        JSONArray additional = new JSONArray();
        for (int i = 0; i < additionalItems.size(); i++) {
            BasketItem item = additionalItems.get(i);
            JSONObject obj = new JSONObject();
            obj.put("id", item.productItem.getId());
            obj.put("count", item.count);
            additional.add(obj);
        }
        return additional;
    }

    /**
     * Copies each promotion product's price text onto the additional line with the same id. The
     * break exits only the current category, so a match in a later category overwrites an earlier
     * one.
     */
    public void setPromotions(List<AdditionalCategory> promotions) {
        this.promotions = (promotions == null) ? new ArrayList<>() : promotions;
        for (BasketItem additionalBasketItem : getAdditionalItems()) {

            for (AdditionalCategory category : this.promotions) {
                for (AdditionalProduct additionalProduct : category.getProductItems()) {
                    if (additionalProduct.getId() == additionalBasketItem.productItem.getId()) {
                        additionalBasketItem.setTotalPrice(additionalProduct.getPriceDescription());
                        break;
                    }
                }
            }
        }
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * Builds the order payload from the current state. The session id comes from getOrderId, which
     * creates it on first use.
     */
    public BasketRequest toOrderRequest() {
        BasketRequest basketRequest = new BasketRequest();
        basketRequest.setSessionId(getOrderId());
        // The delivery way id is the enum's ordinal, so reordering DeliveryType constants changes
        // what is sent.
        basketRequest.setDeliveryWayId(getFulfillmentType().ordinal());
        basketRequest.setDeliveryTimeTimestamp(getDeliveryTime());
        basketRequest.setName(Prefs.getName(ServiceLocator.get(Application.class)));
        basketRequest.setPhone(deviceId);

        // Region and address are included only for delivery. For pickup they are left unset even
        // when the basket holds them.
        if (getFulfillmentType() == DeliveryType.DELIVERY) {
            if (getRegion() != null) {
                basketRequest.setRegionId(getRegion().getId());
            }

            if (getDeliveryAddress() != null) {
                basketRequest.setStreet(getDeliveryAddress().getStreet());
                basketRequest.setHouse(getDeliveryAddress().getBuilding());
            }
        }

        // promoCode must not be null here. Its default is the empty string, which means no promo
        // code is sent.
        if (!promoCode.isEmpty()) {
            basketRequest.setPromoCode(promoCode);
        }

        List<BasketProduct> items = new ArrayList<>();
        for (BasketItem item : this.items) {
            items.add(new BasketProduct(item));
        }
        basketRequest.setProductItems(items);

        // The variable is reused for the additional lines. The main-line list was already handed
        // to the request above.
        items = new ArrayList<>();
        for (BasketItem item : getAdditionalItems()) {
            items.add(new BasketProduct(item));
        }
        basketRequest.setAdditionalProductItems(items);

        List<BasketConstructor> constructorItems = new ArrayList<>();
        for (ConstructorItem constructorItem : getConstructors()) {
            constructorItems.add(new BasketConstructor(constructorItem));
        }
        basketRequest.setConstructorItems(constructorItems);


        List<BasketProduct> accessories = (getAccessories() == null)
            ? null
            : new ArrayList<>();
        if (accessories != null) {
            for (BasketItem item : getAccessories()) {
                accessories.add(new BasketProduct(item));
            }
        }
        basketRequest.setAccessories(accessories);

        return basketRequest;
    }

    /**
     * Totals and texts are stored first. The additional categories then feed both setPromotions,
     * which refreshes prices, and syncAdditionalItems. syncItems iterates the product list
     * directly, so the response must not return it as null.
     */
    public void applyResponse(BasketResponse basketResponse) {
        total = basketResponse.getTotalPrice();
        totalPriceDescription = basketResponse.getTotalPriceDescription();
        deliveryPriceDescription = basketResponse.getDeliveryPriceDescription();
        noDeliveryPrice = basketResponse.getNoDeliveryPrice();
        discountSum = basketResponse.getDiscountSum();

        setPromotions(basketResponse.getAdditionalProductItems());
        syncItems(basketResponse.getProductItems());
        syncAdditionalItems(basketResponse.getAdditionalProductItems());
        syncAccessories(basketResponse.getAccessories());
    }

    /**
     * Each constructor becomes id (its temporary product id), constructor_id, count and
     * productItems. productItems lists only the selected cells, with each cell's id and count.
     */
    public JSONArray toJsonConstructors() {

        JSONArray constructors = new JSONArray();

        Log.d("otf_basket", "В конструкторе элементов: " + getConstructors().size());

        for (ConstructorItem constructorItem : getConstructors()) {
            JSONObject constructor = new JSONObject();

            constructor.put("id", constructorItem.getTempIdProduct());

            constructor.put("constructor_id", constructorItem.getId());

            constructor.put("count", constructorItem.getCount());

            JSONArray productItems = new JSONArray();

            for (Section category : constructorItem.getCategories()) {
                for (SectionCell mod : category.getProductItems()) {
                    if (mod.isSelected()) {

                        JSONObject modJson = new JSONObject();

                        modJson.put("id", mod.getId());

                        modJson.put("count", mod.getCountProduct());

                        productItems.add(modJson);

                        Log.d("otf_basket", "Добавлен продукт");
                    }
                }
            }

            constructor.put("productItems", productItems);

            constructors.add(constructor);
        }

        return constructors;
    }

    /**
     * The server list wins. Matched accessories take the server count, price text and persistent
     * flag. Unmatched ones are removed by product id, and server entries with no local count are
     * added.
     */
    public void syncAccessories(List<BasketProduct> productItems) {
        if (productItems == null) productItems = new ArrayList<>();
        if (this.accessories == null) this.accessories = new ArrayList<>();

        List<Integer> itemsToRemove = new ArrayList<>();
        for (BasketItem item : this.accessories) {
            boolean found = false;
            for (BasketProduct productItem : productItems) {
                if (item.productItem.getId() == productItem.getId()) {
                    item.setCount(productItem.getCount());
                    item.setTotalPrice(productItem.getPriceDescription());
                    item.setModified(productItem.isPersistent());

                    found = true;
                    break;
                }
            }
            // Collected first and removed after the loop, because removing inside the for-each
            // would throw ConcurrentModificationException.
            if (!found) itemsToRemove.add(item.productItem.getId());
        }
        for (int id : itemsToRemove) this.removeAccessoryById(id);

        for (BasketProduct productItem : productItems) {
            // An id is treated as absent when its local count is 0, so such entries are re-added
            // through addAccessory. That also logs one added event per unit and applies the
            // minimal count.
            if (getAccessoryCount(productItem.getId()) == 0) {
                ProductItem item = new ProductItem(productItem);
                item.setProductType(ProductType.ACCESSORY);
                addAccessory(item, productItem.getCount());
            }
        }
    }

    public List<ConstructorItem> getConstructors() {
        if(constructors == null) constructors = new ArrayList<>();
        return constructors;
    }

    /**
     * A null response empties the additional lines. Otherwise local lines missing from the
     * response are kept, and server products with a count of 0 are skipped.
     */
    public void syncAdditionalItems(List<AdditionalCategory> groupItems) {
        if (groupItems == null) {
            additionalItems = new ArrayList<>();
            return;
        }

        for (AdditionalCategory additionalCategory : groupItems) {
            for (AdditionalProduct product : additionalCategory.getProductItems()) {
                if (product.getCount() == 0) continue;

                boolean found = false;
                for (BasketItem item : additionalItems) {
                    if (product.getId() == item.getProductItem().getId()) {
                        found = true;
                        item.setCount(product.getCount());
                        item.setTotalPrice(product.getPriceDescription());
                        break;
                    }
                }
                if (!found) {
                    // Lines that are not found are added through addAdditional, which logs an
                    // event per unit and applies the product's minimal count.
                    addAdditional(new ProductItem(product), product.getCount());
                }
            }
        }
    }

    /**
     * Returns the count of the first line with this id, or 0 when there is none; syncAccessories
     * reads 0 as "not in the basket".
     */
    public int getAccessoryCount(int productId) {
        for (BasketItem productItem : this.accessories) {
            if (productItem.productItem.getId() == productId) return productItem.count;
        }
        return 0;
    }


    /**
     * Local lines are matched to server lines by uniqueId against the server's generated id, and
     * matched lines take over the server's count, price text, modifiers, persistent flag and
     * earlier price.
     */
    public void syncItems(List<BasketProduct> productItems) {

        List<Integer> itemsToRemove = new ArrayList<>();
        for (BasketItem item : this.items) {
            boolean found = false;
            for (BasketProduct productItem : productItems) {
                if (item.getUniqueId() != productItem.getGeneratedId()) continue;
                item.setCount(productItem.getCount());
                item.setTotalPrice(productItem.getPriceDescription());
                item.setModifiers(productItem.getModifiers());
                item.setModified(productItem.isPersistent());
                item.setBeforePrice(productItem.getBeforePrice());
                found = true;
                break;
            }
            // Unmatched lines are removed afterwards through removeItemsById with the product id.
            // That removes every main line of that product, plus any constructor whose temporary
            // id equals it.
            if (!found) itemsToRemove.add(item.getProductItem().getId());
        }
        for (int i : itemsToRemove) this.removeItemsById(i);

        for (BasketProduct productItem : productItems) {
            // A server line whose product has no local line is added through addItem. That gives
            // it a new random uniqueId and logs an event per unit.
            if (getItemCount(productItem.getId()) == 0) {
                ProductItem item;
                // A server line with no name is rebuilt from the catalog and marked persistent;
                // one whose id the catalog lacks is skipped, as removeUnavailableItems drops such
                // lines. A line that has a name is built from the server data itself.
                if (productItem.getName() == null || productItem.getName().isEmpty()) {
                    item = CatalogRepository.getRollById(productItem.getId());
                    if (item == null) continue;
                    item.setPersistent(true);
                } else {
                    item = new ProductItem(productItem);
                }
                addItem(item, productItem.getCount());
            }
        }
    }

    /**
     * Adds up the units of main, additional and constructor lines; accessories are not counted.
     * Constructor units come from each constructor's own count.
     */
    public int getTotalCount() {
        int count = 0;
        for (BasketItem item : this.items) count += item.count;
        for (BasketItem item : this.additionalItems) count += item.count;
        for (BasketItem item : this.buildItemsFromConstructors()) count += item.count;
        return count;
    }

    /**
     * The largest count among the main lines; 0 for none.
     */
    public int getMaxProductCount() {
        int max = 0;
        for (BasketItem item : this.items) max = Math.max(max, item.count);
        return max;
    }

    /**
     * Returns the count of the first main line with this product id, or 0 if none; syncItems reads
     * 0 as "absent".
     */
    public int getItemCount(int productId) {
        for (BasketItem productItem : this.items) {
            if (productItem.productItem.getId() == productId) return productItem.count;
        }
        return 0;
    }

    /**
     * Counts list entries, not units, and excludes accessories. A constructor added with count 3
     * contributes three entries here.
     */
    public int getTotalLineCount() {
        return items.size() + additionalItems.size() + getConstructors().size();
    }
}
