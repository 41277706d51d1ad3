/*
 * Shows custom toasts through one static Toast that is reused across calls. makeText inflates
 * material_toast, sets its text, then sets the view, duration and bottom gravity on that Toast,
 * and returns a shared instance whose show() displays it. The Toast itself is built from the first
 * call's Context only.
 */
package com.prilavan.widgetx;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastManager {

    private static Toast toast;
    private static ToastManager instance;

    public static ToastManager makeText(Context context, String text, int duration) {

        if(toast == null) {
            toast = new Toast(context);
        }

        if(instance == null){
            instance = new ToastManager();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(LayoutRes.material_toast, null);

        TextView textView = (TextView) layout.findViewById(IdRes.tvToastText);
        textView.setText(text);

        toast.setView(layout);
        toast.setDuration(duration);

        toast.setGravity(Gravity.BOTTOM,0,0);

        return instance;
    }

    public void show(){
        if(toast!=null)
        toast.show();
    }

}
