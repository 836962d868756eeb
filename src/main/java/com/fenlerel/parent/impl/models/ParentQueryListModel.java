/*
 * Wraps a list of ParentQueryModel entries as one Model object; the list is null until
 * setParentQueryModels is called.
 */
package com.fenlerel.parent.impl.models;

import java.util.List;

public class ParentQueryListModel extends Model {

    private List<ParentQueryModel> parentQueryModels;

    public List<ParentQueryModel> getParentQueryModels() {
        return parentQueryModels;
    }

    public void setParentQueryModels(List<ParentQueryModel> parentQueryModels) {
        this.parentQueryModels = parentQueryModels;
    }
}
