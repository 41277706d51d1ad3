package com.norralin.stub;

import com.norralin.nature.creator.magnetickit.URLsC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "mg" (URLsC.getUrl): the endpoint table of the app, pointing at the
 * back-end stand-in (BackEnd) and the collected-data stand-in (DataServer) named by the system properties
 * standin.backend, standin.data.host and standin.data.port (StandIns.start() sets them).
 * Keys 10019 and 10020 are the parameter names of the login form.
 */
@Implements(URLsC.class)
public class ShadowURLsC {

    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("mg")
    }

    @Implementation
    protected String getUrl(int flag) {
        String base = StandIns.backEndUrl();
        switch (flag) {
            case 10002: return StandIns.dataHost();
            case 10003:
            case 10023: return "" + StandIns.dataPort();
            case 10012: return base + BackEnd.LOGIN;
            case 10013: return base + BackEnd.FLOOR_IMAGES;
            case 10014: return base + BackEnd.BUILDINGS;
            case 10015: return base + BackEnd.FORGOT_PASSWORD;
            case 10016: return base + BackEnd.BUILDINGS;
            case 10017: return base + BackEnd.FLOOR_UPLOAD;
            case 10018: return base + BackEnd.ADD_BUILDING;
            case 10019: return BackEnd.LOGIN_EMAIL;
            case 10020: return BackEnd.LOGIN_PASSWORD;
            case 10021: return base + BackEnd.VALIDATE;
            case 10022: return base + BackEnd.FEEDBACK;
            case 10024: return base + BackEnd.REGISTER;
            case 10025: return base + BackEnd.CHANGE_PASSWORD;
            case 10026: return base + BackEnd.PAGES + "terms";
            case 10027: return base + BackEnd.PAGES + "intro";
            case 10028: return base + BackEnd.PAGES + "tutorial";
            case 10029: return base + BackEnd.UPDATE;
            case 10030: return base + BackEnd.PAGES + "help";
            default: return null;
        }
    }
}
