// Stand-in for the Baidu location SDK, written for this project (see the README): the options only shape a real fix; the stand-in's fix comes from its settings.
package com.baidu.location;

public class LocationClientOption {

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
