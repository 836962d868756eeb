/*
 * Wraps a list of ParentComplimentsModel entries so they travel as one Model object.
 */
package com.fenlerel.parent.impl.models;

import java.util.List;

public class ParentComplimentsListModel extends Model {
    private List<ParentComplimentsModel> parentComplimentsModels;

    public List<ParentComplimentsModel> getParentComplimentsModels() {
        return parentComplimentsModels;
    }

    /**
     * Stores the caller's list reference directly, so later changes by the caller show through the
     * getter.
     */
    public void setParentComplimentsModels(List<ParentComplimentsModel> parentComplimentsModels) {
        this.parentComplimentsModels = parentComplimentsModels;
    }
}
