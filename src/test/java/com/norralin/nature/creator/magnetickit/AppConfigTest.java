package com.norralin.nature.creator.magnetickit;

import static org.junit.Assert.assertEquals;

import com.calvaza.core.nature.newlib.Locator;
import com.norralin.stub.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void initLoadsTheEndpointsOfTheRunningServers() throws Exception {
        StandIns standIns = StandIns.start();
        AppConfig.init();
        assertEquals("127.0.0.1", AppConfig.serverUrl);
        assertEquals(standIns.dataServer.getPort(), AppConfig.serverPortAlt);
        assertEquals(standIns.backEnd.getUrl() + "/account/login", AppConfig.apiUrl);
        assertEquals("v0.14.release." + (standIns.positionServer.getPort() - 20000), Locator.getVersion());
    }
}
