/*
 * Holds a name and a language string, and implements Serializable so it can go through Java
 * serialization.
 */
package com.fenlerel.parent.impl.models;

import java.io.Serializable;

public class LocalModel extends Model implements Serializable {
    private String Name;
    /**
     * Unlike Name, the field is lowercase, and its accessors are getLang/setLang.
     */
    private String lang;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
