/*
 * Works out a key status on a background thread. It first polls a static getValidStatus method,
 * found by reflection, up to 100 times at 200 ms intervals, and writes any final answer into the
 * shared CalvazaKeyValidator fields. If the lookup or a call fails, the method returns 3, or no
 * final answer comes, it sends the key and signature to a remote validation URL. ValidateCallback
 * then sets the outcome.
 */
package com.calvaza.core.nature.newlib;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ValidateThread extends Thread
{
    final CalvazaKeyValidator validator;

    ValidateThread(CalvazaKeyValidator validator)
    {
        super();

        this.validator = validator;
    }

    @Override
    public void run()
    {
        // Local flag that chooses the network fallback; it is separate from validator.failed,
        // which this thread only ever sets to false.
        boolean failed = false;
        try
        {
            Class<?> sdkClass = Class.forName("com.norralin.core.a");
            Method method = sdkClass.getDeclaredMethod("getValidStatus");
            int i;
            // At most 100 polls with a 200 ms sleep between them, about 20 seconds in all; an
            // interrupted sleep is printed and polling goes on.
            for (i = 0; i < 100; i++)
            {
                try
                {
                    int status = (Integer) method.invoke(null);
                    // 2 and 4 are final answers written straight to the validator, 3 goes to the
                    // fallback, and any other value means poll again.
                    if (status == 2)
                    {
                        // valid is written before validated, and both are volatile, so a getStatus
                        // that sees validated true also sees the new valid value.
                        validator.valid = true;
                        validator.validated = true;
                        validator.failed = false;
                        break;
                    }
                    else if (status == 3)
                    {
                        failed = true;
                        break;
                    }
                    else if (status == 4)
                    {
                        validator.valid = false;
                        validator.validated = true;
                        validator.failed = false;
                        break;
                    }
                    else
                    {
                        try
                        {
                            Thread.sleep(200);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                catch (IllegalAccessException e)
                {
                    failed = true;
                    break;
                }
                catch (IllegalArgumentException e)
                {
                    failed = true;
                    break;
                }
                catch (InvocationTargetException e)
                {
                    failed = true;
                    break;
                }
            }
            // no answer after all attempts
            if (i == 100)
            {
                // i reaches 100 only when no iteration broke out, since every break leaves it
                // below 100.
                failed = true;
            }
        }
        catch (NoSuchMethodException e)
        {
            failed = true;
        }
        catch (ClassNotFoundException e)
        {
            failed = true;
        }

        // While this request is pending, the validator fields keep their earlier values, so a
        // fresh validator reports 8 until the callback writes.
        if (failed)
        {
            Map<String, Object> data = new HashMap<String, Object>(3);
            Log.i("ACMESDK", "sending validate");
            data.put("key", validator.key);
            data.put("signature", validator.signature);
            data.put("machinetype", "1");
            // ValidateCallback receives this thread and reaches the same validator through it.
            validator.client.send(URLS.validateKeyUrl(), new ValidateCallback(this), data);
        }
    }
}
