/*
 * Turns the remote validation reply into validator state. A successful response whose JSON status
 * is 200 marks the key valid, and any parsed status marks it validated. An unparsable body, an
 * unsuccessful response or a transport failure sets failed.
 */
package com.calvaza.core.nature.newlib;

import android.util.Log;

import com.norralin.callback.ApiResponse;
import com.norralin.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ValidateCallback implements ResultCallback
{
    final ValidateThread thread;

    ValidateCallback(ValidateThread thread)
    {
        this.thread = thread;
    }

    @Override
    public void onSuccess(ApiResponse response)
    {
        if (response.isSuccess())
        {
            try
            {
                JSONObject result = new JSONObject(response.getMessage());
                int statusCode = (Integer) result.get("status");

                // Only 200 sets valid; 400 is logged, and any other status passes silently,
                // leaving valid as it was.
                if (statusCode == 200)
                {
                    thread.validator.valid = true;
                    Log.i("ACMESDK", "Acme key validate done!");

                }
                else if (statusCode == 400)
                {
                    Log.e("ACMESDK", "AcmeKey validate failed. Please check Your Acme Key in AndroidMenifest.xml.");
                }
                // Set for every parsed status, so after a 400 getStatus reports 1 unless failed is
                // already set.
                thread.validator.validated = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                thread.validator.failed = true;
            }
        }
        else
        {
            thread.validator.failed = true;
        }
    }

    @Override
    public void onFailure(Exception e)
    {
        // Nothing here clears failed, and getStatus reports 4 whenever it is set.
        thread.validator.failed = true;
    }
}
