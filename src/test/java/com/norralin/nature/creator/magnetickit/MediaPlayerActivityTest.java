/*
 * Drives MediaPlayerActivity twice under Robolectric. A plain launch must load the tutorial_sensor
 * raw resource. When playback completes, it finishes and starts MagneticCalibrateActivity. A
 * launch whose intent carries the "jump" extra must finish on the skip button without starting
 * anything.
 */
package com.norralin.nature.creator.magnetickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.norralin.nature.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    @Test
    public void theTutorialPlaysAndItsEndOpensCalibrationUnlessOpenedFromSettings() {
        MediaPlayerActivity tutorial = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        VideoView video = tutorial.findViewById(R.id.videoView1);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.tutorial_sensor));
        // Nothing really plays here, so the completion listener the activity registered is fired
        // by hand through the VideoView shadow.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(tutorial.isFinishing());
        assertEquals(MagneticCalibrateActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());

        MediaPlayerActivity fromSettings = Robolectric.buildActivity(MediaPlayerActivity.class,
                new Intent().putExtra("jump", true)).setup().get();
        fromSettings.findViewById(R.id.btnSkip).performClick();
        assertTrue(fromSettings.isFinishing());
        // A null next intent means no activity was started at all, not merely a different one.
        assertNull(shadowOf(fromSettings).getNextStartedActivity());
    }
}
