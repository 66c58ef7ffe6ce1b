/*
 * Carries two hour totals as strings through plain accessors; neither value is parsed or checked
 * here, so callers convert them before any arithmetic.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

public class StudyBean implements Serializable {
    private String totalHour;
    private String monthHour;

    public String getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(String totalHour) {
        this.totalHour = totalHour;
    }

    public String getMonthHour() {
        return monthHour;
    }

    public void setMonthHour(String monthHour) {
        this.monthHour = monthHour;
    }
}
