/*
 * Callback pair reporting a device add or delete by position and scene id.
 */
package com.cydaria.smartaquariumpro.interfaces;

public interface DeviceListener {
    void addDevice(int position,int sceneId);

    void deleteDevice(int position,int sceneId);
}
