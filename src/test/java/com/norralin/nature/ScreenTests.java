package com.norralin.nature;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norralin.nature.creator.magnetickit.AppConfig;
import com.prilavan.widgetx.IdRes;
import com.solvefen.ConnectionUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests share: waiting for the app, its toasts, accounts at the back-end stand-in. */
public class ScreenTests {

	/**
	 * A check polled by waitFor. It may throw, which ends the wait with that failure.
	 */
	public interface Condition {
		boolean met() throws Exception;
	}

	/** Waits up to 10 s for the condition, idling the main looper between looks. */
	public static void waitFor(Condition done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked first, so one that is already met returns at once without
		// idling.
		while (!done.met()) {
			// Fails only after the condition was seen false past the 10 s mark.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}

	/** The next screen the application starts, once it has been started. */
	public static Intent nextStarted() throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// started screen in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The text of the latest toast (the widgetx toast view). */
	public static String toast() {
		// Needs a toast shown since the last ShadowToast reset. Its text is read from the view
		// with the IdRes.tvToastText id.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(IdRes.tvToastText)).getText().toString();
	}

	/** Registers an account "Tester" with the password "secret" at the back-end stand-in; returns its e-mail. */
	public static String newAccount(String prefix) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", "Tester");
		// nanoTime makes each address unique, so repeated calls never register the same e-mail
		// twice.
		params.put("email", prefix + System.nanoTime() + "@test.org");
		params.put("password", "secret");
		assertTrue(ConnectionUtil.post(AppConfig.registerUrl, params).getBody().contains("success"));
		return params.get("email");
	}

	/** Signs the account in at the back-end stand-in with the login form; returns the token. */
	public static String login(String email) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(AppConfig.loginEmailKey, email);
		params.put(AppConfig.loginPasswordKey, "secret");
		// The login reply is a JSON object, and its token field is what is returned.
		return new JSONObject(ConnectionUtil.post(AppConfig.loginUrl, params).getBody()).getString("token");
	}

	/** The token's own buildings, as the back-end stand-in lists them. */
	public static JSONArray buildings(String token) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", token);
		// The list reply holds the array as a string in its json field, so it is parsed twice.
		return new JSONArray(new JSONObject(ConnectionUtil.post(AppConfig.mallListUrl, params).getBody()).getString("json"));
	}

	/** The URL of a server that moved to https: every request gets a redirect there, which is not followed. */
	public static String movedServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The redirect keeps the request path and the port but switches the scheme to
				// https.
				ex.getResponseHeaders().set("Location", "https://127.0.0.1:" + server.getAddress().getPort() + ex.getRequestURI());
				// A length of -1 sends the 301 with no body.
				ex.sendResponseHeaders(301, -1);
				ex.close();
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}
}
