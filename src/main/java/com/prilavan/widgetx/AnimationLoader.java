/*
 * Loads animations by resource identifier on first request and keeps each one in a static field,
 * so later calls for the same animation return that same Animation object. The Context argument
 * matters only on the first call for each animation; after that it is ignored.
 */
package com.prilavan.widgetx;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationLoader {

    /**
     * Each field starts null and is set by the first matching load call. None is ever reset, so
     * the first caller's Context decides how each animation is built for the life of the process.
     */
    private static Animation shake = null;
    private static Animation pushLeftIn = null;

    private static Animation cycle7 = null;
    private static Animation pushUpIn = null;
    private static Animation pushUpOut = null;
    private static Animation pushRightIn = null;
    private static Animation pushRightOut = null;

    public static Animation loadShake(Context context){

        if(shake==null){
            shake = AnimationUtils.loadAnimation(context, AnimRes.shake);
        }
        return shake;
    }


    public static Animation loadPushUpIn(Context context){
        if(pushUpIn==null){
            pushUpIn = AnimationUtils.loadAnimation(context, AnimRes.push_up_in);
        }
        return pushUpIn;
    }

    public static Animation loadPushUpOut(Context context){
        if(pushUpOut==null){
            pushUpOut = AnimationUtils.loadAnimation(context, AnimRes.push_up_out);
        }
        return pushUpOut;
    }


    public static Animation loadPushLeftIn(Context context){
        if(pushLeftIn==null){
            pushLeftIn = AnimationUtils.loadAnimation(context, AnimRes.push_left_in);
        }
        return pushLeftIn;
    }
    public static Animation loadPushRightOut(Context context){
        if(pushRightOut==null){
            pushRightOut = AnimationUtils.loadAnimation(context, AnimRes.push_right_out);
        }
        return pushRightOut;
    }

}
