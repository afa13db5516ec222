package com.cydaria.smartaquariumpro.currency;

/**
 * Backend reply that only says success or error: code (200 for success) and message.
 */
public class SoEBean extends ReturnBean<Object> {
}
