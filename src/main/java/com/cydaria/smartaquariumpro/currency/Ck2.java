/*
 * Callback whose click receives an int index from the caller.
 */
package com.cydaria.smartaquariumpro.currency;

public interface Ck2 {
    void click(int index);
}
