/*
 * Wraps a list of ClassCoordinatorsModel entries behind one getter and setter, storing the
 * caller's list reference as is.
 */
package com.fenlerel.parent.impl.models;

import java.util.ArrayList;

public class ClassCoordinatorsListModel extends Model {

    //ClassCoOrdinators related fields

    private ArrayList<ClassCoordinatorsModel> classCoordinatorsModels;

    public ArrayList<ClassCoordinatorsModel> getClassCoordinatorsModels() {
        return classCoordinatorsModels;
    }

    public void setClassCoordinatorsModels(ArrayList<ClassCoordinatorsModel> classCoordinatorsModels) {
        this.classCoordinatorsModels = classCoordinatorsModels;
    }
}
