package com.norralin.nature.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norralin.nature.creator.magnetickit.AppConfig;
import com.norralin.stub.StandIns;
import com.solvefen.ConnectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    private final List<String> events = new ArrayList<String>();

    @Test
    public void signsUpSignsInAndValidatesTheIssuedToken() throws Exception {
        StandIns.start();
        AppConfig.init();
        // the singleton outlives a test; this one starts from a fresh one, as a fresh process does
        ReflectionHelpers.setStaticField(AuthManager.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("name", "Ann");
        form.put("email", "signin.test@example.com");
        form.put("password", "secret");
        JSONObject registered = new JSONObject(ConnectionUtil.post(AppConfig.loginUrl, form).getBody());
        assertEquals("success", registered.getString("register"));

        AuthManager manager = AuthManager.getInstance(context);
        manager.setListener(new AuthListener() {
            @Override
            public void onLogin(boolean success, String data) {
                events.add("login " + success + " " + data);
            }

            @Override
            public void onConfig(boolean success, String data, String pubKey) {
            }

            @Override
            public void onValidate(boolean success, boolean timeout) {
                events.add("validate " + success);
            }
        });
        UserInfo user = new UserInfo(context);
        user.setEmail("signin.test@example.com");
        user.setTicket("wrong");
        manager.login(AppConfig.apiUrl, user);
        assertEquals("login false Wrong e-mail or password", next());

        user.setTicket("secret");
        manager.login(AppConfig.apiUrl, user);
        String signedIn = next();
        assertTrue(signedIn, signedIn.startsWith("login true "));
        assertEquals(signedIn.substring("login true ".length()), manager.getToken());
        assertEquals("Ann", user.getUser());

        manager.validate();
        assertEquals("validate true", next());
    }

    /** Waits for the request thread and the main looper to hand the next listener call. */
    private String next() throws InterruptedException {
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.isEmpty() ? "nothing" : events.remove(0);
    }
}
