/*
 * Holds one record with upper-case field names and matching getters and setters, plus a list of
 * file address strings. There is no logic: each value, including the dates and STATUS, is kept as
 * a String and passed through unchanged. The fields have package access, so code in the same
 * package can read or write them without going through the accessors.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;
import java.util.List;

public class StudyNoteDetail implements Serializable {
    /**
     * setFILEURLS stores the given list reference and getFILEURLS returns that same list, so
     * changes through either side are shared; it stays null until set.
     */
    List<String> FILEURLS;

    /**
     * This field, CREATEDATE and LASTUPDATEDATE are plain strings with no parsing, so any ordering
     * or comparison depends on the format the caller supplies.
     */
    String CONFIRMDATE;
    String CREATEPERSON;
    String STATUS;
    String ATTACHTYPE;
    String CARRIERSID;
    String ID;
    String CREATEDATE;
    String LASTUPDATEDATE;
    String LASTUPDATEPERSON;
    String TITLE;
    /**
     * A string, not a boolean, so any test of this flag must compare text values.
     */
    String IFRESTREAD;
    String LINKURL;
    String REMARK;

    public String getCONFIRMDATE() {
        return CONFIRMDATE;
    }

    public void setCONFIRMDATE(String CONFIRMDATE) {
        this.CONFIRMDATE = CONFIRMDATE;
    }

    public List<String> getFILEURLS() {
        return FILEURLS;
    }

    public void setFILEURLS(List<String> FILEURLS) {
        this.FILEURLS = FILEURLS;
    }

    public String getATTACHTYPE() {
        return ATTACHTYPE;
    }

    public void setATTACHTYPE(String ATTACHTYPE) {
        this.ATTACHTYPE = ATTACHTYPE;
    }

    public String getCARRIERSID() {
        return CARRIERSID;
    }

    public void setCARRIERSID(String CARRIERSID) {
        this.CARRIERSID = CARRIERSID;
    }

    public String getCREATEDATE() {
        return CREATEDATE;
    }

    public void setCREATEDATE(String CREATEDATE) {
        this.CREATEDATE = CREATEDATE;
    }

    public String getCREATEPERSON() {
        return CREATEPERSON;
    }

    public void setCREATEPERSON(String CREATEPERSON) {
        this.CREATEPERSON = CREATEPERSON;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIFRESTREAD() {
        return IFRESTREAD;
    }

    public void setIFRESTREAD(String IFRESTREAD) {
        this.IFRESTREAD = IFRESTREAD;
    }

    public String getLASTUPDATEDATE() {
        return LASTUPDATEDATE;
    }

    public void setLASTUPDATEDATE(String LASTUPDATEDATE) {
        this.LASTUPDATEDATE = LASTUPDATEDATE;
    }

    public String getLASTUPDATEPERSON() {
        return LASTUPDATEPERSON;
    }

    public void setLASTUPDATEPERSON(String LASTUPDATEPERSON) {
        this.LASTUPDATEPERSON = LASTUPDATEPERSON;
    }

    public String getLINKURL() {
        return LINKURL;
    }

    public void setLINKURL(String LINKURL) {
        this.LINKURL = LINKURL;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
