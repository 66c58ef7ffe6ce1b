/*
 * Carries the detail of one training task: a list of TrainTopicBean, a list of TrainPeopleDiscern,
 * several time strings, a supervisor name and the offline-training values. The fastjson @JSONField
 * names map incoming keys such as trainAddress and title onto fields named like LearnTask's
 * offline* fields, so values can be copied across through matching getters and setters. Everything
 * else is plain storage.
 */
package com.alrarel.edu.driverlib.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class LearnTaskDetail implements Serializable {

	List<TrainTopicBean> trainTopicList;
	/**
	 * Both lists are returned by reference and are null until set.
	 */
	List<TrainPeopleDiscern> trainPeopleDiscernList;
	String duration; 		//沉浸时长
	String supervisePersonName;
	String qualifiedTime;
	String signInTime;
	String signOutTime;

	/**
	 * fastjson reads the JSON key trainAddress into offlineAddress and writes it back under that
	 * key. Renaming the Java field keeps the wire name, but changing the name attribute breaks the
	 * mapping. The same holds for the four annotated fields below.
	 */
	@JSONField(name = "trainAddress")
	String offlineAddress;
	@JSONField(name = "managerPersonName")
	String offlineManagerPersonName;
	@JSONField(name = "title")
	String offlineTitle;
	@JSONField(name = "trainStatus")
	String offlineTrainStatus;

	@JSONField(name = "trainTime")
	String offlineTrainTime;

	String managerFlag;//是否是管理人员


	public String getQualifiedTime() {
		return qualifiedTime;
	}

	public void setQualifiedTime(String qualifiedTime) {
		this.qualifiedTime = qualifiedTime;
	}

	public String getSignInTime() {
		return signInTime;
	}

	public void setSignInTime(String signInTime) {
		this.signInTime = signInTime;
	}

	public String getSignOutTime() {
		return signOutTime;
	}

	public void setSignOutTime(String signOutTime) {
		this.signOutTime = signOutTime;
	}

	public List<TrainPeopleDiscern> getTrainPeopleDiscernList() {
		return trainPeopleDiscernList;
	}

	public void setTrainPeopleDiscernList(List<TrainPeopleDiscern> trainPeopleDiscernList) {
		this.trainPeopleDiscernList = trainPeopleDiscernList;
	}

	public List<TrainTopicBean> getTrainTopicList() {
		return trainTopicList;
	}

	public void setTrainTopicList(List<TrainTopicBean> trainTopicList) {
		this.trainTopicList = trainTopicList;
	}

	public String getSupervisePersonName() {
		return supervisePersonName;
	}

	public void setSupervisePersonName(String supervisePersonName) {
		this.supervisePersonName = supervisePersonName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getOfflineAddress() {
		return offlineAddress;
	}

	public void setOfflineAddress(String offlineAddress) {
		this.offlineAddress = offlineAddress;
	}

	public String getOfflineManagerPersonName() {
		return offlineManagerPersonName;
	}

	public void setOfflineManagerPersonName(String offlineManagerPersonName) {
		this.offlineManagerPersonName = offlineManagerPersonName;
	}

	public String getOfflineTitle() {
		return offlineTitle;
	}

	public void setOfflineTitle(String offlineTitle) {
		this.offlineTitle = offlineTitle;
	}

	public String getOfflineTrainStatus() {
		return offlineTrainStatus;
	}

	public void setOfflineTrainStatus(String offlineTrainStatus) {
		this.offlineTrainStatus = offlineTrainStatus;
	}

	public String getOfflineTrainTime() {
		return offlineTrainTime;
	}

	public void setOfflineTrainTime(String offlineTrainTime) {
		this.offlineTrainTime = offlineTrainTime;
	}

	public String getManagerFlag() {
		return managerFlag;
	}

	public void setManagerFlag(String managerFlag) {
		this.managerFlag = managerFlag;
	}
}
