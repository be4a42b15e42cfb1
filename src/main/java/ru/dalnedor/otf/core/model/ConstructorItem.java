/*
 * Holds a constructor product made of sections (Section) that each contain cells (SectionCell),
 * read from JSON. It also carries two client-side values without @Expose: a count and a random
 * temporary id. clone builds new Section and SectionCell objects, so adding or removing cells in
 * the copy does not touch the original's lists. calculateTotalPrice walks the same section and
 * cell tree and adds the price of each selected cell according to its cell type.
 */
package ru.dalnedor.otf.core.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ConstructorItem implements Cloneable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("textStart")
    private String textStart;

    @Expose
    @SerializedName("textEnd")
    private String textEnd;

    @Expose
    @SerializedName("imgUrl")
    private String imgUrl;

    @Expose
    @SerializedName("categoryItems")
    private List<Section> categories;

    /**
     * Not exposed, so it is neither written to nor read from JSON; the constructor starts it at 1.
     */
    private int count;

    /**
     * Marks an instance apart from others that share the same id; nothing stops two instances from
     * drawing the same value.
     */
    private int tempIdProduct;

    public ConstructorItem() {
        id = -1;
        name = "";
        textStart = "";
        textEnd = "";
        imgUrl = "";
        count = 1;

        // nextInt(9999999) returns a value from 0 to 9999998.
        tempIdProduct = new Random().nextInt(9999999);

        // setCategories(null) stores an empty list, so getCategories starts non-null.
        setCategories(null);
    }

    @Override
    public ConstructorItem clone() {
        // The constructor sets count to 1 and draws a random temporary id. count is not copied
        // below, so every clone has count 1 whatever the source had.
        ConstructorItem result = new ConstructorItem();

        result.setId(getId());
        result.setName(getName());
        result.setTextStart(getTextStart());
        result.setTextEnd(getTextEnd());
        result.setImgUrl(getImgUrl());
        // Unlike the constructor, this uses the unbounded nextInt(), so a clone's temporary id can
        // be negative or above 9999998.
        result.setTempIdProduct(new Random().nextInt());
        result.setCategories(new ArrayList<Section>());

        // Each section copies only its id, name and required flag. Each cell copies id, name,
        // description, type, price and the click and multi-select flags; selection and product
        // count are not copied.
        for (Section section : getCategories()) {
            Section newSection = new Section();
            newSection.setId(section.getId());
            newSection.setName(section.getName());
            newSection.setRequired(section.isRequired());
            newSection.setProductItems(new ArrayList<SectionCell>());

            for (SectionCell cellSimple : section.getProductItems()) {
                SectionCell newCellSimple = new SectionCell();
                newCellSimple.setId(cellSimple.getId());
                newCellSimple.setName(cellSimple.getName());
                newCellSimple.setDescription(cellSimple.getDescription());
                newCellSimple.setCellType(cellSimple.getCellType());
                newCellSimple.setPrice(cellSimple.getPrice());
                newCellSimple.setClickableCell(cellSimple.isClickableCell());
                newCellSimple.setMultipleSelect(cellSimple.isMultipleSelect());
                newCellSimple.setMultipleValues(cellSimple.isMultipleValues());
                newCellSimple.setParentSection(cellSimple.getParentSection());
                newSection.getProductItems().add(newCellSimple);
            }

            result.getCategories().add(newSection);
        }

        return result;
    }

    /**
     * Расчитываем общую стоимость конструктора
     *
     * @return int Общая стоимость
     */
    public int calculateTotalPrice() {
        // Unselected cells add nothing. Types 1 and 2 add the price once, type 3 adds price times
        // getCountProduct(), and any other type adds nothing. For example, a selected type-2 cell
        // at 100 and a selected type-3 cell at 50 with count 3 give 100 + 150 = 250. Empty
        // categories give 0.
        int result = 0;

        for (Section category : getCategories()) {
            for (SectionCell productItem : category.getProductItems()) {
                if (!productItem.isSelected()) continue;
                switch (productItem.getCellType()) {
                    case 1:
                    case 2:
                        result += productItem.getPrice();
                        break;
                    case 3:
                        result += (productItem.getPrice() * productItem.getCountProduct());
                        break;
                }
            }
        }

        return result;
    }


    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public List<Section> getCategories() {
        // Lazily replaces a null list with an empty one, for example after Gson sets the field to
        // null.
        if (categories == null)
            categories = new ArrayList<>();
        return categories;
    }

    public int getTempIdProduct() {
        return tempIdProduct;
    }

    public String getTextEnd() {
        return textEnd;
    }

    public String getTextStart() {
        return textStart;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategories(List<Section> categories) {
        // A null argument becomes an empty list; a non-null list is stored without a copy.
        this.categories = categories != null ? categories : new ArrayList<Section>();
    }

    @Override
    public String toString() {
        return "ConstructorItem{" +
                "id=" + id +
                ", tempIdProduct=" + tempIdProduct +
                ", name='" + name + '\'' +
                ", textStart='" + textStart + '\'' +
                ", textEnd='" + textEnd + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", count=" + count +
                '}';
    }

    public void setTempIdProduct(int tempIdProduct) {
        this.tempIdProduct = tempIdProduct;
    }

    public void setTextEnd(String textEnd) {
        this.textEnd = textEnd;
    }

    public void setTextStart(String textStart) {
        this.textStart = textStart;
    }
}
