/*
 * Holds one attribute record as strings plus an int flag, all through plain accessors. It
 * implements Serializable, so every field travels with the object when serialized.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

public class CheckObjectAtrr implements Serializable {

    /**
     * Starts at 0 and stays 0 until setISMAINATTR is called.
     */
    private int ISMAINATTR = 0;

    public int getISMAINATTR() {
        return ISMAINATTR;
    }

    public void setISMAINATTR(int ISMAINATTR) {
        this.ISMAINATTR = ISMAINATTR;
    }

    /**
     * cnAttr/enAttr and the upper-case CNATTR/ENATTR are separate fields with their own accessors;
     * setting one pair leaves the other untouched.
     */
    private String cnAttr;// MJ 面积
    private String enAttr;// VOLUME   体积
    private String attrValue;// 100 平方米

    private String ID;
    /**
     * "01100500" 软土地基
     */


    private String CNATTR;
    private String ENATTR;

    public String getCnAttr() {
        return cnAttr;
    }

    public void setCnAttr(String cnAttr) {
        this.cnAttr = cnAttr;
    }

    public String getEnAttr() {
        return enAttr;
    }

    public void setEnAttr(String enAttr) {
        this.enAttr = enAttr;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCNATTR() {
        return CNATTR;
    }

    public void setCNATTR(String CNATTR) {
        this.CNATTR = CNATTR;
    }

    public String getENATTR() {
        return ENATTR;
    }

    public void setENATTR(String ENATTR) {
        this.ENATTR = ENATTR;
    }
}
