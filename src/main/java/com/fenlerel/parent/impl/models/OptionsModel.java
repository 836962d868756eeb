/*
 * Holds one option's label, id and flags; the strings stay null and the booleans false until their
 * setters run.
 */
package com.fenlerel.parent.impl.models;

/**
 * One answer option of a quiz question and whether the student checked it.
 */
public class OptionsModel {
    private String name;
    private String id;
    private boolean value;
    private String values;
    /**
     * checked is read back through isChecked; setting it on one option does not change any other
     * option of the question.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
