/*
 * Holds one training record: duration, person-info id, period and qualified time, all as Strings
 * with plain getters and setters. MonthlyTrainInfo uses it for both its offline and online lists,
 * so an instance can stand for an entry of either kind.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

public class OnLineTrain implements Serializable {
    String duration;//学时
    String peopleInfoId;
    String period; //周期
    String qualifiedTime; //达标时间

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPeopleInfoId() {
        return peopleInfoId;
    }

    public void setPeopleInfoId(String peopleInfoId) {
        this.peopleInfoId = peopleInfoId;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getQualifiedTime() {
        return qualifiedTime;
    }

    public void setQualifiedTime(String qualifiedTime) {
        this.qualifiedTime = qualifiedTime;
    }
}
