/*
 * Gson target for CodeP's verification-code replies: a status code, msg and message texts, and a
 * nested data block holding phone, token, uuid, sms id, username and type.
 */
package com.cydaria.smartaquariumpro.login.m;

public class CodeBean {
	
	public int code;
	public String success;
	public String msg;
	public String message;
	
	public Data data;
	
	public class Data {
		public String phoneNum;
		public String token;
		public String uuid;
		public String smsId;

		public String username;

		public String type;
	}
}
