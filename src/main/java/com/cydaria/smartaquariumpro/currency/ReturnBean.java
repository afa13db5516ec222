package com.cydaria.smartaquariumpro.currency;

/**
 * Backend reply: code (200 for success), message, and data of the type the caller asks for.
 */
public class ReturnBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
