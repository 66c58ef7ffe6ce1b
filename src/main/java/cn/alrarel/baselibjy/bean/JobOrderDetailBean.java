/*
 * Holds one detail line of a job order, the element type of DisPatchGps's jobOrderDetail list.
 * Each value is a String behind a plain getter and setter, with no parsing, defaults or checks, so
 * unset fields read as null. It is Serializable and holds only Strings, so a DisPatchGps carrying
 * these lines can be serialized whole.
 */
package cn.alrarel.baselibjy.bean;

import java.io.Serializable;

public class JobOrderDetailBean implements Serializable{

    /**
     * These fields have no access modifier, so other classes in this package can read or change
     * them directly without the accessors.
     */
    String checkNum;
    String dischargeNum;
    String id;
    String lossNum;
    String packing;
    String productId;
    String productName;
    /**
     * Like the *Num fields and weight, the rate is kept as text, so comparing lossNum against it
     * means parsing both in the caller, and null or non-numeric text is not caught here.
     */
    String reasonableLossRate;
    String shippingNum;
    String unit2Name;
    String unitName;
    String weight;

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getDischargeNum() {
        return dischargeNum;
    }

    public void setDischargeNum(String dischargeNum) {
        this.dischargeNum = dischargeNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLossNum() {
        return lossNum;
    }

    public void setLossNum(String lossNum) {
        this.lossNum = lossNum;
    }

    public String getPacking() {
        return packing;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getReasonableLossRate() {
        return reasonableLossRate;
    }

    public void setReasonableLossRate(String reasonableLossRate) {
        this.reasonableLossRate = reasonableLossRate;
    }

    public String getShippingNum() {
        return shippingNum;
    }

    public void setShippingNum(String shippingNum) {
        this.shippingNum = shippingNum;
    }

    public String getUnit2Name() {
        return unit2Name;
    }

    public void setUnit2Name(String unit2Name) {
        this.unit2Name = unit2Name;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
