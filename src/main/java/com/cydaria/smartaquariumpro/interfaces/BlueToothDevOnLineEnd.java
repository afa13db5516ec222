/*
 * Callback with a single no-argument end() notification.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface BlueToothDevOnLineEnd {
    void end();
}
