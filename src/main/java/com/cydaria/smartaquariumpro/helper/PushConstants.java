/*
 * Credentials for Umeng push and the vendor channels. PushHelper passes the OPPO and Mi pairs when
 * it registers vendor channels, and builds its ACCS app key from APP_KEY.
 */
package com.cydaria.smartaquariumpro.helper;

public class PushConstants {

//    oppo 常量
    public static final String OPPO_KEY = "YOUR_OPPO_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_SECRET";

//小米 常量
    public static final String MI_ID = "YOUR_MI_ID";
    public static final String MI_KEY = "YOUR_MI_KEY";

//    魅族 常量
public static final String MEI_ZU_ID = "";
public static final String MEI_ZU_KEY = "";

/*****************UMeng 配置项*****************/
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_APP_MASTER_SECRET";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    /**
     * Channel name passed with APP_KEY to both UMConfigure.preInit and UMConfigure.init.
     */
    public static final String CHANNEL = "Umeng";

}
