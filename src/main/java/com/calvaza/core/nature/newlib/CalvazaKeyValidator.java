/*
 * Tracks a key's validation status in three volatile flags. ValidateThread and ValidateCallback
 * write them from other threads while getStatus reads them. Each validate() call starts a new
 * thread and returns at once.
 */
package com.calvaza.core.nature.newlib;

import android.content.Context;

import com.norralin.callback.ApiClient;

final class CalvazaKeyValidator extends KeyHolder
{
    protected ApiClient client;
    protected volatile boolean valid;
    protected volatile boolean validated;
    protected volatile boolean failed;

    public CalvazaKeyValidator(Context context)
    {
        super(context);
        client = new ApiClient();
        validated = false;
        valid = false;
        failed = false;
    }

    public void validate()
    {
        new ValidateThread(this).start();
    }

    /**
     * return codes: 2 = valid, 1 = invalid, 8 = not validated yet, 4 = validation failed
     */

    public int getStatus()
    {
        // failed outranks the other flags and gives 4 whatever they hold; validated with valid
        // false gives 1.
        return failed ? 4 : !validated ? 8 : valid ? 2 : 1;
    }
}
