/*
 * Serializable study-note record with eight String fields. Each field is bound through fastjson's
 * @JSONField to the upper-case JSON key of the same name, so fastjson reads and writes exactly
 * those keys. Dates, statuses and the row and column values stay raw text, and nothing here parses
 * them. The fields are package-private, so same-package classes can reach them without the
 * accessors.
 */
package com.alrarel.edu.people.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class StudyNote implements Serializable {
    @JSONField(name = "ID")
    String ID;

    @JSONField(name = "STATUS")
    String STATUS;

    @JSONField(name = "READSTATUS")
    String READSTATUS;

    /**
     * Stored as received. No date format is checked.
     */
    @JSONField(name = "CREATEDATE")
    String CREATEDATE;

    @JSONField(name = "TITLE")
    String TITLE;

    @JSONField(name = "CONFIRMDATE")
    String CONFIRMDATE;

    /**
     * TEMPCOLUMN and TEMPROWNUMBER are Strings here, while LearnTask holds the same-named values
     * as ints, so moving them between the two classes needs parsing.
     */
    @JSONField(name = "TEMPCOLUMN")
    String TEMPCOLUMN;

    @JSONField(name = "TEMPROWNUMBER")
    String TEMPROWNUMBER;

    public String getCONFIRMDATE() {
        return CONFIRMDATE;
    }

    public void setCONFIRMDATE(String CONFIRMDATE) {
        this.CONFIRMDATE = CONFIRMDATE;
    }

    public String getCREATEDATE() {
        return CREATEDATE;
    }

    public void setCREATEDATE(String CREATEDATE) {
        this.CREATEDATE = CREATEDATE;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getREADSTATUS() {
        return READSTATUS;
    }

    public void setREADSTATUS(String READSTATUS) {
        this.READSTATUS = READSTATUS;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTEMPCOLUMN() {
        return TEMPCOLUMN;
    }

    public void setTEMPCOLUMN(String TEMPCOLUMN) {
        this.TEMPCOLUMN = TEMPCOLUMN;
    }

    public String getTEMPROWNUMBER() {
        return TEMPROWNUMBER;
    }

    public void setTEMPROWNUMBER(String TEMPROWNUMBER) {
        this.TEMPROWNUMBER = TEMPROWNUMBER;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }
}
