/*
 * Serializable holder for task counts for the current and previous month and a flag named
 * isHavaStandardImg about a standard image, all kept as strings behind plain getters and setters,
 * so callers must parse the counts themselves.
 */
package com.alrarel.edu.people.bean;

import java.io.Serializable;

public class TaskNumberBean implements Serializable {

    private String currMonthCount;

    private String lastMonthCount;

    private String isHavaStandardImg;

    public String getCurrMonthCount() {
        return currMonthCount;
    }

    public void setCurrMonthCount(String currMonthCount) {
        this.currMonthCount = currMonthCount;
    }

    public String getLastMonthCount() {
        return lastMonthCount;
    }

    public void setLastMonthCount(String lastMonthCount) {
        this.lastMonthCount = lastMonthCount;
    }

    public String getIsHavaStandardImg() {
        return isHavaStandardImg;
    }

    public void setIsHavaStandardImg(String isHavaStandardImg) {
        this.isHavaStandardImg = isHavaStandardImg;
    }
}
