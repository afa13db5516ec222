/*
 * Callback with a single no-argument ok() notification.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface EnableScene {
	
	void ok();
}
