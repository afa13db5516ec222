/*
 * Gson target for LoginP's questionnaire check, where code and message decide success or the
 * failure text.
 */
package com.cydaria.smartaquariumpro.login.m;

public class TypeBean {

	public int code;
	
	public String msg;
	
	public String message;
	
	public boolean success;
	
	public boolean data;
}
