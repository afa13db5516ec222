/*
 * Callback delivering a Tuya DeviceBean on success, or an error message string.
 */
package com.cydaria.smartaquariumpro.interfaces;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface GetDevBean {
	
	void ok(DeviceBean deviceBean);
	
	void error(String error);
}
