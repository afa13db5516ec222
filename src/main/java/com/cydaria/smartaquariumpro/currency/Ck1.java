/*
 * Callback with two argument-free actions, click and dis.
 */
package com.cydaria.smartaquariumpro.currency;

public interface Ck1 {
    void click();
    void dis();
}
