/*
 * Holds integer identifiers for drawable resources, named for dialog backgrounds, button press
 * states, seek bar parts and a launcher icon. Each value is meant for a drawable lookup through
 * Resources or Context; an identifier that names no packaged drawable makes that lookup throw
 * Resources.NotFoundException.
 */
package com.prilavan.widgetx;

public final class DrawableRes {
    public static final int bg_x_white = 2130837612;
    public static final int bg_x_white_pressed = 2130837613;
    public static final int dialog_album = 2130837647;
    public static final int dialog_background = 2130837648;
    public static final int dialog_camera = 2130837649;
    public static final int ic_launcher = 2130837675;
    public static final int material_button_drawable = 2130837735;
    public static final int material_dialog_background = 2130837736;
    public static final int material_dialog_background_new = 2130837737;
    public static final int material_dialog_btn_clicked = 2130837738;
    public static final int material_dialog_btn_unclicked = 2130837739;
    public static final int material_dialog_negative_clicked = 2130837740;
    public static final int material_dialog_netural_clicked = 2130837741;
    public static final int material_dialog_positive_clicked = 2130837742;
    public static final int material_dialog_unclicked = 2130837743;
    public static final int material_negative_button_drawalbe = 2130837744;
    public static final int material_netural_button_drawable = 2130837745;
    public static final int material_positive_button_drawalbe = 2130837746;
    public static final int seekbar_define_style = 2130837768;
    public static final int seekbar_selected = 2130837769;
    public static final int seekbar_thumb = 2130837770;
    public static final int seekbar_unselected = 2130837773;
}
