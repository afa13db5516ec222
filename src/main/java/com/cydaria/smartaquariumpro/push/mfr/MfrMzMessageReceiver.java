package com.cydaria.smartaquariumpro.push.mfr;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * MfrMzMessageReceiver.java
 * Description:
 * 魅族推送接收自定义广播
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {

}
