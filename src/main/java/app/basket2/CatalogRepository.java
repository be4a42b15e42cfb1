/*
 * Keeps the app's catalog data (constructors, sections, modifiers, pickup points, orders,
 * products, regions, promotions, notifications) in static fields shared by the whole process and
 * read through static getters. Setters store the given list by reference, and some also do related
 * work. Every list getter replaces a null field with a new empty mutable list, so callers can
 * iterate without null checks. Id lookups scan linearly and return the first match or null.
 * buildDisplayList flattens the visible sections into one ordered list of typed BaseItem rows and
 * writes display metadata onto the stored catalog objects as it goes.
 */
package app.basket2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.di.ServiceLocator;
import app.model.PickupPoint;
import app.model.PreviewNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ru.dalnedor.otf.App;
import ru.dalnedor.otf.core.model.Address;
import ru.dalnedor.otf.core.model.BaseItem;
import ru.dalnedor.otf.core.model.Category;
import ru.dalnedor.otf.core.model.ConstructorItem;
import ru.dalnedor.otf.core.model.ConstructorSimple;
import ru.dalnedor.otf.core.model.ModGroupItem;
import ru.dalnedor.otf.core.model.ModItem;
import ru.dalnedor.otf.core.model.Order;
import ru.dalnedor.otf.core.model.ProductItem;
import ru.dalnedor.otf.core.model.Promotion;
import ru.dalnedor.otf.core.model.Region;
import ru.dalnedor.otf.core.model.Section;
import ru.dalnedor.otf.core.model.SectionCell;

import app.prefs.Prefs;

 public class CatalogRepository {

    public static String logTag = "OTF_Repository";
    public static boolean isLoaded = false;

    /**
     * These fields hold shared state for the whole process and stay null until a setter or getter
     * runs; a getter later turns a null stored by a setter into an empty list.
     */
    private static List<ConstructorItem> constructors;
    private static List<Category> sections;
    private static List<ModGroupItem> ingredients;
    private static List<ModItem> modifiers;
    private static List<PickupPoint> pickupPoints;
    private static List<Order> orders;
    private static List<ProductItem> rolls;
    private static List<Region> regions;
    private static List<Promotion> promotions;
    private static List<PreviewNotify> notifications;

    /**
     * A null argument becomes an empty list. Otherwise each SectionCell gets a back-reference to
     * its Section, so cells in the stored list can reach their parent section. A constructor whose
     * getCategories() returns null, or a section with null product items, throws
     * NullPointerException here.
     */
    public static void setConstructors(List<ConstructorItem> items) {
        constructors = items;
        if (constructors == null) {
            constructors = new ArrayList<ConstructorItem>();
        } else {
            // link every product cell to the section it belongs to
            for (ConstructorItem constructor : constructors) {
                List<Section> cats = constructor.getCategories();

                for (Section section : cats) {
                    for(SectionCell item : section.getProductItems()) {
                        item.setParentSection(section);
                    }
                }
            }
        }
    }

    public static void setSections(List<Category> sects) {
        sections = sects;
        if (sections == null) {
            sections = new ArrayList<Category>();
        }
    }

    /**
     * Unlike setSections and setPromotions, this keeps null as given; getIngredients normalizes it
     * on first read. The same holds for modifiers, notifications, orders, rolls and regions.
     */
    public static void setIngredients(List<ModGroupItem> ingr) {
        ingredients = ingr;
    }
    public static void setModifiers(List<ModItem> mods) {
        modifiers = mods;
    }
    public static void setNotifications(List<PreviewNotify> adr) {
        notifications = adr;
    }
    public static void setOrders(List<Order> gr) {orders = gr;}
    public static void setPickupPoints(List<PickupPoint> ord) {
        pickupPoints = ord;
        // getPickupPoints turns null into an empty list first. Exactly one pickup point is selected in
        // the settings automatically; zero or several leave the selection unchanged.
        if (getPickupPoints().size() == 1)
            App.instance.getBasket().setSelectedPoint(getPickupPoints().get(0));
    }
    public static void setRolls(List<ProductItem> roll) {
        rolls = roll;
    }
    public static void setRegions(List<Region> ex) {
        regions = ex;
    }
    public static void setPromotions(List<Promotion> cats) {
        promotions = cats;
        if (promotions == null)
            promotions = new ArrayList<Promotion>();
    }

    /**
     * Linear scan in list order, so the first constructor with a matching id wins. Returns null
     * when none matches, and logs a debug line on every call.
     */
    public static ConstructorItem getConstructorById(int id) {
        Log.d(logTag, "begin getConstructorById");
        for (ConstructorItem constructor: getConstructors()) {
            if (constructor.getId() == id) return constructor;
        }
        return null;
    }

    public static List<ConstructorItem> getConstructors() {
        Log.d(logTag, "begin getConstructorsList");
        if (constructors == null) constructors = new ArrayList<ConstructorItem>();
        return constructors;
    }

    /**
     * Concatenates the products of the visible sections in section order. A product listed in two
     * visible sections appears twice.
     */
    public static List<ProductItem> getVisibleProducts() {
        List<Category> visible = getVisibleSections();
        List<ProductItem> result = new ArrayList<>();
        for (Category category : visible) {
            result.addAll(category.getProductItems());
        }
        return result;
    }

    /**
     * Builds a new list, in the stored order, of the sections whose isDisplayedOnMainScreen is
     * true. The stored list is not changed.
     */
    public static List<Category> getVisibleSections() {
        List<Category> result = new ArrayList<>();
        List<Category> all = getSections();
        for (int i=0; i<all.size(); i++) {
            Category category = all.get(i);
            if (category.isDisplayedOnMainScreen())
                result.add(category);
        }
        return result;
    }

    public static List<Category> getSections() {
        if (sections == null) sections = new ArrayList<Category>();
        return sections;
    }

    public static ModGroupItem getIngredientById(int id) {
        for (ModGroupItem ingredient: getIngredients()) {
            if (ingredient.getId() == id) return ingredient;
        }
        return null;
    }
    public static List<ModGroupItem> getIngredients() {
        if (ingredients == null) ingredients = new ArrayList<ModGroupItem>();
        return ingredients;
    }
    public static List<ModItem> getModifiers() {
        if (modifiers == null) modifiers = new ArrayList<ModItem>();
        return modifiers;
    }
    /**
     * The labelled block lets the match exit both the inner loop and the block, so each modifier
     * is added at most once. For example, groups [3, 7, 3] with id 3 yields one entry.
     * Integer.equals compares by value, and a null ingredientId never matches. The result holds
     * what modItem.clone() returns, not the stored instances.
     */
    public static List<ModItem> getModifiersByIngredient(Integer ingredientId) {
        List<ModItem> modifiers = getModifiers();
        List<ModItem> result = new ArrayList<>();
        for (ModItem modItem : modifiers) {
            compare:
            {
                for (Integer i : modItem.getGroups()) {
                    if (i.equals(ingredientId)) {
                        result.add(modItem.clone());
                        break compare;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stream version of the same first-match-or-null lookup over the orders list.
     */
    public static Order getOrderById(int id) {
        return getOrders().stream()
                .filter(order -> order.getId() == id)
                .findFirst()
                .orElse(null);
    }

    public static List<Order> getOrders() {
        if (orders == null) orders = new ArrayList<Order>();
        return orders;
    }
    public static PickupPoint getPickupPointById(int id) {
        return getPickupPoints().stream()
                .filter(point -> point.getId() == id)
                .findFirst()
                .orElse(null);
    }

    public static List<PickupPoint> getPickupPoints() {
        if (pickupPoints == null) pickupPoints = new ArrayList<PickupPoint>();
        return pickupPoints;
    }

    /**
     * Searches the products nested inside sections, not the separate list behind getRolls and
     * getRollById, so the two lookups can disagree. Sections are checked in stored order.
     */
    public static ProductItem findRollInSections(int id) {
        List<Category> allCategories = getSections();
        for (Category category : allCategories) {
            for (ProductItem roll : category.getProductItems()) {
                if (roll.getId() == id)
                    return roll;
            }
        }
        return null;
    }

    public static ProductItem getRollById(int id) {
        return getRolls().stream()
                .filter(roll -> roll.getId() == id)
                .findFirst()
                .orElse(null);
    }

    public static List<ProductItem> getRolls() {
        if (rolls == null) rolls = new ArrayList<ProductItem>();
        return rolls;
    }

    public static List<Region> getRegions() {
        if (regions == null) regions = new ArrayList<Region>();
        return regions;
    }

    public static Address getSelectedAddress(Context cntx) {
        // Prefers the first address marked selected, then the first address at all; null only when
        // the list is empty.
        List<Address> addresses = Prefs.getAddresses(cntx);
        Optional<Address> selectedAddress = addresses.stream()
                .filter(Address::isSelected)
                .findFirst();
            Address selected;
            if (selectedAddress.isPresent())
                selected = selectedAddress.get();
            else if (!addresses.isEmpty())
                selected = addresses.get(0);
            else selected = null;
            return selected;
    }

    public static Promotion getPromotionById(int id) {
        for (Promotion promotion: getPromotions()) {
            if (promotion.getId() == id) return promotion;
        }
        return null;
    }

    public static List<Promotion> getPromotions() {
        if (promotions == null) promotions = new ArrayList<Promotion>();

        return promotions;
    }

    /**
     * For each visible section it emits, in this order: the section row, its constructor rows, its
     * product rows, then a spacer BaseItem. Position is the index among visible sections only. For
     * example, with sections [A hidden, B shown, C shown], B's rows get position 0 and C's get 1.
     * The setters mutate the stored Category, ConstructorSimple and ProductItem objects
     * themselves, so repeated calls overwrite these values.
     */
    public static List<BaseItem> buildDisplayList() {

        // Filtering visible categories

        List<BaseItem> sects = new ArrayList<>();
        Application app = ServiceLocator.get(Application.class);
        List<String> stopList = Prefs.getStopList(app);
        List<Category> visibleCats = getSections().stream()
                .filter(Category::isDisplayedOnMainScreen)
                .collect(Collectors.toList());
        for (int i=0; i<visibleCats.size(); i++) {
            Category cat = visibleCats.get(i);

            cat.setType(1);
            cat.setParentId(cat.getId());
            cat.setPosition(i);
            sects.add(cat);
            // constructor items
            List<ConstructorSimple> ct = cat.getConstructorItems();
            for (ConstructorSimple c : ct) {
                c.setType(4);
                c.setPosition(i);
                sects.add(c);
            }
            // product items, except those in the stop list
            for (ProductItem productItem : cat.getProductItems()) {
                // Products flagged isShowAsButton get a different type code from regular products.
                // Type, parent and position are set even on stop-listed products, which are then
                // left out of the list.
                productItem.setType(productItem.isShowAsButton() ? 5 : 2);
                productItem.setParentId(cat.getId());
                productItem.setPosition(i);
                // The stop list holds ids as strings, so the comparison uses the string form of
                // the id. For example, id 42 matches the entry "42".
                if (!stopList.contains(String.valueOf(productItem.getId())))
                    sects.add(productItem);
            }
            // Closes each section's group with a spacer row that carries the same section id and
            // position.
            BaseItem additionalSpace = new BaseItem(3, cat.getId(), i);
            sects.add(additionalSpace);
        }
        return sects;
    }
 }
