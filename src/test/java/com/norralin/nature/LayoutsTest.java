package com.norralin.nature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavan.widgetx.IdRes;
import com.prilavan.widgetx.LayoutRes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesAndTheFixedWidgetIdsResolve() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<String>();
        for (Field field : R.layout.class.getFields()) {
            try {
                inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertEquals("[]", failed.toString());

        // com.prilavan.widgetx reads its layouts and ids by fixed numbers
        View dialog = inflater.inflate(LayoutRes.material_dialog, null);
        assertNotNull(((RelativeLayout) dialog).findViewById(IdRes.rlContainer));
        assertNotNull(dialog.findViewById(IdRes.pbPercentage));
        assertNotNull((TextView) dialog.findViewById(IdRes.tvTitle));
        assertNotNull((TextView) dialog.findViewById(IdRes.tvMessage));
        assertNotNull(dialog.findViewById(IdRes.btnPositive));
        assertNotNull(dialog.findViewById(IdRes.btnNeutral));
        assertNotNull(dialog.findViewById(IdRes.btnNegative));
        assertNotNull(inflater.inflate(LayoutRes.material_toast, null).findViewById(IdRes.tvToastText));
    }
}
