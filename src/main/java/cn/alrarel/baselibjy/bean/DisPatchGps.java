/*
 * Holds one job order as a plain data record: customer and receiving-side details, the assigned
 * vehicle, drivers and guard, a text timestamp for each step, and a list of JobOrderDetailBean
 * lines. Every value is a String, including times, ids and flags, so nothing here parses, formats
 * or checks it. Each field has its own getter and setter with no cross-field rules and no required
 * call order, so any field left unset reads as null. The class and JobOrderDetailBean are both
 * Serializable, so a record and its detail lines serialize together. No serialVersionUID is
 * declared, so Java derives one from the class's shape, and adding, removing or retyping a field
 * stops earlier serialized copies from reading back.
 */
package cn.alrarel.baselibjy.bean;

import java.io.Serializable;
import java.util.List;

/**作业单格式**/
public class DisPatchGps implements Serializable {

    // address，客户地址
    private String address;
    // adornTime，包装时间
    private String adornTime;
    // area，客户区域
    private String   area;
    // awareTime，知晓时间
    private String awareTime;
    // backLicense，回车车牌
    private String backLicense;
    // bookingNoteId，订单id
    private String bookingNoteId;
    // carriersId，承运商id
    private String   carriersId;
    // completeTime，完成时间
    private String completeTime;
    // contact，客户电话
    private String contact;
    // contactPerson，客户联系人
    private String contactPerson;
    // createDate，作业单创建日期
    private String createDate;
    /**
     * Nothing links it to createDate, so setting one never updates the other.
     */
    private String createPerson;
    // demand，收货需求
    private String demand;
    // departureTime，出车时间
    private String departureTime;
    // dispatchCode，派车单编号
    private String dispatchCode;
    /**
     * Kept apart from dispatchTime, so recording both takes two setter calls.
     */
    private String dispatchPerson;
    // dispatchTime，派车时间
    private String dispatchTime;
    // driver，主司机id
    private String   driver;
    // driverName，主司机姓名
    private String driverName;
    // driver2，副司机id
    private String   driver2;
    // driver2Name，副司机姓名
    private String driver2Name;
    // driver2Phone，副司机电话
    private String driver2Phone;
    // driverPhone，主司机电话
    private String driverPhone;
    // goodsType，货物类型
    private String   goodsType;
    // guard，押运员id
    private String   guard;
    // guardPhone，押运员电话
    private String guardPhone;
    // id，作业单id
    private String   id;
    // isNavicert，是否需要无害化证明
    private String isNavicert;
    // lastDate，最后作业日期
    private String lastDate;
    // lastLoadDate，最后装车时间
    private String lastLoadDate;
    // lastUpdateDate，作业单最后更新时间
    private String lastUpdateDate;
    /**
     * Paired by name with lastUpdateDate but not tied to it in code, and nothing here refreshes
     * either one automatically.
     */
    private String   lastUpdatePerson;
    // offlineShippersId，线下客户委托方
    private String offlineShippersId;
    // orderStatus，补单状态
    private String orderStatus;
    private String   receivingId; // 收货方
    private String receivingAddress; // 收货客户地址
    private String receivingArea; // 收货客户区域
    private String receivingContact; // 收货方联系人手机号
    private String receivingContactPerson; // 收货方联系人
    private String receivingTime; // 收货时间
    private String remark;        // 备注信息
    private String require;       // 收货要求
    private String safetyAuditing; // 安全审计情况
    private String selfDriver; // 自取主司机姓名
    private String selfDriver2; // 自取副司机姓名
    private String selfGuard; // 自取押运员姓名
    private String selfVehBack; // 自取回车车牌
    /**
     * A separate field from offlineShippersId, and nothing here falls back from one to the other
     * when one is null.
     */
    private String shippersId;
    /**
     * Independent of orderStatus: neither value is derived from the other.
     */
    private String status;
    /**
     * Holds whatever text a caller sets; the bean never fills it itself.
     */
    private String userAgent;
    /**
     * Only the vehicle's id text lives here; vehicleType and backLicense are separate fields and
     * are not derived from it.
     */
    private String vehicleId;
    private String vehicleType; // 车辆类型
    private String guardName; // 押运员姓名
    /**
     * Null until setJobOrderDetail is called; for the record to serialize, the List object stored
     * here must itself be Serializable, as ArrayList is.
     */
    private List<JobOrderDetailBean> jobOrderDetail;

    /**
     * Like every getter below, this returns the field directly, so null or empty text comes back
     * exactly as it was stored.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Setters here accept any String, null and empty included, and overwrite the old value with no
     * validation or trimming.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdornTime() {
        return adornTime;
    }

    public void setAdornTime(String adornTime) {
        this.adornTime = adornTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAwareTime() {
        return awareTime;
    }

    public void setAwareTime(String awareTime) {
        this.awareTime = awareTime;
    }

    public String getBackLicense() {
        return backLicense;
    }

    public void setBackLicense(String backLicense) {
        this.backLicense = backLicense;
    }

    public String getBookingNoteId() {
        return bookingNoteId;
    }

    public void setBookingNoteId(String bookingNoteId) {
        this.bookingNoteId = bookingNoteId;
    }

    public String getCarriersId() {
        return carriersId;
    }

    public void setCarriersId(String carriersId) {
        this.carriersId = carriersId;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * Dates and times stay Strings, so sorting or comparing them means parsing in the caller, and
     * the bean enforces no format.
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getDispatchCode() {
        return dispatchCode;
    }

    public void setDispatchCode(String dispatchCode) {
        this.dispatchCode = dispatchCode;
    }

    public String getDispatchPerson() {
        return dispatchPerson;
    }

    public void setDispatchPerson(String dispatchPerson) {
        this.dispatchPerson = dispatchPerson;
    }

    public String getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(String dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    /**
     * Returns the driver id; the name comes separately from getDriverName, and setting one does
     * not update the other.
     */
    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriver2Name() {
        return driver2Name;
    }

    public void setDriver2Name(String driver2Name) {
        this.driver2Name = driver2Name;
    }

    /**
     * When the second driver was never set, getDriver2, getDriver2Name and getDriver2Phone each
     * return null rather than an empty value.
     */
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

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * guard, guardName and guardPhone are stored separately, so they can be set in any order and
     * nothing keeps them consistent.
     */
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Despite the is- prefix the value is a String, not a boolean, so callers compare its text;
     * null means it was never set.
     */
    public String getIsNavicert() {
        return isNavicert;
    }

    public void setIsNavicert(String isNavicert) {
        this.isNavicert = isNavicert;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastLoadDate() {
        return lastLoadDate;
    }

    public void setLastLoadDate(String lastLoadDate) {
        this.lastLoadDate = lastLoadDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdatePerson() {
        return lastUpdatePerson;
    }

    public void setLastUpdatePerson(String lastUpdatePerson) {
        this.lastUpdatePerson = lastUpdatePerson;
    }

    public String getOfflineShippersId() {
        return offlineShippersId;
    }

    public void setOfflineShippersId(String offlineShippersId) {
        this.offlineShippersId = offlineShippersId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getReceivingAddress() {
        return receivingAddress;
    }

    public void setReceivingAddress(String receivingAddress) {
        this.receivingAddress = receivingAddress;
    }

    public String getReceivingArea() {
        return receivingArea;
    }

    public void setReceivingArea(String receivingArea) {
        this.receivingArea = receivingArea;
    }

    public String getReceivingContact() {
        return receivingContact;
    }

    public void setReceivingContact(String receivingContact) {
        this.receivingContact = receivingContact;
    }

    public String getReceivingContactPerson() {
        return receivingContactPerson;
    }

    public void setReceivingContactPerson(String receivingContactPerson) {
        this.receivingContactPerson = receivingContactPerson;
    }

    public String getReceivingId() {
        return receivingId;
    }

    public void setReceivingId(String receivingId) {
        this.receivingId = receivingId;
    }

    public String getReceivingTime() {
        return receivingTime;
    }

    public void setReceivingTime(String receivingTime) {
        this.receivingTime = receivingTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getSafetyAuditing() {
        return safetyAuditing;
    }

    public void setSafetyAuditing(String safetyAuditing) {
        this.safetyAuditing = safetyAuditing;
    }

    /**
     * The self* fields sit beside driverName, driver2Name, guardName and backLicense without
     * replacing them, so a caller reading these must choose between the two sets itself.
     */
    public String getSelfDriver() {
        return selfDriver;
    }

    public void setSelfDriver(String selfDriver) {
        this.selfDriver = selfDriver;
    }

    public String getSelfDriver2() {
        return selfDriver2;
    }

    public void setSelfDriver2(String selfDriver2) {
        this.selfDriver2 = selfDriver2;
    }

    public String getSelfGuard() {
        return selfGuard;
    }

    public void setSelfGuard(String selfGuard) {
        this.selfGuard = selfGuard;
    }

    public String getSelfVehBack() {
        return selfVehBack;
    }

    public void setSelfVehBack(String selfVehBack) {
        this.selfVehBack = selfVehBack;
    }

    public String getShippersId() {
        return shippersId;
    }

    public void setShippersId(String shippersId) {
        this.shippersId = shippersId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getGuardName() {
        return guardName;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing lines through the result
     * changes this bean; null when no list was set.
     */
    public List<JobOrderDetailBean> getJobOrderDetail() {
        return jobOrderDetail;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to it show up
     * here; passing null clears the details.
     */
    public void setJobOrderDetail(List<JobOrderDetailBean> jobOrderDetail) {
        this.jobOrderDetail = jobOrderDetail;
    }



}
