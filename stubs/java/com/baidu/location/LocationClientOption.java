// Stand-in for Baidu's location SDK: what LocationClient does.
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;
	boolean openGps;
	int scanSpan;

	// 坐标就是 Android 给出的经纬度，不做转换
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
