package org.ixtarix.instafilter;

public final class R {
  public static final class attr {
    public static final int fiterMaxFontSize=0x7f0400fa;
  }
  public static final class styleable {
    public static final int[] FontFitTextView={0x7f0400fa};
    public static final int FontFitTextView_fiterMaxFontSize=0;
  }
  public static final class drawable {
    public static final int back_normal=0x7f08005c;
    public static final int back_pressed=0x7f08005d;
  }
  public static final class string {
    public static final int app_name=0x7f10003d;
    public static final int lens_blur_fragment_shader=0x7f1000e7;
    public static final int lens_blur_vertex_shader=0x7f1000e8;
  }
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f07004b;
    public static final int activity_horizontal_margin2=0x7f07004c;
    public static final int activity_vertical_margin=0x7f07004e;
  }
  public static final class style {
    public static final int AppBaseTheme=0x7f110006;
    public static final int AppTheme=0x7f110007;
    public static final int bottom_tabs_divider=0x7f110215;
    public static final int bottom_tabs_image=0x7f110216;
    public static final int bottom_tabs_ld=0x7f110217;
    public static final int bottom_tabs_ll=0x7f110218;
    public static final int dialog=0x7f110219;
    public static final int top_tabs_ll=0x7f110222;
  }
  public static final class array {
    public static final int entries_list_preference=0x7f03000e;
    public static final int entriesvalue_list_preference=0x7f03000f;
  }
  public static final class color {
    public static final int bg_bg_color=0x7f060023;
    public static final int bg_bg_sel_color=0x7f060024;
    public static final int bg_brown1=0x7f060025;
    public static final int bg_brown2=0x7f060026;
    public static final int bg_brown22=0x7f060027;
    public static final int bg_brown3=0x7f060028;
    public static final int bg_brown4=0x7f060029;
    public static final int bg_brown5=0x7f06002a;
    public static final int bg_brown5x=0x7f06002b;
    public static final int bg_brown6=0x7f06002c;
    public static final int bg_fresh1=0x7f06002e;
    public static final int bg_fresh2=0x7f06002f;
    public static final int bg_fresh3=0x7f060030;
    public static final int bg_fresh4=0x7f060031;
    public static final int bg_fresh5=0x7f060032;
    public static final int bg_fresh6=0x7f060033;
    public static final int bg_fresh7=0x7f060034;
    public static final int bg_fresh8=0x7f060035;
    public static final int bg_purple1=0x7f060037;
    public static final int bg_purple2=0x7f060038;
    public static final int bg_purple3=0x7f060039;
    public static final int bg_purple4=0x7f06003a;
    public static final int bg_purple5=0x7f06003b;
    public static final int bg_purple6=0x7f06003c;
    public static final int black=0x7f06003d;
    public static final int bottom_bar=0x7f060040;
    public static final int color_text=0x7f06005d;
    public static final int contact_nopressed=0x7f060069;
    public static final int contact_pressed=0x7f06006a;
    public static final int crop_title_text=0x7f06006b;
    public static final int followme_nopressed=0x7f060085;
    public static final int followme_pressed=0x7f060086;
    public static final int grey=0x7f060092;
    public static final int main_bg=0x7f06009e;
    public static final int main_text=0x7f0600a0;
    public static final int setting_nopressed=0x7f0600e1;
    public static final int setting_pressed=0x7f0600e2;
    public static final int share_bg=0x7f0600e4;
    public static final int size_nopressed=0x7f0600e5;
    public static final int size_pressed=0x7f0600e6;
    public static final int top_bar_filter=0x7f060120;
    public static final int top_gray=0x7f060121;
    public static final int transparent=0x7f060122;
    public static final int white=0x7f06012b;
  }
}
