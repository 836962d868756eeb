/*
 * Carries two independent flags, updateApp and forceUpdateApp, each false until set; nothing here
 * ties one to the other, so they may be true or false in any combination.
 */
package com.fenlerel.parent.impl.models;

public class UpdateAppModel extends Model {

    private boolean updateApp;

    public boolean isUpdateApp() {
        return updateApp;
    }

    public void setUpdateApp(boolean updateApp) {
        this.updateApp = updateApp;
    }

    public boolean isForceUpdateApp() {
        return forceUpdateApp;
    }

    public void setForceUpdateApp(boolean forceUpdateApp) {
        this.forceUpdateApp = forceUpdateApp;
    }

    private boolean forceUpdateApp;

}
