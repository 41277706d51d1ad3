/*
 * Holds layout resource identifiers; MaterialDialog inflates material_dialog from this set and
 * ToastManager inflates material_toast.
 */
package com.prilavan.widgetx;

public final class LayoutRes {
    public static final int activity_main = 2130903075;
    public static final int material_dialog = 2130903092;
    public static final int material_dialog_new = 2130903093;
    public static final int material_dialog_w = 2130903094;
    public static final int material_toast = 2130903095;
}
