package com.cydaria.smartaquariumpro;

public final class R {
	
	
    private R() {}

    public static final class anim {

        public static int actionsheet_dialog_in = 2130771980;

        public static int actionsheet_dialog_out = 2130771981;

        public static int alpha_in = 2130771982;

        public static int alpha_out = 2130771983;

        public static int anim_no = 2130771984;

        public static int anim_popup_zoom_enter = 2130771985;

        public static int anim_popup_zoom_exit = 2130771986;

        public static int bottom_in = 2130771987;

        public static int bottom_out = 2130771988;

        public static int bottom_silent = 2130771989;

        public static int default_interpolator = 2130772010;

        public static int dialog_in = 2130772015;

        public static int dialog_out = 2130772016;

        public static int home_in = 2130772024;

        public static int pop_enter_anim = 2130772029;

        public static int pop_exit_anim = 2130772030;

        public static int push_bottom_in = 2130772031;

        public static int push_bottom_out = 2130772032;

        public static int slide_above_in = 2130772041;

        public static int slide_below_in = 2130772042;

        public static int slide_below_out = 2130772043;

        public static int slide_left_in = 2130772046;

        public static int slide_left_out = 2130772047;

        public static int slide_right_in = 2130772050;

        public static int slide_right_out = 2130772051;

        public static int slide_top_out = 2130772053;

        public static int splash_out = 2130772054;

        private anim() {}
    }

    public static final class array {

        public static int CountryCodes = 2130903040;

        private array() {}
    }

    public static final class attr {


        public static int appWidgetInnerRadius = 2130968640;
        public static int appWidgetPadding = 2130968641;
        public static int appWidgetRadius = 2130968642;


        public static int boTextColor = 2130968677;


        public static int boTextSize = 2130968678;


        public static int colorEdgeEffect = 2130968764;
        public static int colorHint = 2130968766;



        public static int countOfY = 2130968791;


        public static int endProgress = 2130968845;



        public static int leftThumb = 2130969042;


        public static int leftThumbHeight = 2130969043;


        public static int leftThumbTint = 2130969044;


        public static int leftThumbWidth = 2130969045;


        public static int lineStyle = 2130969049;


        public static int lineType = 2130969050;


        public static int maxOfVisible = 2130969075;


        public static int maxValue = 2130969076;


        public static int minValue = 2130969090;


        public static int needClickHint = 2130969105;


        public static int needEdgeEffect = 2130969106;


        public static int progress = 2130969152;



        public static int progressCornerRadius = 2130969158;

        public static int progressHeight = 2130969159;


        public static int progressTint = 2130969160;



        public static int pwm_boTextColor = 2130969161;


        public static int pwm_boTextSize = 2130969162;



        public static int pwm_maxRange = 2130969163;


        public static int pwm_maxValue = 2130969164;


        public static int pwm_minRange = 2130969165;


        public static int pwm_minValue = 2130969166;


        public static int pwm_progress = 2130969167;


        public static int pwm_progressCornerRadius = 2130969168;


        public static int pwm_progressDrawable = 2130969169;


        public static int pwm_progressHeight = 2130969170;

        public static int pwm_progressTint = 2130969171;


        public static int pwm_textOffsetX = 2130969172;


        public static int pwm_textOffsetY = 2130969173;


        public static int pwm_thumb = 2130969174;


        public static int pwm_thumbHeight = 2130969175;


        public static int pwm_thumbTint = 2130969176;


        public static int pwm_thumbWidth = 2130969177;


        public static int pwm_track = 2130969178;


        public static int pwm_trackCornerRadius = 2130969179;


        public static int pwm_trackHeight = 2130969180;


        public static int pwm_trackTint = 2130969181;


        public static int pwm_wave_color = 2130969182;


        public static int pwm_wave_height = 2130969183;


        public static int pwm_wave_offset = 2130969184;


        public static int pwm_wave_thickness = 2130969185;


        public static int rightThumb = 2130969450;


        public static int rightThumbHeight = 2130969451;


        public static int rightThumbTint = 2130969452;


        public static int rightThumbWidth = 2130969453;


        public static int ringColor = 2130969454;


        public static int ringScale = 2130969455;


        public static int startProgress = 2130969601;


        public static int textOffsetX = 2130969695;


        public static int textOffsetY = 2130969696;


        public static int thickness = 2130969700;


        public static int track = 2130969730;


        public static int trackCornerRadius = 2130969731;


        public static int trackHeight = 2130969732;


        public static int trackTint = 2130969733;

        public static int xyColor = 2130969815;


        public static int xySize = 2130969816;
        public static int v_boTextColor = 2130969739;

        public static int v_boTextSize = 2130969740;

        public static int v_maxValue = 2130969741;

        public static int v_minValue = 2130969742;

        public static int v_progress = 2130969743;

        public static int v_progressCornerRadius = 2130969744;

        public static int v_progressDrawable = 2130969745;

        public static int v_progressHeight = 2130969746;

        public static int v_progressTint = 2130969747;

        public static int v_textOffsetX = 2130969748;

        public static int v_textOffsetY = 2130969749;

        public static int v_thumb = 2130969750;

        public static int v_thumbHeight = 2130969751;

        public static int v_thumbTint = 2130969752;

        public static int v_thumbWidth = 2130969753;

        public static int v_track = 2130969754;

        public static int v_trackCornerRadius = 2130969755;

        public static int v_trackHeight = 2130969756;

        public static int v_trackTint = 2130969757;



        private attr() {}
    }
    public static final class color {


        public static int actionsheet_blue = 2131099674;


        public static int actionsheet_gray = 2131099675;


        public static int actionsheet_red = 2131099676;

        public static int black = 2131099684;
        public static int blue = 2131099685;
        public static int bluebg_default = 2131099686;
        public static int c_00000 = 2131099708;
        public static int c_10000 = 2131099709;
        public static int c_30000 = 2131099710;
        public static int c_50000 = 2131099711;
        public static int c_50fff = 2131099712;
        public static int c_dddddd = 2131099713;
        public static int colorAccent = 2131099722;
        public static int colorPrimary = 2131099723;
        public static int colorPrimaryDark = 2131099724;
        public static int connect_black = 2131099725;
        public static int gray_400 = 2131099752;
        public static int gray_600 = 2131099753;
        public static int gray_bg_default = 2131099754;
        public static int green = 2131099755;
        public static int grey = 2131099756;
        public static int grey2 = 2131099757;
        public static int label = 2131099764;
        public static int lael_focus = 2131099765;
        public static int light_blue_200 = 2131099766;
        public static int light_blue_400 = 2131099767;
        public static int light_blue_50 = 2131099768;
        public static int light_blue_600 = 2131099769;
        public static int light_blue_900 = 2131099770;
        public static int list_item_normal = 2131099771;
        public static int list_item_selected = 2131099772;
        public static int new_blue = 2131099811;
        public static int palegrey = 2131099815;
        public static int play_center_black = 2131099825;
        public static int quality_focused_color = 2131099883;
        public static int test = 2131099912;
        public static int text_black = 2131099913;
        public static int text_red = 2131099914;
        public static int transparent = 2131099917;
        public static int unconnect_gray = 2131099918;
        public static int wave_constant = 2131099924;
        public static int wave_gyre = 2131099925;
        public static int wave_nutrient_transport = 2131099926;
        public static int wave_pulse = 2131099927;
        public static int wave_random_wave = 2131099928;
        public static int wave_tidal_swell = 2131099929;
        public static int white = 2131099930;
        public static int zhongke_bg = 2131099931;
        public static int zhongke_primary = 2131099932;
        public static int zhongke_top_bg = 2131099933;

        private color() {}
    }

    public static final class dimen {

        public static int fab_margin = 2131165320;

        public static int text_size_12 = 2131165433;
        public static int text_size_15 = 2131165434;
        public static int widget_margin = 2131165443;

        private dimen() {}
    }


    public static final class string {
        public static int scan_probe_qrcode_error=0x7f0f06bb;
        public static int scan_search_probe_qrcode=0x7f0f06bc;
        public static int scan_title_txt=0x7f0f06bd;
        public static int scanning_vc_test=0x7f0f06be;
        public static int scanning_with_camera=0x7f0f06bf;
        public static int scanning_with_camera_test=0x7f0f06c0;
        public static int scene=0x7f0f06c1;
        public static int scene_name=0x7f0f06c2;
        public static int scene_name1=0x7f0f06c3;
        public static int scene_name_cannot_empty=0x7f0f06c4;
        public static int screen_capture_failure=0x7f0f06c5;
        public static int screen_capture_success=0x7f0f06c6;
        public static int screen_flip=0x7f0f06c7;
        public static int sd_card_status=0x7f0f06c8;
        public static int sd_card_video_switch=0x7f0f06c9;
        public static int sdcard=0x7f0f06ca;
        public static int sdcard_if_have=0x7f0f06cb;
        public static int sdk_list=0x7f0f06cc;
        public static int search=0x7f0f06cd;
        public static int seawater_lamp=0x7f0f06cf;
        public static int second=0x7f0f06d0;
        public static int second2=0x7f0f06d1;
        public static int secure_validate=0x7f0f06d2;
        public static int secure_validate_success=0x7f0f06d3;
        public static int secure_validatee_fail=0x7f0f06d4;
        public static int seek_camera_fail_device_not_support_shipin7=0x7f0f06d5;
        public static int select_all=0x7f0f06d6;
        public static int select_date=0x7f0f06d7;
        public static int select_safe_range=0x7f0f06d8;
        public static int select_task_repeat=0x7f0f06d9;
        public static int select_wifi=0x7f0f06da;
        public static int selection_new_equipment=0x7f0f06db;
        public static int send_code=0x7f0f06dc;
        public static int send_vcode=0x7f0f06dd;
        public static int sending=0x7f0f06de;
        public static int sensor_calibration=0x7f0f06df;
        public static int sensor_pulled_out=0x7f0f06e0;
        public static int sensor_settings=0x7f0f06e1;
        public static int sensorless=0x7f0f06e2;
        public static int serial_add_hint=0x7f0f06e3;
        public static int serial_add_password_error_title=0x7f0f06e4;
        public static int serial_input_text=0x7f0f06e5;
        public static int serial_number=0x7f0f06e6;
        public static int serial_number_error=0x7f0f06e7;
        public static int serial_number_is_null=0x7f0f06e8;
        public static int serial_number_put_the_right_no=0x7f0f06e9;
        public static int service_host_address=0x7f0f06ea;
        public static int service_host_address2=0x7f0f06eb;
        public static int set_default_address=0x7f0f06ec;
        public static int set_defence_plan=0x7f0f06ed;
        public static int set_device_wifi_network_need_reset_the_device=0x7f0f06ee;
        public static int set_new_pw=0x7f0f06ef;
        public static int set_power_delay=0x7f0f06f0;
        public static int set_ptz_flip_fail=0x7f0f06f1;
        public static int set_ptz_flip_success=0x7f0f06f2;
        public static int set_time=0x7f0f06f3;
        public static int setting=0x7f0f06f4;
        public static int setting_up=0x7f0f06f5;
        public static int setting_video_level=0x7f0f06f6;
        public static int share_img=0x7f0f06f7;
        public static int share_or_cancleshare_dev=0x7f0f06f8;
        public static int share_succ=0x7f0f06f9;
        public static int shipped=0x7f0f06fa;
        public static int short_message_notifcation=0x7f0f06fb;
        public static int sign_up=0x7f0f06fc;
        public static int signal_Intensitys=0x7f0f06fd;
        public static int signal_intensity=0x7f0f06fe;
        public static int signout=0x7f0f06ff;
        public static int single_election=0x7f0f0700;
        public static int slave_pump=0x7f0f0701;
        public static int smart_camera=0x7f0f0702;
        public static int smart_socket=0x7f0f0703;
        public static int smart_socket_cloase_countdown_tip=0x7f0f0704;
        public static int sms_verify_bind_error=0x7f0f0705;
        public static int sms_verify_code_received=0x7f0f0706;
        public static int source_detection_off=0x7f0f0707;
        public static int source_detection_on=0x7f0f0708;
        public static int speak_end=0x7f0f0709;
        public static int speed_of_progress=0x7f0f070a;
        public static int spgrade_error=0x7f0f070b;
        public static int start_cloud=0x7f0f071d;
        public static int start_dispose=0x7f0f071e;
        public static int start_time=0x7f0f071f;
        public static int start_voice_talk=0x7f0f0720;
        public static int state_=0x7f0f0721;
        public static int state_connect_err=0x7f0f0722;
        public static int state_connect_succ=0x7f0f0723;
        public static int state_connecting=0x7f0f0724;
        public static int status_get_error=0x7f0f0726;
        public static int status_indicator=0x7f0f0727;
        public static int status_query=0x7f0f0728;
        public static int step_1=0x7f0f0729;
        public static int step_2=0x7f0f072a;
        public static int step_3=0x7f0f072b;
        public static int still_open=0x7f0f072c;
        public static int stop_recording=0x7f0f072d;
        public static int storage_medium_error=0x7f0f072e;
        public static int storage_status=0x7f0f072f;
        public static int store_=0x7f0f0730;
        public static int stroke_title=0x7f0f0731;
        public static int submission=0x7f0f0732;
        public static int submission_in_progress=0x7f0f0733;
        public static int submit_evaluation=0x7f0f0734;
        public static int submit_secure_validate=0x7f0f0735;
        public static int submit_sms_code=0x7f0f0736;
        public static int submitapply=0x7f0f0737;
        public static int submitorder=0x7f0f0738;
        public static int submitsurveyresult=0x7f0f0739;
        public static int submitting=0x7f0f073a;
        public static int successful_configuration=0x7f0f073b;
        public static int successfully_you_can_speak=0x7f0f073c;
        public static int sunday=0x7f0f073f;
        public static int survey=0x7f0f0740;
        public static int suspension_failure=0x7f0f0741;
        public static int sw_de_rd=0x7f0f0742;
        public static int switch_=0x7f0f0743;
        public static int switch_hotsopts_test=0x7f0f0744;
        public static int switch_hotspots=0x7f0f0745;
        public static int switch_state=0x7f0f0746;
        public static int sys_notification=0x7f0f0747;
        public static int tab_more=0x7f0f0749;
        public static int tag_calibration=0x7f0f074a;
        public static int take_photos=0x7f0f074b;
        public static int talk=0x7f0f074c;
        public static int talking=0x7f0f074d;
        public static int tcs_warning1=0x7f0f074e;
        public static int tcs_warning2=0x7f0f074f;
        public static int temp_compensate=0x7f0f0750;
        public static int temperature=0x7f0f0751;
        public static int temperature_=0x7f0f0752;
        public static int temperature_control_socket=0x7f0f0753;
        public static int temporary_no_timing=0x7f0f0754;
        public static int terms_of_service=0x7f0f0755;
        public static int terms_of_service1=0x7f0f0756;
        public static int thursday=0x7f0f0758;
        public static int time=0x7f0f0759;
        public static int time_calibrated=0x7f0f075a;
        public static int time_calibration=0x7f0f075b;
        public static int time_cannot_repeat=0x7f0f075c;
        public static int time_period_state=0x7f0f075d;
        public static int time_set=0x7f0f075e;
        public static int time_slice_cannot_empty=0x7f0f075f;
        public static int time_slice_max_value=0x7f0f0760;
        public static int time_watermarking=0x7f0f0761;
        public static int timer=0x7f0f0762;
        public static int timer_everytime_often=0x7f0f0763;
        public static int timer_test1=0x7f0f0764;
        public static int timer_test11=0x7f0f0765;
        public static int timer_test5=0x7f0f0766;
        public static int timer_test6=0x7f0f0767;
        public static int timer_test7=0x7f0f0768;
        public static int timer_test8=0x7f0f0769;
        public static int timer_test9=0x7f0f076a;
        public static int timer_test_12=0x7f0f076b;
        public static int timercircleview_test1=0x7f0f076c;
        public static int timerrainview_test1=0x7f0f076d;
        public static int timing=0x7f0f076e;
        public static int timing_get_error=0x7f0f076f;
        public static int tip_heard_voice=0x7f0f0770;
        public static int tips_permissons=0x7f0f0771;
        public static int title_activity_add_timer=0x7f0f0772;
        public static int title_activity_ezupgrade_device=0x7f0f0773;
        public static int title_activity_login=0x7f0f0774;
        public static int today=0x7f0f0776;
        public static int today_kwh=0x7f0f0777;
        public static int today_kwh1=0x7f0f0778;
        public static int too_high_temp=0x7f0f0779;
        public static int too_low_temp=0x7f0f077a;
        public static int tooltip=0x7f0f077b;
        public static int total_capacity=0x7f0f077c;
        public static int total_electricity=0x7f0f077d;
        public static int touch_talk=0x7f0f077e;
        public static int touch_to_load=0x7f0f077f;
        public static int trial_record=0x7f0f0780;
        public static int tuesday=0x7f0f0782;
        public static int twovc_analysis_error=0x7f0f0783;
        public static int twovc_distribution_network=0x7f0f0784;
        public static int ui_call_demo_txt=0x7f0f0785;
        public static int unable_identify_two_dimensional_code_tip=0x7f0f0786;
        public static int unbind_err=0x7f0f0787;
        public static int unbind_to_bind=0x7f0f0788;
        public static int unformatted=0x7f0f0789;
        public static int unknow_ssid=0x7f0f078a;
        public static int unknown_state=0x7f0f078b;
        public static int unlinked=0x7f0f078c;
        public static int unrecognizable_equipment=0x7f0f078d;
        public static int up_address=0x7f0f078e;
        public static int update_content=0x7f0f078f;
        public static int update_exit=0x7f0f0790;
        public static int update_immediately=0x7f0f0791;
        public static int update_successful=0x7f0f0792;
        public static int update_timing=0x7f0f0793;
        public static int updatedevnamebyidpluindex=0x7f0f0794;
        public static int updatesurveyresult=0x7f0f0795;
        public static int updatetoken=0x7f0f0796;
        public static int updateuseraddress=0x7f0f0797;
        public static int upgrade_success=0x7f0f0798;
        public static int upgrade_time_consuming=0x7f0f0799;
        public static int upload_info=0x7f0f079a;
        public static int use_phone=0x7f0f079b;
        public static int used=0x7f0f079c;
        public static int user_agreement=0x7f0f079d;
        public static int vc_post_ok=0x7f0f07a0;
        public static int verification_code=0x7f0f07a1;
        public static int verification_code_4=0x7f0f07a2;
        public static int verify_code_error=0x7f0f07a3;
        public static int verify_sms_code_fail=0x7f0f07a4;
        public static int verify_sms_code_success=0x7f0f07a5;
        public static int version_newest=0x7f0f07a6;
        public static int version_size=0x7f0f07a7;
        public static int version_upgrade=0x7f0f07a8;
        public static int very_weak=0x7f0f07a9;
        public static int video_mode=0x7f0f07aa;
        public static int video_square=0x7f0f07ab;
        public static int view_help=0x7f0f07ac;
        public static int vmd=0x7f0f07ad;
        public static int voltage=0x7f0f07ae;
        public static int wait=0x7f0f07af;
        public static int warning=0x7f0f07b0;
        public static int warning1=0x7f0f07b1;
        public static int warning2=0x7f0f07b2;
        public static int warning3=0x7f0f07b3;
        public static int water_pump=0x7f0f07b4;
        public static int wating=0x7f0f07b5;
        public static int wave_constant=0x7f0f07b6;
        public static int wave_feed_start=0x7f0f07b7;
        public static int wave_feed_stop=0x7f0f07b8;
        public static int wave_gyre=0x7f0f07b9;
        public static int wave_link_count=0x7f0f07ba;
        public static int wave_mode_add=0x7f0f07bb;
        public static int wave_mode_option_view_holder=0x7f0f07bc;
        public static int wave_nutrient_transport=0x7f0f07bd;
        public static int wave_pulse=0x7f0f07be;
        public static int wave_pump=0x7f0f07bf;
        public static int wave_random=0x7f0f07c0;
        public static int wave_tidal_swell=0x7f0f07c1;
        public static int wave_time_err_tip=0x7f0f07c2;
        public static int weak_signal=0x7f0f07c3;
        public static int web_login_button_txt=0x7f0f07c4;
        public static int wechat_interconnect=0x7f0f07c5;
        public static int wednesday=0x7f0f07c7;
        public static int welcome_to=0x7f0f07c8;
        public static int whether_format_not=0x7f0f07c9;
        public static int white_lamp_flicker=0x7f0f07ca;
        public static int why_no_sound=0x7f0f07cb;
        public static int why_no_sound_test=0x7f0f07cc;
        public static int wif_connection=0x7f0f07cd;
        public static int wif_dispose_c=0x7f0f07ce;
        public static int wifi_24or5=0x7f0f07cf;
        public static int wifi_connected=0x7f0f07d0;
        public static int wifi_connection_finish_need_refresh=0x7f0f07d1;
        public static int wifi_limit=0x7f0f07d2;
        public static int wifi_module=0x7f0f07d3;
        public static int wifi_name=0x7f0f07d4;
        public static int wifi_power_strip=0x7f0f07d5;
        public static int wifi_pwd=0x7f0f07d6;
        public static int wifi_rssi=0x7f0f07d7;
        public static int wifi_rssi_65_tip=0x7f0f07d8;
        public static int wifi_rssi_err=0x7f0f07d9;
        public static int wifi_set=0x7f0f07da;
        public static int wifi_setting=0x7f0f07db;
        public static int wifi_test=0x7f0f07dc;
        public static int wihte_light_f=0x7f0f07dd;
        public static int wired_connection=0x7f0f07de;
        public static int withdrawal=0x7f0f07df;
        public static int write_reviews=0x7f0f07e0;
        public static int wx_oneclick_login=0x7f0f07e1;
        public static int wxcode=0x7f0f07e2;
        public static int xlistview_footer_hint_no_more_device=0x7f0f07e3;
        public static int xlistview_footer_hint_normal=0x7f0f07e4;
        public static int xlistview_footer_hint_ready=0x7f0f07e5;
        public static int xlistview_footer_no_more=0x7f0f07e6;
        public static int xlistview_footer_no_more_msg=0x7f0f07e7;
        public static int xlistview_header_hint_loading=0x7f0f07e8;
        public static int xlistview_header_hint_more=0x7f0f07e9;
        public static int xlistview_header_hint_normal=0x7f0f07ea;
        public static int xlistview_header_hint_ready=0x7f0f07eb;
        public static int xlistview_header_last_time=0x7f0f07ec;
        public static int yijin_yichu=0x7f0f07ed;
        public static int yl_endtime_low=0x7f0f07ee;
        public static int yl_timing=0x7f0f07ef;
        public static int ylds_orr=0x7f0f07f0;
        public static int you_pw=0x7f0f07f1;
        public static int yz_code=0x7f0f07f2;
        public static int yzmlogin=0x7f0f07f3;
        public static int zaici_fishtank_dav=0x7f0f07f4;
        public static int zhongke_tip1=0x7f0f07f5;
        public static int zhongke_tip2=0x7f0f07f6;
        public static int zhongke_tip3=0x7f0f07f7;
        public static int zhongke_tip4=0x7f0f07f8;
        public static int zz_bd=0x7f0f07f9;
        public static int zz_dl=0x7f0f07fa;
        public static int zz_jy=0x7f0f07fb;
        public static int zz_loading=0x7f0f07fc;
        public static int zz_zc=0x7f0f07fd;

        private string() {}
    }

    public static final class style {
        public static int ActionSheetDialogAnimation=0x7f100002;
        public static int ActionSheetDialogStyle=0x7f100003;
        public static int AlertDialogStyle=0x7f100006;
        public static int AlibcLoginTheme=0x7f100007;
        public static int AnimBottom=0x7f100008;
        public static int AppTheme=0x7f100014;
        public static int AppTheme2=0x7f100016;
        public static int AppTheme_Launcher=0x7f100015;
        public static int Default_Animation=0x7f1000e5;
        public static int Default_BluetoothDevListActivityTheme=0x7f1000e6;
        public static int Default_BottomSheetDialog=0x7f1000e7;
        public static int Default_ButtonTheme=0x7f1000e8;
        public static int Default_CheckboxTheme=0x7f1000e9;
        public static int Default_PermissionDialogTheme=0x7f1000ea;
        public static int Default_SeekBar=0x7f1000eb;
        public static int Default_SplashActivityTheme=0x7f1000ec;
        public static int Default_Translucent_SplashActivityTheme=0x7f1000ed;
        public static int ETitle=0x7f1000f4;
        public static int MyTabLayoutTextAppearance=0x7f100107;
        public static int MyTabLayoutTextAppearanceInverse=0x7f100108;
        public static int SplashTheme=0x7f10017c;
        public static int Splash_Theme=0x7f10017d;
        public static int Theme_ActivityDialog=0x7f1001d6;
        public static int Theme_Umeng_Push_Splash=0x7f100223;
        public static int Widget_QuariamPro_AppWidget_Container=0x7f10029d;
        public static int Widget_QuariamPro_AppWidget_InnerView=0x7f10029e;
        public static int WxLoginTheme=0x7f1002a0;
        public static int m_progress_bar_style=0x7f1002a3;
        public static int no_title=0x7f1002a5;
        public static int style_dialog=0x7f1002ab;

        private style() {}
    }

    public static final class styleable {
        public static int AppWidgetAttrs_appWidgetInnerRadius=0;
        public static int AppWidgetAttrs_appWidgetPadding=1;
        public static int AppWidgetAttrs_appWidgetRadius=2;
        public static int BingoCircleSeekBar_ringColor=0;
        public static int BingoCircleSeekBar_ringScale=1;
        public static int BingoCircleSeekBar_thickness=2;
        public static int BingoDoubleSeekBar_boTextColor=0;
        public static int BingoDoubleSeekBar_boTextSize=1;
        public static int BingoDoubleSeekBar_endProgress=2;
        public static int BingoDoubleSeekBar_leftThumb=3;
        public static int BingoDoubleSeekBar_leftThumbHeight=4;
        public static int BingoDoubleSeekBar_leftThumbTint=5;
        public static int BingoDoubleSeekBar_leftThumbWidth=6;
        public static int BingoDoubleSeekBar_maxValue=7;
        public static int BingoDoubleSeekBar_minValue=8;
        public static int BingoDoubleSeekBar_progress=9;
        public static int BingoDoubleSeekBar_progressCornerRadius=10;
        public static int BingoDoubleSeekBar_progressHeight=11;
        public static int BingoDoubleSeekBar_progressTint=12;
        public static int BingoDoubleSeekBar_rightThumb=13;
        public static int BingoDoubleSeekBar_rightThumbHeight=14;
        public static int BingoDoubleSeekBar_rightThumbTint=15;
        public static int BingoDoubleSeekBar_rightThumbWidth=16;
        public static int BingoDoubleSeekBar_startProgress=17;
        public static int BingoDoubleSeekBar_textOffsetX=18;
        public static int BingoDoubleSeekBar_textOffsetY=19;
        public static int BingoDoubleSeekBar_track=20;
        public static int BingoDoubleSeekBar_trackCornerRadius=21;
        public static int BingoDoubleSeekBar_trackHeight=22;
        public static int BingoDoubleSeekBar_trackTint=23;
        public static int BingoPwmSeekBar_pwm_boTextColor=0;
        public static int BingoPwmSeekBar_pwm_boTextSize=1;
        public static int BingoPwmSeekBar_pwm_maxRange=2;
        public static int BingoPwmSeekBar_pwm_maxValue=3;
        public static int BingoPwmSeekBar_pwm_minRange=4;
        public static int BingoPwmSeekBar_pwm_minValue=5;
        public static int BingoPwmSeekBar_pwm_progress=6;
        public static int BingoPwmSeekBar_pwm_progressCornerRadius=7;
        public static int BingoPwmSeekBar_pwm_progressDrawable=8;
        public static int BingoPwmSeekBar_pwm_progressHeight=9;
        public static int BingoPwmSeekBar_pwm_progressTint=10;
        public static int BingoPwmSeekBar_pwm_textOffsetX=11;
        public static int BingoPwmSeekBar_pwm_textOffsetY=12;
        public static int BingoPwmSeekBar_pwm_thumb=13;
        public static int BingoPwmSeekBar_pwm_thumbHeight=14;
        public static int BingoPwmSeekBar_pwm_thumbTint=15;
        public static int BingoPwmSeekBar_pwm_thumbWidth=16;
        public static int BingoPwmSeekBar_pwm_track=17;
        public static int BingoPwmSeekBar_pwm_trackCornerRadius=18;
        public static int BingoPwmSeekBar_pwm_trackHeight=19;
        public static int BingoPwmSeekBar_pwm_trackTint=20;
        public static int BingoPwmSeekBar_pwm_wave_color=21;
        public static int BingoPwmSeekBar_pwm_wave_height=22;
        public static int BingoPwmSeekBar_pwm_wave_offset=23;
        public static int BingoPwmSeekBar_pwm_wave_thickness=24;
        public static int BingoSingleSeekBar_v_boTextColor=0;
        public static int BingoSingleSeekBar_v_boTextSize=1;
        public static int BingoSingleSeekBar_v_maxValue=2;
        public static int BingoSingleSeekBar_v_minValue=3;
        public static int BingoSingleSeekBar_v_progress=4;
        public static int BingoSingleSeekBar_v_progressCornerRadius=5;
        public static int BingoSingleSeekBar_v_progressDrawable=6;
        public static int BingoSingleSeekBar_v_progressHeight=7;
        public static int BingoSingleSeekBar_v_progressTint=8;
        public static int BingoSingleSeekBar_v_textOffsetX=9;
        public static int BingoSingleSeekBar_v_textOffsetY=10;
        public static int BingoSingleSeekBar_v_thumb=11;
        public static int BingoSingleSeekBar_v_thumbHeight=12;
        public static int BingoSingleSeekBar_v_thumbTint=13;
        public static int BingoSingleSeekBar_v_thumbWidth=14;
        public static int BingoSingleSeekBar_v_track=15;
        public static int BingoSingleSeekBar_v_trackCornerRadius=16;
        public static int BingoSingleSeekBar_v_trackHeight=17;
        public static int BingoSingleSeekBar_v_trackTint=18;
        public static int suitlines_colorEdgeEffect=0;
        public static int suitlines_colorHint=1;
        public static int suitlines_countOfY=2;
        public static int suitlines_lineStyle=3;
        public static int suitlines_lineType=4;
        public static int suitlines_maxOfVisible=5;
        public static int suitlines_needClickHint=6;
        public static int suitlines_needEdgeEffect=7;
        public static int suitlines_xyColor=8;
        public static int suitlines_xySize=9;
        public static int[] AppWidgetAttrs=new int[]{0x7f040040, 0x7f040041, 0x7f040042};
        public static int[] BingoCircleSeekBar=new int[]{0x7f04036e, 0x7f04036f, 0x7f040464};
        public static int[] BingoDoubleSeekBar=new int[]{0x7f040065, 0x7f040066, 0x7f04010d, 0x7f0401d2, 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 0x7f0401f4, 0x7f040202, 0x7f040240, 0x7f040246, 0x7f040247, 0x7f040248, 0x7f04036a, 0x7f04036b, 0x7f04036c, 0x7f04036d, 0x7f040401, 0x7f04045f, 0x7f040460, 0x7f040482, 0x7f040483, 0x7f040484, 0x7f040485};
        public static int[] BingoPwmSeekBar=new int[]{0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f04024d, 0x7f04024e, 0x7f04024f, 0x7f040250, 0x7f040251, 0x7f040252, 0x7f040253, 0x7f040254, 0x7f040255, 0x7f040256, 0x7f040257, 0x7f040258, 0x7f040259, 0x7f04025a, 0x7f04025b, 0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f, 0x7f040260, 0x7f040261};
        public static int[] BingoSingleSeekBar=new int[]{0x7f04048b, 0x7f04048c, 0x7f04048d, 0x7f04048e, 0x7f04048f, 0x7f040490, 0x7f040491, 0x7f040492, 0x7f040493, 0x7f040494, 0x7f040495, 0x7f040496, 0x7f040497, 0x7f040498, 0x7f040499, 0x7f04049a, 0x7f04049b, 0x7f04049c, 0x7f04049d};
        public static int[] suitlines=new int[]{0x7f0400bc, 0x7f0400be, 0x7f0400d7, 0x7f0401d9, 0x7f0401da, 0x7f0401f3, 0x7f040211, 0x7f040212, 0x7f0404d7, 0x7f0404d8};

        private styleable() {}
    }

    public static final class xml {
        public static int network_security_config=0x7f120001;

        private xml() {}
    }
}
