package com.norralin.map;

import static com.norralin.nature.ScreenTests.buildings;
import static com.norralin.nature.ScreenTests.login;
import static com.norralin.nature.ScreenTests.newAccount;
import static com.norralin.nature.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.norralin.nature.R;
import com.norralin.nature.ScreenTests.Condition;
import com.norralin.nature.auth.AuthManager;
import com.norralin.stub.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The package's add-building screen, opened with the extras the main screen's drag gives, adds the
 * typed building at the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBuildingActivityTest {

	@Test
	public void addsTheNamedBuildingWhereTheMarkWasDropped() throws Exception {
		StandIns.start();
		// Drops any AuthManager instance left by an earlier test, so the token stored below is the
		// one in use.
		ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String token = login(newAccount("map.add."));
		RuntimeEnvironment.getApplication().getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", token).commit();

		Intent drop = new Intent(RuntimeEnvironment.getApplication(), AddBuildingActivity.class);
		drop.putExtra("lat", 39.91);
		drop.putExtra("lng", 116.39);
		drop.putExtra("zoom", 18f);
		final AddBuildingActivity add = Robolectric.buildActivity(AddBuildingActivity.class, drop).setup().get();
		((TextView) add.findViewById(R.id.edtx_mall_name)).setText("Plaza");
		add.findViewById(R.id.addBuilding).performClick();
		// The add request runs off the main thread, and waitFor idles the looper until the screen
		// finishes after the reply.
		waitFor(new Condition() {
			public boolean met() {
				return add.isFinishing();
			}
		});

		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		JSONObject mall = buildings(token).getJSONObject(0);
		assertEquals("Plaza", mall.getString("name"));
		assertEquals(39.91, mall.getDouble("lat"), 1e-9);
		assertEquals(116.39, mall.getDouble("lng"), 1e-9);
		assertEquals(mall.getInt("mall_id"), shadowOf(add).getResultIntent().getIntExtra("mallId", 0));
	}
}
