package com.cydaria.smartaquariumpro.agentweb;

/**
 * What the web page gets of the signed-in user: head picture url and nickname.
 */
public class UserInfo {
    private String head;
    private String nick;

    public UserInfo(String head, String nick) {
        this.head = head;
        this.nick = nick;
    }
}
