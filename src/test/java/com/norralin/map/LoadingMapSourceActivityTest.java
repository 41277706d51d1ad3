package com.norralin.map;

import static android.os.Looper.getMainLooper;
import static com.norralin.nature.ScreenTests.login;
import static com.norralin.nature.ScreenTests.newAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.norralin.nature.auth.AuthManager;
import com.norralin.nature.creator.magnetickit.AppConfig;
import com.norralin.stub.StandIns;
import com.solvefen.ConnectionUtil;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The package's main screen against the back-end stand-in: a new user's two buildings fill the
 * building pager.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingMapSourceActivityTest {

	@Test
	public void showsTheUsersBuildings() throws Exception {
		StandIns.start();
		ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String token = login(newAccount("map."));
		HashMap<String, String> params = new HashMap<String, String>();
		for (String name : new String[] { "Alpha", "Beta" }) {
			params.clear();
			params.put("t", token);
			params.put("name", name);
			params.put("lat", "39.9");
			params.put("lng", name.equals("Alpha") ? "116.4" : "116.4003");
			assertTrue(ConnectionUtil.post(AppConfig.downloadUrl, params).getBody().contains("200"));
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("NATURE_AUTH", 0).edit().putString("TOKEN", token).commit();

		LoadingMapSourceActivity a = Robolectric.buildActivity(LoadingMapSourceActivity.class).setup().get();
		long end = System.currentTimeMillis() + 10000;
		while (a.buildings.size() < 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		shadowOf(getMainLooper()).idle();

		assertEquals(2, a.pagerAdapter.getCount());
		assertEquals("Alpha", a.pagerAdapter.getPageTitle(0));
		assertEquals("Beta", a.pagerAdapter.getPageTitle(1));
		assertEquals(1.0f, a.buildings.get(0).scale, 0f);
	}
}
