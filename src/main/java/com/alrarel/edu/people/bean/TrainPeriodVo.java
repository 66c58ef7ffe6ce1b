/*
 * Holds one training-period row: a library name, online and offline values, a total class-hour
 * value and a type name, all as strings. The two upper-case fields keep their names as written,
 * and their setters assign directly because the parameter names differ in case.
 */
package com.alrarel.edu.people.bean;

public class TrainPeriodVo{
    private String libName;
	private String online;
	private String offLine;
	private String TOTALCLASSHOUR;
	private String TYPENAME;
	
	
	
	public String getLibName() {
		return libName;
	}

	public void setLibName(String libName) {
		this.libName = libName;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getOffLine() {
		return offLine;
	}

	public void setOffLine(String offLine) {
		this.offLine = offLine;
	}

	public String getTOTALCLASSHOUR() {
		return TOTALCLASSHOUR;
	}

	public void setTOTALCLASSHOUR(String tOTALCLASSHOUR) {
		TOTALCLASSHOUR = tOTALCLASSHOUR;
	}

	public String getTYPENAME() {
		return TYPENAME;
	}

	public void setTYPENAME(String tYPENAME) {
		TYPENAME = tYPENAME;
	}

}
