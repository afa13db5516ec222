/*
 * Confirm-and-cancel callback pair with no arguments, separate from Android's own listener.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface OnClickListener {
	
	void onClick();
	
	void onCancelClick();
}
