package org.ixtarix.instasticker;

public final class R {
  public static final class style {
    public static final int bottom_tabs_ll=0x7f110218;
  }
  public static final class drawable {
    public static final int translucent_background=0x7f080158;
    public static final int vi_back_new_version=0x7f0801ba;
    public static final int vi_back_new_version_press=0x7f0801bb;
    public static final int vi_btn_back_new_version=0x7f0801bc;
    public static final int vi_btn_editphoto=0x7f0801bd;
    public static final int vi_scale_rotate=0x7f0801be;
    public static final int vi_sticker_del=0x7f0801bf;
    public static final int vi_sticker_zoom=0x7f0801c0;
  }
  public static final class string {
    public static final int app_name=0x7f10003d;
    public static final int back=0x7f100049;
    public static final int cute=0x7f10007e;
    public static final int emoji=0x7f10009c;
    public static final int emoji2=0x7f10009d;
    public static final int heart=0x7f1000d5;
    public static final int heart2=0x7f1000d6;
    public static final int star=0x7f100140;
    public static final int stickers=0x7f10014d;
  }
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f07004b;
    public static final int activity_margin2=0x7f07004d;
    public static final int activity_vertical_margin=0x7f07004e;
    public static final int activity_vertical_margin2=0x7f07004f;
    public static final int instasticker_sticker_button_width=0x7f0700c1;
  }
  public static final class id {
    public static final int FrameLayout1=0x7f090004;
    public static final int FrameLayout1_share=0x7f090005;
    public static final int backImg=0x7f09003b;
    public static final int img_icon=0x7f090140;
    public static final int indicator=0x7f09014c;
    public static final int pager=0x7f0901d5;
    public static final int sticker_gridView=0x7f09025e;
    public static final int topbar=0x7f09028e;
    public static final int vTopBack=0x7f0902af;
  }
  public static final class layout {
    public static final int activity_main_bmsticker=0x7f0c0020;
    public static final int vi_bmsticker_icon_item=0x7f0c008a;
    public static final int vi_sticker_grid_fragment=0x7f0c008b;
  }
  public static final class color {
    public static final int bg_bg_color=0x7f060023;
    public static final int bg_bg_sel_color=0x7f060024;
    public static final int bg_brown1=0x7f060025;
    public static final int bg_brown2=0x7f060026;
    public static final int bg_brown3=0x7f060028;
    public static final int bg_brown4=0x7f060029;
    public static final int bg_brown5=0x7f06002a;
    public static final int bg_brown6=0x7f06002c;
    public static final int bg_fresh1=0x7f06002e;
    public static final int bg_fresh2=0x7f06002f;
    public static final int bg_fresh3=0x7f060030;
    public static final int bg_fresh4=0x7f060031;
    public static final int bg_fresh5=0x7f060032;
    public static final int bg_fresh6=0x7f060033;
    public static final int bg_purple0=0x7f060036;
    public static final int bg_purple1=0x7f060037;
    public static final int bg_purple2=0x7f060038;
    public static final int bg_purple3=0x7f060039;
    public static final int bg_purple4=0x7f06003a;
    public static final int bg_purple5=0x7f06003b;
    public static final int bg_purple6=0x7f06003c;
    public static final int black=0x7f06003d;
    public static final int bottom_green=0x7f060041;
    public static final int color_text=0x7f06005d;
    public static final int contact_nopressed=0x7f060069;
    public static final int contact_pressed=0x7f06006a;
    public static final int daily_back_ground=0x7f06006c;
    public static final int daily_text_mag_fashion=0x7f06006d;
    public static final int daily_text_mag_orange=0x7f06006e;
    public static final int followme_nopressed=0x7f060085;
    public static final int followme_pressed=0x7f060086;
    public static final int food_indicate_1=0x7f06008a;
    public static final int food_indicate_2=0x7f06008b;
    public static final int food_indicate_3=0x7f06008c;
    public static final int food_indicate_4=0x7f06008d;
    public static final int food_indicate_5=0x7f06008e;
    public static final int food_indicate_6=0x7f06008f;
    public static final int grey=0x7f060092;
    public static final int indicate_blue=0x7f060095;
    public static final int main_bg=0x7f06009e;
    public static final int main_text=0x7f0600a0;
    public static final int mood_font_gray_color=0x7f0600ad;
    public static final int new_home_bg_color=0x7f0600ce;
    public static final int setting_nopressed=0x7f0600e1;
    public static final int setting_pressed=0x7f0600e2;
    public static final int shadow_black=0x7f0600e3;
    public static final int share_bg=0x7f0600e4;
    public static final int size_nopressed=0x7f0600e5;
    public static final int size_pressed=0x7f0600e6;
    public static final int solid_black=0x7f0600e7;
    public static final int solid_dark_gray=0x7f0600e8;
    public static final int solid_gray=0x7f0600e9;
    public static final int solid_red=0x7f0600ea;
    public static final int solid_semi_gray=0x7f0600eb;
    public static final int solid_white=0x7f0600ec;
    public static final int sticker_line_color=0x7f0600f9;
    public static final int top_gray=0x7f060121;
    public static final int transparent=0x7f060122;
    public static final int weather_indicate_blue=0x7f060126;
    public static final int weather_indicate_green=0x7f060127;
    public static final int weather_indicate_orange=0x7f060128;
    public static final int weather_indicate_red=0x7f060129;
    public static final int weather_indicate_yellow=0x7f06012a;
    public static final int white=0x7f06012b;
  }
}
