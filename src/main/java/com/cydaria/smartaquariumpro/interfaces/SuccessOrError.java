/*
 * Result callback whose int method code, such as LoginP's 100 or 500, tells requests apart.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface SuccessOrError {
	
	void onSuccess(int method, Object object);
	
	void setFailed(int method, String error);
}
