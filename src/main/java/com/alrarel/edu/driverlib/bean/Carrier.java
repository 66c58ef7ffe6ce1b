/*
 * A carrier choice for registration: a numeric id and a company name. It is Serializable so it can
 * be passed in an Intent extra.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

/**
 * 中石化注册时选择的运输单位
 */
public class Carrier implements Serializable {
    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int id;
    private String agencyName;//运输单位(企业)名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }
}
