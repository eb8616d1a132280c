package com.albevan.SHINMAO;

public final class R {
  private R() {}

  public static final class array {
    public static final int hour_display = 0x7f030000;

    public static final int minute_display = 0x7f030001;

    private array() {}
  }

  public static final class color {
    public static final int NULL = 0x7f060000;

    public static final int bg_AAAA = 0x7f060022;

    public static final int bg_press = 0x7f060023;

    public static final int bg_primary = 0x7f060024;

    public static final int black = 0x7f060025;

    public static final int black_40 = 0x7f060026;

    public static final int blue = 0x7f060027;

    public static final int btn_ripple_color = 0x7f06002e;

    public static final int dialog_bg = 0x7f06005c;

    public static final int dialog_separator = 0x7f06005d;

    public static final int green = 0x7f060066;

    public static final int main_bg = 0x7f0601a4;

    public static final int purple_200 = 0x7f060246;

    public static final int purple_500 = 0x7f060247;

    public static final int purple_700 = 0x7f060248;

    public static final int red = 0x7f06024a;

    public static final int teal_200 = 0x7f060257;

    public static final int teal_700 = 0x7f060258;

    public static final int text_A = 0x7f06025c;

    public static final int text_AAA = 0x7f06025d;

    public static final int text_AAAA = 0x7f06025e;

    public static final int timing_color = 0x7f06025f;

    public static final int timing_second_color = 0x7f060260;

    public static final int tp_bg_end = 0x7f060263;

    public static final int tp_bg_start = 0x7f060264;

    public static final int white = 0x7f060265;

    public static final int white_35 = 0x7f060266;

    public static final int white_40 = 0x7f060267;

    public static final int white_50 = 0x7f060268;

    private color() {}
  }

  public static final class dimen {
    public static final int _dp_30 = 0x7f070000;

    public static final int _dp_5 = 0x7f070001;

    public static final int _dp_60 = 0x7f070002;

    public static final int dp_0 = 0x7f070095;

    public static final int dp_1 = 0x7f070096;

    public static final int dp_10 = 0x7f070097;

    public static final int dp_100 = 0x7f070098;

    public static final int dp_112 = 0x7f070099;

    public static final int dp_12 = 0x7f07009a;

    public static final int dp_13 = 0x7f07009b;

    public static final int dp_130 = 0x7f07009c;

    public static final int dp_14 = 0x7f07009d;

    public static final int dp_15 = 0x7f07009e;

    public static final int dp_16 = 0x7f07009f;

    public static final int dp_160 = 0x7f0700a0;

    public static final int dp_17 = 0x7f0700a1;

    public static final int dp_18 = 0x7f0700a2;

    public static final int dp_2 = 0x7f0700a3;

    public static final int dp_20 = 0x7f0700a4;

    public static final int dp_21 = 0x7f0700a5;

    public static final int dp_238 = 0x7f0700a6;

    public static final int dp_24 = 0x7f0700a7;

    public static final int dp_240 = 0x7f0700a8;

    public static final int dp_25 = 0x7f0700a9;

    public static final int dp_256 = 0x7f0700aa;

    public static final int dp_27 = 0x7f0700ab;

    public static final int dp_270 = 0x7f0700ac;

    public static final int dp_28 = 0x7f0700ad;

    public static final int dp_288 = 0x7f0700ae;

    public static final int dp_3 = 0x7f0700af;

    public static final int dp_30 = 0x7f0700b0;

    public static final int dp_32 = 0x7f0700b1;

    public static final int dp_34 = 0x7f0700b2;

    public static final int dp_340 = 0x7f0700b3;

    public static final int dp_36 = 0x7f0700b4;

    public static final int dp_384 = 0x7f0700b5;

    public static final int dp_4 = 0x7f0700b6;

    public static final int dp_40 = 0x7f0700b7;

    public static final int dp_44 = 0x7f0700b8;

    public static final int dp_45 = 0x7f0700b9;

    public static final int dp_48 = 0x7f0700ba;

    public static final int dp_480 = 0x7f0700bb;

    public static final int dp_5 = 0x7f0700bc;

    public static final int dp_50 = 0x7f0700bd;

    public static final int dp_52 = 0x7f0700be;

    public static final int dp_56 = 0x7f0700bf;

    public static final int dp_6 = 0x7f0700c0;

    public static final int dp_75 = 0x7f0700c1;

    public static final int dp_8 = 0x7f0700c2;

    private dimen() {}
  }

  public static final class drawable {
    public static final int adjust = 0x7f080056;

    public static final int app_icon = 0x7f080057;

    public static final int bs_bg = 0x7f08005a;

    public static final int btn_cloudy_select = 0x7f08005f;

    public static final int btn_cloudy_unselect = 0x7f080060;

    public static final int btn_edit = 0x7f080061;

    public static final int btn_memory_select = 0x7f080062;

    public static final int btn_memory_unselect = 0x7f080063;

    public static final int btn_night_select = 0x7f080064;

    public static final int btn_night_unselect = 0x7f080065;

    public static final int btn_origin_select = 0x7f080066;

    public static final int btn_origin_unselect = 0x7f080067;

    public static final int btn_schedule_select = 0x7f08006c;

    public static final int btn_schedule_unselect = 0x7f08006d;

    public static final int btn_setting = 0x7f08006e;

    public static final int btn_setting_disable = 0x7f08006f;

    public static final int btn_sunny_select = 0x7f080070;

    public static final int btn_sunny_unselect = 0x7f080071;

    public static final int btn_thunder_select = 0x7f080072;

    public static final int btn_thunder_unselect = 0x7f080073;

    public static final int cloudy = 0x7f080074;

    public static final int connect_bg = 0x7f080075;

    public static final int connect_device_bg = 0x7f080076;

    public static final int dialog = 0x7f08007c;

    public static final int edittext = 0x7f08007d;

    public static final int ic_back = 0x7f08007e;

    public static final int ic_bs_down = 0x7f08007f;

    public static final int ic_bs_up = 0x7f080080;

    public static final int ic_cancel = 0x7f080081;

    public static final int ic_connect = 0x7f080083;

    public static final int ic_disconnect = 0x7f080084;

    public static final int ic_done = 0x7f080085;

    public static final int ic_down = 0x7f080086;

    public static final int ic_edit = 0x7f080087;

    public static final int ic_five = 0x7f080088;

    public static final int ic_four = 0x7f080089;

    public static final int ic_launcher_background = 0x7f08008b;

    public static final int ic_launcher_foreground = 0x7f08008c;

    public static final int ic_menu = 0x7f080090;

    public static final int ic_one = 0x7f080095;

    public static final int ic_power_off = 0x7f080096;

    public static final int ic_power_on = 0x7f080097;

    public static final int ic_search = 0x7f080098;

    public static final int ic_six = 0x7f080099;

    public static final int ic_three = 0x7f08009a;

    public static final int ic_two = 0x7f08009b;

    public static final int logo = 0x7f08009c;

    public static final int main_bg = 0x7f0800a5;

    public static final int main_track_3_bg = 0x7f0800a6;

    public static final int main_track_4_bg = 0x7f0800a7;

    public static final int night = 0x7f0800bd;

    public static final int progress = 0x7f0800ca;

    public static final int ripple = 0x7f0800cb;

    public static final int ripple_setting = 0x7f0800cc;

    public static final int sb_thumb_blue = 0x7f0800cd;

    public static final int sb_thumb_green = 0x7f0800ce;

    public static final int sb_thumb_red = 0x7f0800cf;

    public static final int sb_thumb_white = 0x7f0800d0;

    public static final int sb_track_blue = 0x7f0800d1;

    public static final int sb_track_green = 0x7f0800d2;

    public static final int sb_track_red = 0x7f0800d3;

    public static final int sb_track_white = 0x7f0800d4;

    public static final int scan_bg = 0x7f0800d5;

    public static final int select_item_bakground = 0x7f0800d6;

    public static final int sidebar_bg = 0x7f0800d7;

    public static final int sunny = 0x7f0800d8;

    public static final int thunder = 0x7f0800db;

    public static final int time_bg = 0x7f0800dc;

    public static final int toolbar_bg = 0x7f0800dd;

    public static final int tp_bg = 0x7f0800e0;

    public static final int tp_bg_color = 0x7f0800e1;

    public static final int tp_focus_bg = 0x7f0800e2;

    private drawable() {}
  }

  public static final class id {
    public static final int btn_cancel = 0x7f090062;

    public static final int btn_cloudy = 0x7f090063;

    public static final int btn_confirm = 0x7f090064;

    public static final int btn_edit = 0x7f090065;

    public static final int btn_info = 0x7f090066;

    public static final int btn_list = 0x7f090067;

    public static final int btn_memory = 0x7f090068;

    public static final int btn_name = 0x7f090069;

    public static final int btn_night = 0x7f09006a;

    public static final int btn_origin = 0x7f09006b;

    public static final int btn_ota = 0x7f09006c;

    public static final int btn_privacy = 0x7f09006d;

    public static final int btn_reset = 0x7f09006e;

    public static final int btn_schedule = 0x7f09006f;

    public static final int btn_setting = 0x7f090070;

    public static final int btn_sunny = 0x7f090071;

    public static final int btn_thunder = 0x7f090072;

    public static final int canvas_init = 0x7f090077;

    public static final int canvas_memory = 0x7f090078;

    public static final int canvas_mode = 0x7f090079;

    public static final int canvas_mode_f = 0x7f09007a;

    public static final int canvas_program = 0x7f09007b;

    public static final int cv_color = 0x7f0900a1;

    public static final int dialog_title = 0x7f0900b2;

    public static final int drawerLayout = 0x7f0900c2;

    public static final int et_name = 0x7f0900ce;

    public static final int guideline = 0x7f0900e6;

    public static final int icon_color = 0x7f0900f2;

    public static final int img_bs_action = 0x7f0900f8;

    public static final int img_cancel = 0x7f0900f9;

    public static final int img_connect_bg = 0x7f0900fa;

    public static final int img_connect_device_bg = 0x7f0900fb;

    public static final int img_done = 0x7f0900fc;

    public static final int img_down = 0x7f0900fd;

    public static final int img_edit = 0x7f0900fe;

    public static final int img_icon = 0x7f0900ff;

    public static final int img_logo = 0x7f090100;

    public static final int img_main_bg = 0x7f090101;

    public static final int img_mode = 0x7f090102;

    public static final int img_number = 0x7f090103;

    public static final int img_power = 0x7f090104;

    public static final int img_scan = 0x7f090105;

    public static final int img_state = 0x7f090106;

    public static final int img_track_3 = 0x7f090107;

    public static final int img_track_4 = 0x7f090108;

    public static final int layout_color = 0x7f090118;

    public static final int layout_edit = 0x7f090119;

    public static final int layout_edit_memory_color = 0x7f09011a;

    public static final int layout_txt = 0x7f09011b;

    public static final int line1 = 0x7f09011f;

    public static final int line2 = 0x7f090120;

    public static final int line3 = 0x7f090121;

    public static final int line4 = 0x7f090122;

    public static final int line5 = 0x7f090123;

    public static final int line6 = 0x7f090124;

    public static final int line7 = 0x7f090125;

    public static final int pb_progress = 0x7f090183;

    public static final int progress = 0x7f090189;

    public static final int rv_color = 0x7f090196;

    public static final int rv_color_edit = 0x7f090197;

    public static final int rv_connect_device = 0x7f090198;

    public static final int rv_scan_device = 0x7f090199;

    public static final int rv_time = 0x7f09019a;

    public static final int seekbar_blue = 0x7f0901af;

    public static final int seekbar_green = 0x7f0901b0;

    public static final int seekbar_red = 0x7f0901b1;

    public static final int seekbar_white = 0x7f0901b2;

    public static final int sidebar = 0x7f0901bc;

    public static final int toolbar = 0x7f090204;

    public static final int toolbar_connect = 0x7f090205;

    public static final int toolbar_edit = 0x7f090206;

    public static final int toolbar_instruction = 0x7f090207;

    public static final int toolbar_memory = 0x7f090208;

    public static final int toolbar_mode = 0x7f090209;

    public static final int toolbar_privacy = 0x7f09020a;

    public static final int toolbar_program = 0x7f09020b;

    public static final int toolbar_scan = 0x7f09020c;

    public static final int toolbar_time = 0x7f09020d;

    public static final int toolbar_title = 0x7f09020e;

    public static final int tp_edit = 0x7f090212;

    public static final int tv_color = 0x7f09021b;

    public static final int tv_device_name = 0x7f09021c;

    public static final int tv_firmware_version = 0x7f09021d;

    public static final int tv_firmware_version_text = 0x7f09021e;

    public static final int tv_memory_color = 0x7f09021f;

    public static final int tv_mode = 0x7f090220;

    public static final int tv_ota_status = 0x7f090221;

    public static final int tv_progress = 0x7f090222;

    public static final int tv_time = 0x7f090223;

    public static final int tv_time_hr = 0x7f090224;

    public static final int tv_time_min = 0x7f090225;

    public static final int tv_time_sec = 0x7f090226;

    public static final int txt_clock = 0x7f090227;

    public static final int txt_custom = 0x7f090228;

    public static final int txt_custom_blue = 0x7f090229;

    public static final int txt_custom_blue_value = 0x7f09022a;

    public static final int txt_custom_green = 0x7f09022b;

    public static final int txt_custom_green_value = 0x7f09022c;

    public static final int txt_custom_red = 0x7f09022d;

    public static final int txt_custom_red_value = 0x7f09022e;

    public static final int txt_custom_white = 0x7f09022f;

    public static final int txt_custom_white_value = 0x7f090230;

    public static final int txt_hint = 0x7f090231;

    public static final int txt_name = 0x7f090232;

    public static final int view_close_mask_2 = 0x7f090239;

    public static final int view_connect_divider = 0x7f09023a;

    public static final int view_sep = 0x7f09023c;

    public static final int view_sep_hor = 0x7f09023d;

    public static final int view_sep_ver = 0x7f09023e;

    public static final int wv_privacy = 0x7f090265;

    private id() {}
  }

  public static final class layout {
    public static final int activity_connect = 0x7f0c001c;

    public static final int activity_edit = 0x7f0c001d;

    public static final int activity_instruction = 0x7f0c001e;

    public static final int activity_main_memory = 0x7f0c001f;

    public static final int activity_main_mode = 0x7f0c0020;

    public static final int activity_main_program = 0x7f0c0021;

    public static final int activity_privacy = 0x7f0c0022;

    public static final int activity_scan = 0x7f0c0023;

    public static final int activity_time = 0x7f0c0024;

    public static final int adapter_ble_connect = 0x7f0c0025;

    public static final int adapter_ble_scan = 0x7f0c0026;

    public static final int adapter_color = 0x7f0c0027;

    public static final int adapter_list = 0x7f0c0028;

    public static final int dialog_confirm = 0x7f0c0039;

    public static final int dialog_error = 0x7f0c003a;

    public static final int dialog_name = 0x7f0c0042;

    public static final int dialog_progress = 0x7f0c0043;

    public static final int progress = 0x7f0c0078;

    public static final int progress_mask = 0x7f0c0079;

    public static final int sidebar = 0x7f0c007d;

    public static final int sidebar_header = 0x7f0c007e;

    public static final int toolbar = 0x7f0c008f;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0e0001;

    public static final int ic_launcher_background = 0x7f0e0002;

    public static final int ic_launcher_foreground = 0x7f0e0003;

    public static final int ic_launcher_round = 0x7f0e0004;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f10001c;

    public static final int blue = 0x7f10001e;

    public static final int cancel = 0x7f100021;

    public static final int cloudy = 0x7f100027;

    public static final int confirm = 0x7f100028;

    public static final int connect_title = 0x7f100029;

    public static final int custom_color = 0x7f10002a;

    public static final int edit_title = 0x7f10002b;

    public static final int firmware_downloading = 0x7f100030;

    public static final int firmware_installing = 0x7f100031;

    public static final int firmware_update = 0x7f100032;

    public static final int firmware_update_failed = 0x7f100033;

    public static final int firmware_update_hint = 0x7f100034;

    public static final int firmware_update_success = 0x7f100035;

    public static final int firmware_version = 0x7f100036;

    public static final int get_12_ble_gps_permission = 0x7f100037;

    public static final int get_gps_permission = 0x7f100038;

    public static final int green = 0x7f100039;

    public static final int memory_color = 0x7f10006a;

    public static final int night = 0x7f10008f;

    public static final int please_open_ble = 0x7f100095;

    public static final int please_open_ble_gps = 0x7f100096;

    public static final int please_open_gps = 0x7f100097;

    public static final int please_reconnect = 0x7f100098;

    public static final int red = 0x7f100099;

    public static final int reset = 0x7f10009a;

    public static final int reset_failed = 0x7f10009b;

    public static final int reset_hint = 0x7f10009c;

    public static final int reset_success = 0x7f10009d;

    public static final int restart = 0x7f10009e;

    public static final int restart_content = 0x7f10009f;

    public static final int scan_title = 0x7f1000a0;

    public static final int sidebar_info = 0x7f1000a2;

    public static final int sidebar_list = 0x7f1000a3;

    public static final int sidebar_name = 0x7f1000a4;

    public static final int sidebar_ota = 0x7f1000a5;

    public static final int sidebar_privacy = 0x7f1000a6;

    public static final int sunny = 0x7f1000a8;

    public static final int thunder = 0x7f1000a9;

    public static final int time_error = 0x7f1000aa;

    public static final int time_title = 0x7f1000ab;

    public static final int white = 0x7f1000ac;

    private string() {}
  }

  public static final class style {
    public static final int ClickImageButton = 0x7f110114;

    public static final int ClickImageButtonBackground = 0x7f110115;

    public static final int Theme_247CYCLE = 0x7f1101df;

    private style() {}
  }
}
