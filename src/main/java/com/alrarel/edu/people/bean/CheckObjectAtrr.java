/*
 * Serializable holder for one attribute of a checked object: an ID, two pairs of attribute-name
 * fields (upper-case and camel-case spelling), an attribute value and a main-attribute flag. It
 * has getters and setters only. The upper-case and camel-case pairs are separate fields, so
 * setting one pair never changes the other.
 */
package com.alrarel.edu.people.bean;

import java.io.Serializable;

public class CheckObjectAtrr implements Serializable {
    private String ID;
    private String CNATTR;
    private String ENATTR;
    /**
     * Defaults to 0. setISMAINATTR accepts any int, and no range is enforced.
     */
    private int ISMAINATTR =0 ;//是否为主属性
    /**
     * These fields are independent of CNATTR/ENATTR, and each has its own accessor pair.
     */
    private String cnAttr;
    private String enAttr;
    private String attrValue;

    public int getISMAINATTR() {
        return ISMAINATTR;
    }

    public void setISMAINATTR(int ISMAINATTR) {
        this.ISMAINATTR = ISMAINATTR;
    }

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
