/*
 * Holds the server's description of an app release: number, name, download address, notes, size,
 * upgrade way and a force flag. Every field except forceUpdate is text.
 */
package cn.alrarel.baselibjy.bean;

/**
 * 版本信息
 */
public class Version {
    /**
     * A String, so ordering versions by it compares text, not numbers: "10" sorts before "9"
     * unless callers parse it first.
     */
    private String number;
    private String name;
    private String address;
    private String remark;
    private String appSize;
    private String upgradeWay;
    /**
     * An int rather than a boolean; callers compare its numeric value.
     */
    private int forceUpdate;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public String getUpgradeWay() {
        return upgradeWay;
    }

    public void setUpgradeWay(String upgradeWay) {
        this.upgradeWay = upgradeWay;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
