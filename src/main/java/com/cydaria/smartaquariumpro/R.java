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
}
