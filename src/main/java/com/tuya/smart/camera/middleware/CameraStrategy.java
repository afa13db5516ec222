/*
 * Maps a provider code to an ICameraP2P implementation: 2 gives a TuyaCameraPlayer, 1 a
 * TutkCamera, and any other value throws a RuntimeException.
 */
package com.tuya.smart.camera.middleware;

import com.tuya.smart.camera.camerasdk.player.TuyaCameraPlayer;
import com.tuya.smart.camera.tutk.TutkCamera;
import com.tuya.smart.camera.tuyadeleagte.ICameraP2P;

public class CameraStrategy {
    public static ICameraP2P getCamera(int provider) {
        if (2 == provider) {
            return new TuyaCameraPlayer();
        } else if (1 == provider) {
            return new TutkCamera();
        } else {
            throw new RuntimeException("provider is not support!!!");
        }
    }
}
