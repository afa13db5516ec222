/*
 * Generic result callback: onSuccess with an untyped object, setFailed with a message.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface JyListener {
	
	void onSuccess(Object object);
	
	void setFailed(String error);
}
