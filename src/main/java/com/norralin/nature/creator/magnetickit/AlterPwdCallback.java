/*
 * Handles the reply to the password-change request sent by AlterPwdClickListener and reports the
 * outcome through the activity's handler, using message 1 for success and 4 for failure, which
 * AlterPwdHandler turns into toasts.
 */
package com.norralin.nature.creator.magnetickit;

import com.solvefen.HttpResponse;
import com.solvefen.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AlterPwdCallback implements ResponseCallback
{
    final AlterPwdClickListener listener;

    AlterPwdCallback(AlterPwdClickListener listener)
    {
        super();
        this.listener = listener;
    }

    @Override
    public void onResponse(HttpResponse resp)
    {
        // A response that is not a success sends no message, so the user sees nothing.
        if (resp.isSuccess())
        {
            try
            {
                JSONObject obj = new JSONObject(resp.getBody());
                // getString throws JSONException when the alter key is missing, which lands in the
                // catch; the match ignores case, so SUCCESS also counts.
                if (obj.getString("alter").equalsIgnoreCase("success"))
                {
                    listener.activity.handler.sendEmptyMessage(1);
                    listener.activity.finish();
                }
                else
                {
                    listener.activity.handler.sendEmptyMessage(4);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Exception exception)
    {
    }
}
