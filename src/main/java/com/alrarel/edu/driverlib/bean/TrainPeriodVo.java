/*
 * Holds five string values through plain accessors, with no parsing or checks, so numeric totals
 * must be converted by callers. Field names mix upper case and camel case, and each accessor
 * follows its field's exact spelling, so renaming a field means renaming both of its accessors.
 */
package com.alrarel.edu.driverlib.bean;

public class TrainPeriodVo {
    private String TOTALCLASSHOUR;
    private String TYPENAME;
    private String libName;
    private String online;
    private String offLine;

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOffLine() {
        return offLine;
    }

    public void setOffLine(String offLine) {
        this.offLine = offLine;
    }

    public String getTOTALCLASSHOUR() {
        return TOTALCLASSHOUR;
    }

    public void setTOTALCLASSHOUR(String TOTALCLASSHOUR) {
        this.TOTALCLASSHOUR = TOTALCLASSHOUR;
    }

    public String getTYPENAME() {
        return TYPENAME;
    }

    public void setTYPENAME(String TYPENAME) {
        this.TYPENAME = TYPENAME;
    }
}
