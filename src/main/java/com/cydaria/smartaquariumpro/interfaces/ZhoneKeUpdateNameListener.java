/*
 * Callback pair for rename and delete actions, each keyed by list position.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface ZhoneKeUpdateNameListener {
    void updateName(int position);
    void del(int position);
}
