/*
 * Holds one search hit: an address with its alias and area, and the agency it belongs to. Being
 * Serializable, it can be put into an Intent or Bundle as an extra.
 */
package cn.alrarel.baselibjy.bean;

import java.io.Serializable;

/**
 * 搜索结果
 */
public class SearchBean implements Serializable {
    /**
     * Both ids are ints here, while JyUser keeps agencyId as a String, so comparing the two needs
     * a conversion.
     */
    private int id;
    private int agencyId;
    private String agencyName;
    private String area;
    private String address;
    private String addressAlias;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressAlias() {
        return addressAlias;
    }

    public void setAddressAlias(String addressAlias) {
        this.addressAlias = addressAlias;
    }
}
