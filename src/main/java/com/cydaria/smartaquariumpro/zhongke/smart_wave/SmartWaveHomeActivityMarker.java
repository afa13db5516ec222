package com.cydaria.smartaquariumpro.zhongke.smart_wave;

/**
 * 空的标记类，没有成员。
 */
public class SmartWaveHomeActivityMarker {
}
