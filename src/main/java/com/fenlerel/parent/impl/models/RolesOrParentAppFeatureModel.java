package com.fenlerel.parent.impl.models;

import java.io.Serializable;

/**
 * A role of the student, or the app feature set that decides the dashboard layout.
 */
public class RolesOrParentAppFeatureModel implements Serializable {
    private int id;
    private String name;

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
}
