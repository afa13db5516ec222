/*
 * Holds a single string field, userCommitStr, and nothing else.
 */
package com.cydaria.smartaquariumpro.user.m;

public class AnswerCommitBean {
    public String userCommitStr;
}
