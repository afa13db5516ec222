/*
 * Callback with a single argument-free click action.
 */
package com.cydaria.smartaquariumpro.currency;

public interface Ck3 {
    void click();
}
