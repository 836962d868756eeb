/*
 * Pairs a topic's string Name with its string Id; both are null until set.
 */
package com.fenlerel.parent.impl.models;

public class TopicsModel extends Model {

    private String Name;
    private String Id;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
