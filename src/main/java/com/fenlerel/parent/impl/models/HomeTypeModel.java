/*
 * Holds one residence type as its parser sets it; id starts at 0, and name and code start at null.
 */
package com.fenlerel.parent.impl.models;

/**
 * One residence type the parent can pick for the home address form.
 */
public class HomeTypeModel {
    private int id;
    private String name;
    private String code;
    /**
     * selected starts false, and each instance keeps its own flag; setting it on one type leaves
     * every other type unchanged.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
