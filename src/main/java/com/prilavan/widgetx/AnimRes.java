/*
 * Holds integer animation resource identifiers; AnimationLoader passes them to
 * AnimationUtils.loadAnimation to build the Animation objects it caches.
 */
package com.prilavan.widgetx;

public final class AnimRes {
    public static final int cycle_7 = 2130968582;
    public static final int push_left_in = 2130968586;
    public static final int push_left_out = 2130968587;
    public static final int push_right_in = 2130968588;
    public static final int push_right_out = 2130968589;
    public static final int push_up_in = 2130968590;
    public static final int push_up_out = 2130968591;
    public static final int shake = 2130968594;
}
