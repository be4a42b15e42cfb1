/*
 * Holds three ints that classify a catalog row, set through the constructor or the setters. Only
 * type and position can be read back, because parentId has no getter.
 */
package ru.dalnedor.otf.core.model;

/**
 * One row of the catalog list: its row type (1 category, 2 product, 3 spacer, 4 constructor,
 * 5 product shown as a button), the id of its category and the index of that category among the
 * shown ones.
 */
public class BaseItem {

    /**
     * transient makes Java serialisation and Gson's default settings skip these fields, so they
     * never go into JSON and stay 0 after parsing until code sets them.
     */
    private transient int type;
    private transient int parentId;
    private transient int position;

    public BaseItem() {
    }

    public BaseItem(int type, int parentId, int position) {
        this.type = type;
        this.parentId = parentId;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
