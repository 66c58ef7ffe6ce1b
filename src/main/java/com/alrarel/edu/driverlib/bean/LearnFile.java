/*
 * Holds one course file for the learning screens. Values filled from the server (url, name, type,
 * md5, learn state, learned duration, id) sit beside client-side values that record which topic
 * and plan the file belongs to and how far playback got. The class has no logic: every value goes
 * in and out through a plain setter and getter. It implements Serializable, so a file can be
 * passed whole, for example inside the list held by LearnTask.
 */
package com.alrarel.edu.driverlib.bean;

import java.io.Serializable;

public class LearnFile implements Serializable {

	private String url;
	private String fullUrl;//加上http的地址
	private String file_name;
	private String file_type;
	private String file_md5;// 安全文件的区分
	private String learn_finish;// 在线学习，课程学习状态
	private String learn_duration;// 在线学习，学习时长
	/**
	 * id is a primitive int, so a file never given an id reads as 0, not null.
	 */
	private int id;

	private int topicId;//所属的课程ID，内部使用，非接口字段
	private int planId;//所属的计划ID，内部使用，非接口字段
	/**
	 * The three progress ints are not checked against each other, and nothing here keeps
	 * currentProgress between 0 and fullProgress. Callers that compute a percentage must guard
	 * against fullProgress being 0.
	 */
	private int oldProgress;//上次学习的位置，内部使用，非接口字段
	private int currentProgress;//本次学习的位置，内部使用，非接口字段
	private int fullProgress;//课件总时长


	public String getFile_md5() {
		return file_md5;
	}

	public void setFile_md5(String file_md5) {
		this.file_md5 = file_md5;
	}

	/**
	 * Because the getter is isFinish() and the setter is setFinish(), bean tools see this as a
	 * property named finish, not isFinish.
	 */
	private boolean isFinish;//内部使用

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public String getFullUrl() {
		return fullUrl;
	}

	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getOldProgress() {
		return oldProgress;
	}

	public void setOldProgress(int oldProgress) {
		this.oldProgress = oldProgress;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public int getFullProgress() {
		return fullProgress;
	}

	public void setFullProgress(int fullProgress) {
		this.fullProgress = fullProgress;
	}

	public String getLearn_finish() {
		return learn_finish;
	}

	public void setLearn_finish(String learn_finish) {
		this.learn_finish = learn_finish;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getLearn_duration() {
		return learn_duration;
	}

	public void setLearn_duration(String learn_duration) {
		this.learn_duration = learn_duration;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
