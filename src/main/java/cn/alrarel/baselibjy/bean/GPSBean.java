/*
 * Carries one position reading as four String fields and an int hasGps flag, read and written
 * through plain accessors that do no parsing or checking.
 */
package cn.alrarel.baselibjy.bean;

import java.io.Serializable;

public class GPSBean  implements Serializable {
    private String rECEIVETIME;
    private String vELOCITY;
    private String lATITUDE;
    private String lONGITUDE;
    /**
     * Package-private with no initializer, so it reads 0 until set, and classes in this package
     * can write it without the setter.
     */
    int hasGps;

    public int getHasGps() {
        return hasGps;
    }

    public void setHasGps(int hasGps) {
        this.hasGps = hasGps;
    }

    public String getrECEIVETIME() {
        return rECEIVETIME;
    }

    public void setrECEIVETIME(String rECEIVETIME) {
        this.rECEIVETIME = rECEIVETIME;
    }

    public String getvELOCITY() {
        return vELOCITY;
    }

    public void setvELOCITY(String vELOCITY) {
        this.vELOCITY = vELOCITY;
    }

    public String getlATITUDE() {
        return lATITUDE;
    }

    public void setlATITUDE(String lATITUDE) {
        this.lATITUDE = lATITUDE;
    }

    public String getlONGITUDE() {
        return lONGITUDE;
    }

    public void setlONGITUDE(String lONGITUDE) {
        this.lONGITUDE = lONGITUDE;
    }
}
