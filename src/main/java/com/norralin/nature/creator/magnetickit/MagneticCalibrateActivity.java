/*
 * Runs the sensor calibration screen before collecting. A StepCounter drives it and reports back
 * through the CalibrationListener methods: start hides the skip controls, progress updates the
 * percentage text, an unreliable reading shows them again, and completion records the time,
 * vibrates and moves on to MagneticCollectActivity. The sensor listener is registered in onResume,
 * unregistered in onPause and released in onDestroy.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvaza.core.nature.newlib.CalibrationListener;
import com.calvaza.core.nature.newlib.StepCounter;
import com.norralin.nature.R;

/**
 * 采集时的传感器校准界面
 */
public class MagneticCalibrateActivity extends Activity implements CalibrationListener
{
    private Vibrator vibrator;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private StepCounter calibrator;

    private TextView progressText;
    private Button skipButton;
    private TextView skipHintText;
    private TextView hintText;

    final void finishCalibration()
    {
        // ctime in the NatureCreator preferences records when calibration last finished, in epoch
        // milliseconds.
        editor.putLong("ctime", System.currentTimeMillis());
        editor.commit();
        // Vibrates for 1500 ms to signal completion before leaving the screen.
        vibrator.vibrate(1500);

        Intent intent = new Intent();
        intent.setClass(this, MagneticCollectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCalibrationStarted()
    {
        if (skipButton != null)
        {
            skipButton.setVisibility(View.GONE);
            skipHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(float progress)
    {
        // progress is a fraction; for 0.5 the text reads 50.0%, since the float product is turned
        // into a string before the percent sign is appended.
        progressText.setText(100f * progress + "%");
    }

    @Override
    public void onUnreliable()
    {
        if (skipButton != null)
        {
            skipButton.setVisibility(View.VISIBLE);
            skipHintText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCalibrated()
    {
        finishCalibration();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibrate);
        
        hintText = (TextView)findViewById(R.id.tvSkipHint1);
        hintText.setText(Html.fromHtml("请您握住设备<br/><h5><font color=\"#fb5555\">快速</font></h5>沿8字转动手腕进行校正"));

        progressText = (TextView) findViewById(R.id.tvShow);
        skipButton = (Button) findViewById(R.id.btnSkip);
        skipHintText = (TextView) findViewById(R.id.tvSkipHint);

        // Calibration starts here, but vibrator and editor are only assigned below, and
        // finishCalibration needs both.
        calibrator = new StepCounter(this);
        calibrator.setListener(this);
        calibrator.startCalibration();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        prefs = getSharedPreferences("NatureCreator", Context.MODE_PRIVATE);
        editor = prefs.edit();

        skipButton.setOnClickListener(new CalibrateClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        calibrator.release();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        calibrator.unregister();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Pairs with unregister in onPause, so sensors are read only while the screen is in front.
        calibrator.register();
    }
}
