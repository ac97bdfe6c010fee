package com.draremex.coummi.stable;

public final class R {
    public static final class id {
        public static int layout_top = 0x7f08014b;
        public static int tv_go = 0x7f080262;
        public static int tv_app_name = 0x7f08025a;
        public static int layout_content = 0x7f080142;
        public static int tv_vpn_country = 0x7f080273;
        public static int tv_status = 0x7f08026b;
        public static int recycle_service = 0x7f0801d9;
        public static int btn_bypass = 0x7f080086;
        public static int ad_body = 0x7f080050;
        public static int layout_ad = 0x7f08013b;
        public static int progress_bar = 0x7f0801d1;
        public static int tv_free = 0x7f080261;
        public static int guideline3 = 0x7f08010f;
        public static int ad_app_icon = 0x7f08004f;
        public static int ad_call_to_action = 0x7f080051;
        public static int iv_apps_proxy_switch = 0x7f08012d;
        public static int layout_mode_global = 0x7f080145;
        public static int action_share = 0x7f08004b;
        public static int tv_node_name = 0x7f080267;
        public static int action_add_time_30 = 0x7f080035;
        public static int layout_nodes = 0x7f080147;
        public static int iv_icon = 0x7f080131;
        public static int iv_app_switch = 0x7f08012c;
        public static int tv_ad = 0x7f080259;
        public static int recycle_apps = 0x7f0801d8;
        public static int action_pb = 0x7f080048;
        public static int btn_speed_test = 0x7f08008b;
        public static int layout_speedtest_banner = 0x7f08014a;
        public static int tv_ip = 0x7f080264;
        public static int ad_headline = 0x7f080052;
        public static int iv_status = 0x7f080133;
        public static int btn_action = 0x7f080085;
        public static int tv_download_value = 0x7f080260;
        public static int layout_speed = 0x7f080149;
        public static int tv_time = 0x7f08026c;
        public static int tv_action_text = 0x7f080258;
        public static int layout_add_time_ad = 0x7f08013e;
        public static int tv_upload_speed = 0x7f080270;
        public static int layout_mode_apps = 0x7f080144;
        public static int tv_ip_value = 0x7f080265;
        public static int tv_country_value = 0x7f08025e;
        public static int tv_time_30 = 0x7f08026e;
        public static int tv_servers_list = 0x7f08026a;
        public static int iv_bg = 0x7f08012e;
        public static int guideline = 0x7f08010d;
        public static int action_rate = 0x7f08004a;
        public static int guideline2 = 0x7f08010e;
        public static int tv_provide_you = 0x7f080268;
        public static int tv_go_1 = 0x7f080263;
        public static int action_back = 0x7f080036;
        public static int tv_top_title = 0x7f08026f;
        public static int iv_hello = 0x7f080130;
        public static int ad_media = 0x7f080053;
        public static int tv_content = 0x7f08025d;
        public static int layout_node_info = 0x7f080146;
        public static int tv_time_10 = 0x7f08026d;
        public static int iv_time_2 = 0x7f080135;
        public static int iv_time_1 = 0x7f080134;
        public static int action_menu = 0x7f080042;
        public static int action_add_time_10 = 0x7f080034;
        public static int view_disable = 0x7f080284;
        public static int tv_download_speed = 0x7f08025f;
        public static int tv_city_value = 0x7f08025c;
        public static int tv_name = 0x7f080266;
        public static int btn_complete = 0x7f080087;
        public static int layout_set = 0x7f080148;
        public static int tv_upload_value = 0x7f080271;
        public static int main = 0x7f080157;
        public static int slider = 0x7f080205;
        public static int tv_city = 0x7f08025b;
        public static int action_privacy_policy = 0x7f080049;
        public static int layout_media = 0x7f080143;
        public static int iv_global_proxy_switch = 0x7f08012f;
        public static int iv_progress_bg = 0x7f080132;
        public static int layout_ad_connected = 0x7f08013c;
        public static int layout_add_time = 0x7f08013d;
        public static int layout_add_time_banner = 0x7f08013f;
        public static int layout_add_time_free = 0x7f080140;
        public static int layout_connect_banner = 0x7f080141;
        public static int tv_security = 0x7f080269;
        public static int tv_version = 0x7f080272;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001f;
        public static int d_report = 0x7f0b002f;
        public static int layout_bar = 0x7f0b0049;
        public static int activity_str = 0x7f0b0024;
        public static int activity_atime_ractivity = 0x7f0b001e;
        public static int item_app = 0x7f0b0042;
        public static int layout_ad_column = 0x7f0b0046;
        public static int activity_start = 0x7f0b0023;
        public static int activity_sl = 0x7f0b0021;
        public static int d_time = 0x7f0b0030;
        public static int item_node = 0x7f0b0045;
        public static int d_connect = 0x7f0b002e;
        public static int activity_st = 0x7f0b0022;
        public static int layout_ad_row = 0x7f0b0048;
        public static int layout_ad_mini = 0x7f0b0047;
        public static int activity_ani_progress = 0x7f0b001c;
        public static int activity_app_proxy = 0x7f0b001d;
        public static int activity_rsactivity = 0x7f0b0020;

        private layout() {}
    }

    public static final class drawable {
        public static int shape_top_round = 0x7f070148;
        public static int shape_ad_text_bg = 0x7f070138;
        public static int shape_ad = 0x7f070135;
        public static int shape_button_1 = 0x7f07013c;
        public static int ic_launcher_background = 0x7f0700c3;
        public static int shape_action_content = 0x7f070134;
        public static int shape_mini_go = 0x7f070143;
        public static int shape_progressbar = 0x7f070147;
        public static int shape_button_3 = 0x7f07013e;
        public static int shape_button_2 = 0x7f07013d;
        public static int shape_ad_btn = 0x7f070136;
        public static int shape_add_time = 0x7f070139;
        public static int shape_button_bypass = 0x7f07013f;
        public static int shape_mini_go2 = 0x7f070144;
        public static int shape_disable_app = 0x7f070141;
        public static int shape_button = 0x7f07013b;
        public static int shape_button_compete = 0x7f070140;
        public static int shape_app = 0x7f07013a;
        public static int shape_node_ = 0x7f070146;
        public static int shape_free = 0x7f070142;
        public static int shape_node = 0x7f070145;
        public static int ic_launcher_foreground = 0x7f0700c4;
        public static int shape_ad_content = 0x7f070137;

        private drawable() {}
    }

    public static final class color {
        public static int color_3DD178 = 0x7f050042;
        public static int color_EC9F83 = 0x7f050047;
        public static int color_83D3CB = 0x7f050044;
        public static int color_AF897F = 0x7f050045;
        public static int color_FEF5EC = 0x7f050049;
        public static int color_FEF5EC_31 = 0x7f05004a;
        public static int color_connected = 0x7f05004b;
        public static int color_611D14 = 0x7f050043;
        public static int color_F0E4CC = 0x7f050048;
        public static int color_connecting = 0x7f05004c;
        public static int color_B08981 = 0x7f050046;
        public static int color_disconnect = 0x7f05004d;
        public static int black_77 = 0x7f05002e;
        public static int black = 0x7f050021;
        public static int white = 0x7f050353;

        private color() {}
    }

    public static final class mipmap {
        public static int add_time_banner = 0x7f0d0001;
        public static int link = 0x7f0d001a;
        public static int main_disconnect = 0x7f0d001e;
        public static int set_bg = 0x7f0d0028;
        public static int arrow_right = 0x7f0d0006;
        public static int d_bg_3 = 0x7f0d000c;
        public static int add_time_result = 0x7f0d0002;
        public static int d_bg_2 = 0x7f0d000b;
        public static int time_2 = 0x7f0d0030;
        public static int node_info_bg = 0x7f0d0024;
        public static int go_now = 0x7f0d000d;
        public static int lock = 0x7f0d001b;
        public static int st_bg = 0x7f0d002b;
        public static int node_default = 0x7f0d0022;
        public static int share = 0x7f0d0029;
        public static int node_default_mini = 0x7f0d0023;
        public static int breaver = 0x7f0d0008;
        public static int d_bg_1 = 0x7f0d000a;
        public static int ic_launcher = 0x7f0d000f;
        public static int mode_bg = 0x7f0d0020;
        public static int time_1 = 0x7f0d002f;
        public static int app_name = 0x7f0d0004;
        public static int menu = 0x7f0d001f;
        public static int back = 0x7f0d0007;
        public static int like = 0x7f0d0019;
        public static int st_banner = 0x7f0d002a;
        public static int result_connected = 0x7f0d0026;
        public static int arror_right_mini = 0x7f0d0005;
        public static int switch_on = 0x7f0d002e;
        public static int hello = 0x7f0d000e;
        public static int start_bg = 0x7f0d002c;
        public static int switch_off = 0x7f0d002d;
        public static int main_connected = 0x7f0d001c;
        public static int progress_bg = 0x7f0d0025;
        public static int result_disconnect = 0x7f0d0027;
        public static int ad = 0x7f0d0000;
        public static int add_time_tips = 0x7f0d0003;
        public static int connect_banner = 0x7f0d0009;
        public static int ic_launcher_default = 0x7f0d0010;
        public static int main_connecting = 0x7f0d001d;
        public static int node_bg = 0x7f0d0021;

        private mipmap() {}
    }

    public static final class string {
        public static int share_us = 0x7f10011a;
        public static int rate_us = 0x7f10010a;
        public static int privacy_policy = 0x7f100107;
        public static int ad = 0x7f10001b;
        public static int speed_test_report = 0x7f100120;
        public static int speed_vpn = 0x7f100121;
        public static int app_proxy_set = 0x7f100022;
        public static int check_speed_report = 0x7f100037;
        public static int check_vpn_speed = 0x7f100038;
        public static int google_api_key = 0x7f100083;
        public static int servers_list = 0x7f100118;
        public static int city = 0x7f100039;
        public static int download_speed = 0x7f100074;
        public static int servers_choose = 0x7f100117;
        public static int min_30 = 0x7f1000b3;
        public static int min_10 = 0x7f1000b2;
        public static int get_time_10_banner = 0x7f100080;
        public static int provide_you = 0x7f100109;
        public static int google_app_id = 0x7f100084;
        public static int settings = 0x7f100119;
        public static int gcm_defaultSenderId = 0x7f10007e;
        public static int connect_security = 0x7f100068;
        public static int connecting_value = 0x7f10006a;
        public static int successful_link = 0x7f100123;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f10003b;
        public static int no_link = 0x7f1000f5;
        public static int add_time_result = 0x7f10001e;
        public static int d_get_more_time = 0x7f10006d;
        public static int disconnect_result = 0x7f100070;
        public static int disconnect = 0x7f10006f;
        public static int app_name = 0x7f100021;
        public static int disconnecting_value = 0x7f100072;
        public static int discuccessful_link = 0x7f100073;
        public static int add_time_value_des = 0x7f10001f;
        public static int google_crash_reporting_api_key = 0x7f100085;
        public static int connect_now = 0x7f100066;
        public static int ip_address = 0x7f100089;
        public static int tap_to_disconnect = 0x7f100124;
        public static int bypass = 0x7f10002c;
        public static int global_proxy = 0x7f100081;
        public static int speed_test_loading = 0x7f10011f;
        public static int connecting = 0x7f100069;
        public static int d_better_connect = 0x7f10006c;
        public static int apps_proxy = 0x7f100024;
        public static int one_tap_to_link = 0x7f100101;
        public static int go = 0x7f100082;
        public static int d_speed_check_content = 0x7f10006e;
        public static int complete = 0x7f100065;
        public static int free = 0x7f10007d;
        public static int save_success_content = 0x7f100112;
        public static int bar_content = 0x7f100025;
        public static int project_id = 0x7f100108;
        public static int upload_speed = 0x7f100126;
        public static int connect_result = 0x7f100067;
        public static int add_time_hint = 0x7f10001c;
        public static int add_time_loading = 0x7f10001d;
        public static int disconnecting = 0x7f100071;
        public static int get = 0x7f10007f;
        public static int google_storage_bucket = 0x7f100086;
        public static int speed_again = 0x7f10011d;
        public static int speed_report = 0x7f10011e;
        public static int tap_to_link_secure = 0x7f100125;
        public static int vpn_country = 0x7f100127;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_BeaverV = 0x7f110059;
        public static int Theme_BeaverV = 0x7f11023b;

        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 0x7f130001;
        public static int backup_rules = 0x7f130000;

        private xml() {}
    }
}
