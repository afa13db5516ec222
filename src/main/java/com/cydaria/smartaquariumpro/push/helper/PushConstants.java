package com.cydaria.smartaquariumpro.push.helper;

/**
 * Keys for the push service and its vendor channels. APP_KEY and CHANNEL are passed to both
 * preInit and init in PushHelper.
 */
public class PushConstants {
    /** 友盟 appKey*/
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    /** 友盟 Umeng Message Secret*/
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    /** Umeng Master Secret*/
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_MASTER_SECRET";
    public static final String CHANNEL = "Umeng";
    /**
     * 小米配置 MI_ID & MI_KEY
     */
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";


    /**
     * OPPO 推送配置
     */
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";

    /**
     * OPPO Secret
     */
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";
    /**
     * 魅族配置 MEI_ZU_ID & MEI_ZU_KEY
     */
    public static final String MEI_ZU_ID = "";
    public static final String MEI_ZU_KEY = "";
}
