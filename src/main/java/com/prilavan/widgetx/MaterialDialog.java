/*
 * Wraps an Android Dialog around an inflated material_dialog layout and offers chained setters for
 * the title, message, progress bar color and up to three buttons. The constructor inflates the
 * layout, hides the title, message and buttons, and sets the dialog content, so each setter makes
 * its part visible as it fills it in. Each button setter attaches a listener that calls the
 * caller's callback and then dismisses the dialog. Every setter returns the same instance, so
 * calls can be chained before show().
 */
package com.prilavan.widgetx;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MaterialDialog  {

    private Context context;
    private RelativeLayout rootView;
    private RelativeLayout containerLayout;
    private MaterialProgressBar progressBar;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;

    /**
     * Refers to this instance so that each chained method can return it; it is assigned at the end
     * of the constructor.
     */
    private MaterialDialog self;

    /**
     * Package-private so that the button click listener classes can dismiss it directly.
     */
    Dialog dialog;



    public MaterialDialog(Context context){
        this.context=context;

        dialog=new Dialog(context, StyleRes.Theme_Dialog);

        LayoutInflater inflater=LayoutInflater.from(context);
        rootView=(RelativeLayout)inflater.inflate(LayoutRes.material_dialog, null);

        containerLayout = (RelativeLayout)rootView.findViewById(IdRes.rlContainer);

        progressBar=(MaterialProgressBar)rootView.findViewById(IdRes.pbPercentage);

        titleView=(TextView)rootView.findViewById(IdRes.tvTitle);
        // The title, message and buttons start hidden, so only the parts a caller sets will
        // appear.
        titleView.setVisibility(View.GONE);

        messageView=(TextView)rootView.findViewById(IdRes.tvMessage);
        messageView.setVisibility(View.GONE);

        positiveButton=(Button)rootView.findViewById(IdRes.btnPositive);
        positiveButton.setVisibility(View.GONE);

        negativeButton=(Button)rootView.findViewById(IdRes.btnNegative);
        negativeButton.setVisibility(View.GONE);

        neutralButton=(Button)rootView.findViewById(IdRes.btnNeutral);
        neutralButton.setVisibility(View.GONE);

        dialog.setContentView(rootView);

        // Touch-outside cancelling is on only until show() runs, and show() turns it off.
        dialog.setCanceledOnTouchOutside(true);

        self=this;

    }

    public MaterialDialog show()
    {

        dialog.show();

        // This runs after dialog.show(), so once the dialog is displayed a touch outside it no
        // longer cancels it.
        dialog.setCanceledOnTouchOutside(false);

        return self;

    }

    public MaterialDialog setProgressColor(int color)
    {
        progressBar.setProgressColor(color);

        return self;
    }

    public MaterialDialog setTitle(String title)
    {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);

        return self;

    }

    public MaterialDialog setPositiveButton(String text, final ButtonClickListener listener)
    {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        // A new listener replaces any earlier one, so calling this method twice keeps only the
        // last callback.
        positiveButton.setOnClickListener(new PositiveClickListener(this,listener));

        return self;

    }

    public MaterialDialog setCancelable(boolean canceled)
    {
        dialog.setCancelable(canceled);

        return self;

    }

    public MaterialDialog dismiss(){
        dialog.dismiss();
        return self;
    }


    public MaterialDialog setProgressVisibility(int visibility)
    {
        // Expects View.VISIBLE, View.INVISIBLE or View.GONE.
        progressBar.setVisibility(visibility);
        return self;
    }

    public MaterialDialog showMessage(String message)
    {
        // Unlike setMessage, this method also shows the container and the message view, which the
        // constructor left hidden.
        containerLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        return self;
    }

    public MaterialDialog setNegativeButton(String text, final ButtonClickListener listener)
    {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new NegativeClickListener(this,listener));

        return self;
    }

    public MaterialDialog setMessage(String message)
    {
        // Changes only the text; the message stays hidden unless showMessage has run.
        messageView.setText(message);

        return self;

    }

    public MaterialDialog setNeutralButton(String text, final ButtonClickListener listener)
    {

        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(text);
        neutralButton.setOnClickListener(new NeutralClickListener(this,listener));

        return self;

    }


    public boolean isShowing(){
        return  dialog.isShowing();
    }

}
