package com.veltevio.bridge.demo.guopan;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {

    @Test
    public void loginThroughTheDemo() throws Exception {
        GPDemoActivity demo = DemoApp.loggedIn("alice");
        System.out.println(DemoApp.log(demo));
        assertTrue(DemoApp.log(demo), DemoApp.log(demo).contains("login: 0"));
    }
}
