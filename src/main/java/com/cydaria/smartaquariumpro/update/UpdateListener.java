/*
 * Callback CheckUpdate uses to hand control onward after its check.
 */
package com.cydaria.smartaquariumpro.update;

public interface UpdateListener {
    void toNext();
}
