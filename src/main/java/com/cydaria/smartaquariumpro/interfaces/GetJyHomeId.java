/*
 * Three-way callback: ok, error with a code and message, or no.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface GetJyHomeId {
	
	void ok();
	
	void error(String code,String error);
	
	void no();
}
