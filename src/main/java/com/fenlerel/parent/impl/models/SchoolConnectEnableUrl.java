/*
 * Carries one flag, schoolConnectEnabled, which reads false until setSchoolConnectEnabled(true) is
 * called, because boolean fields default to false.
 */
package com.fenlerel.parent.impl.models;

public class SchoolConnectEnableUrl extends Model {

    private boolean schoolConnectEnabled;


    public boolean isSchoolConnectEnabled() {
        return schoolConnectEnabled;
    }

    public void setSchoolConnectEnabled(boolean schoolConnectEnabled) {
        this.schoolConnectEnabled = schoolConnectEnabled;
    }
}
