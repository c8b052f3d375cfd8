/*
 * Keeps settings and device values in one mutable object, as plain fields with getters and setters
 * that do no checks, conversion or synchronization. Fields start at Java defaults (0, null or
 * false), except resourcePassword, which starts at a fixed non-zero value, until a setter is
 * called. Nothing here makes the object a single shared instance, so values are shared only where
 * callers pass the same object.
 */
package com.cybelix.common;

/***
 * 全局参数存储类
 */
public class GlobalMemory {

	/***
	 * 资源密码
	 */
	private int resourcePassword = 12345678;
	
	/***
	 * 计算间隔标识
	 */
	private boolean isReadyConfirm = false;

	/***
	 * 车号
	 */
	private int carNo;

	
	/***
	 * 里程数
	 */
	private int distance;
	
	/***
	 * 速度Ch数
	 */
	private int speedCh;
	
	/***
	 * 速度计频率
	 */
	private int speedPulse;
	
	/***
	 * 发动机脉冲Ch数
	 */
	private int engCh;
	
	/***
	 * 发动机脉冲
	 */
	private int engPulse;
	
	/***
	 * ETCの種類
	 */
	private int etcKind;
	
	/***
	 * ETC連携
	 */
	private int cooperation;
	
	/***
	 * 蓝牙连接IC名称
	 */
	private String deviceName;
	
	/***
	 * 蓝牙连接密码保持
	 */
	private String devicePassword;
	
	/***
	 * 车型保存
	 */
	private int carKind;
	
	/***
	 * 时区
	 */
	private int timeZone;
	
	/***
	 * ETC选择或是用户输入 1：选择 0:用户输入
	 */
	private int etcSelect;
	
	/***
	 * 上次车型
	 */
	private int lastCarKind;
	
	/***
	 * 行车记录仪有无
	 */
	private int sysSetInsDrs;
	
	/***
	 * 是否存在行车记录仪资源，蓝牙连接的时候使用
	 */
	private boolean isHaveDrsRes = false;
	
	/**
	 * Returns the fixed default until setResourcePassword replaces it.
	 */
	public int getResourcePassword() {
		return resourcePassword;
	}
	
	public void setResourcePassword(int resourcePassword) {
		this.resourcePassword = resourcePassword;
	}
	
	/**
	 * False until setReadyConfirm(true) is called.
	 */
	public boolean isReadyConfirm() {
		return isReadyConfirm;
	}
	public void setReadyConfirm(boolean isReadyConfirm) {
		this.isReadyConfirm = isReadyConfirm;
	}
	
	public int getCarNo() {
		return carNo;
	}
	public void setCarNo(int carNo) {
		this.carNo = carNo;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getSpeedCh() {
		return speedCh;
	}
	public void setSpeedCh(int speedCh) {
		this.speedCh = speedCh;
	}
	public int getSpeedPulse() {
		return speedPulse;
	}
	public void setSpeedPulse(int speedPulse) {
		this.speedPulse = speedPulse;
	}
	public int getEngCh() {
		return engCh;
	}
	public void setEngCh(int engCh) {
		this.engCh = engCh;
	}
	public int getEngPulse() {
		return engPulse;
	}
	public void setEngPulse(int engPulse) {
		this.engPulse = engPulse;
	}
	public int getEtcKind() {
		return etcKind;
	}
	public void setEtcKind(int etcKind) {
		this.etcKind = etcKind;
	}
	public int getCooperation() {
		return cooperation;
	}
	public void setCooperation(int cooperation) {
		this.cooperation = cooperation;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDevicePassword() {
		return devicePassword;
	}
	public void setDevicePassword(String devicePassword) {
		this.devicePassword = devicePassword;
	}
	public int getCarKind() {
		return carKind;
	}
	public void setCarKind(int carKind) {
		this.carKind = carKind;
	}

	public int getTimeZone() {
		return timeZone;
	}

	/**
	 * Stores the raw code; ComFun.getTimeDiffFromGMT or getTimeZoneDiffFromGMT turn it into
	 * seconds or a TimeZone.
	 */
	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public int getEtcSelect() {
		return etcSelect;
	}

	/**
	 * No check keeps the value to the 1 or 0 the field comment describes.
	 */
	public void setEtcSelect(int etcSelect) {
		this.etcSelect = etcSelect;
	}

	public int getLastCarKind() {
		return lastCarKind;
	}

	/**
	 * setCarKind leaves lastCarKind unchanged; the two fields are only ever set independently.
	 */
	public void setLastCarKind(int lastCarKind) {
		this.lastCarKind = lastCarKind;
	}

	public int getSysSetInsDrs() {
		return sysSetInsDrs;
	}

	public void setSysSetInsDrs(int sysSetInsDrs) {
		this.sysSetInsDrs = sysSetInsDrs;
	}

	public boolean isHaveDrsRes() {
		return isHaveDrsRes;
	}

	/**
	 * Starts false and stays so until this setter is called.
	 */
	public void setHaveDrsRes(boolean isHaveDrsRes) {
		this.isHaveDrsRes = isHaveDrsRes;
	}
	
}
