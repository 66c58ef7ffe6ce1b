/*
 * Groups a work id, a remark and the crew and vehicle details as Strings, each with a plain getter
 * and setter. Nothing is validated or derived: every field starts null and holds whatever text was
 * last set. Because every field is a String, the Serializable object can always be serialized.
 */
package cn.alrarel.baselibjy.bean;

import java.io.Serializable;

public class ViewWorkBean implements Serializable{
    /**
     * workId is not tied to any other field, and no setter needs it set first, so a bean can be
     * filled in any order.
     */
    private String workId;
    private String remark;
    private String driver;
    private String driverPhone;
    private String guard;
    private String guardPhone;
    private String demand;
    /**
     * driver2 and driver2Phone are independent of driver and driverPhone; left unset they stay
     * null rather than copying the first driver's values.
     */
    private String driver2;
    private String driver2Phone;
    private String vehHeader;
    private String vehBack;


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getGuard() {
        return guard;
    }

    public void setGuard(String guard) {
        this.guard = guard;
    }

    public String getGuardPhone() {
        return guardPhone;
    }

    public void setGuardPhone(String guardPhone) {
        this.guardPhone = guardPhone;
    }

    public String getDriver2() {
        return driver2;
    }

    public void setDriver2(String driver2) {
        this.driver2 = driver2;
    }

    public String getDriver2Phone() {
        return driver2Phone;
    }

    public void setDriver2Phone(String driver2Phone) {
        this.driver2Phone = driver2Phone;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getVehHeader() {
        return vehHeader;
    }

    public void setVehHeader(String vehHeader) {
        this.vehHeader = vehHeader;
    }

    public String getVehBack() {
        return vehBack;
    }

    public void setVehBack(String vehBack) {
        this.vehBack = vehBack;
    }
}
