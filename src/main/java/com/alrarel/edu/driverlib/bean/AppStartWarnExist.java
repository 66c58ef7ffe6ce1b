/*
 * Holds a boolean flag alongside an AppStartWarn value. Each setter stores its value on its own,
 * so the flag is not kept in step with whether the value is null.
 */
package com.alrarel.edu.driverlib.bean;

public class AppStartWarnExist {
    boolean isExist;
    AppStartWarn appStartWarn;

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public AppStartWarn getAppStartWarn() {
        return appStartWarn;
    }

    public void setAppStartWarn(AppStartWarn appStartWarn) {
        this.appStartWarn = appStartWarn;
    }
}
