/*
 * Holds view identifiers for findViewById lookups on inflated layouts. MaterialDialog uses them to
 * find its container, progress bar, title, message and three buttons, and ToastManager uses one to
 * find its text view.
 */
package com.prilavan.widgetx;

public final class IdRes {
    public static final int btnAnim = 2131427474;
    /**
     * These three must identify Button views in material_dialog, because MaterialDialog casts each
     * lookup to Button and a different view type would throw ClassCastException.
     */
    public static final int btnNegative = 2131427604;
    public static final int btnNeutral = 2131427603;
    public static final int btnPositive = 2131427602;
    public static final int imageView1 = 2131427396;
    public static final int imageView2 = 2131427605;
    public static final int materialProgressBar1 = 2131427475;
    public static final int negativeText = 2131427608;
    public static final int neutralText = 2131427607;
    public static final int pbPercentage = 2131427600;
    public static final int positiveText = 2131427606;
    public static final int rlContainer = 2131427599;
    public static final int rlDialogLayout = 2131427609;
    public static final int rlProgresLayout = 2131427611;
    public static final int tvMessage = 2131427601;
    public static final int tvTitle = 2131427559;
    public static final int tvToastText = 2131427612;
    public static final int vpPager = 2131427610;
}
