/*
 * Callback with an updateName notification carrying a group id.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface UpdateNameListener {

    void updateName(int groupId);

}
