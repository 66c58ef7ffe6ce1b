/*
 * Groups one month's training into an offline list and an online list, both holding OnLineTrain
 * entries, plus three total-hour Strings. The totals are stored as given, not computed from the
 * lists, so they can disagree with the entries' durations if only one side is changed. Everything
 * is plain getter and setter storage.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;
import java.util.List;

public class MonthlyTrainInfo implements Serializable {
    /**
     * Both lists share the element type OnLineTrain, so only the field a list sits in tells
     * offline entries from online ones.
     */
    List<OnLineTrain> offLineTrainList;
    List<OnLineTrain> onLineTrainList;
    String totalHour; //沉浸时长 /学时
    String totalHourOnLine; //多媒体时间 /学时
    String totalHourOffLine; //现场培训时间 /学时
    public List<OnLineTrain> getOffLineTrainList() {
        return offLineTrainList;
    }

    public void setOffLineTrainList(List<OnLineTrain> offLineTrainList) {
        this.offLineTrainList = offLineTrainList;
    }

    public List<OnLineTrain> getOnLineTrainList() {
        return onLineTrainList;
    }

    public void setOnLineTrainList(List<OnLineTrain> onLineTrainList) {
        this.onLineTrainList = onLineTrainList;
    }

    public String getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(String totalHour) {
        this.totalHour = totalHour;
    }

    public String getTotalHourOnLine() {
        return totalHourOnLine;
    }

    public void setTotalHourOnLine(String totalHourOnLine) {
        this.totalHourOnLine = totalHourOnLine;
    }

    public String getTotalHourOffLine() {
        return totalHourOffLine;
    }

    public void setTotalHourOffLine(String totalHourOffLine) {
        this.totalHourOffLine = totalHourOffLine;
    }
}
