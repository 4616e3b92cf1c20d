/*
 * Checks that ProxyActivity runs a caller's mission, a callback that starts an activity for a
 * result from the proxy, and passes that result to an observer. Robolectric only records started
 * intents, so each test builds the proxy itself from the recorded intent. It then feeds a result
 * for the intent the mission started through receiveResult. observe stores the request code,
 * result code and data in mResult for the asserts.
 */
package com.veltevio.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyActivityTest {
    private final Intent mPick = new Intent(Intent.ACTION_PICK);
    /**
     * Filled by observe in argument order; JUnit builds a new test instance for each test, so
     * values do not carry over.
     */
    private final Object[] mResult = new Object[3];

    @Test
    public void missionResultGoesToObserverThenFinishes() {
        ProxyActivity.startActivityForMission(RuntimeEnvironment.getApplication(),
                activity -> activity.startActivityForResult(mPick, 7), this::observe);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Started from the application rather than from an activity, the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, started).setup().get();
        Intent data = new Intent().putExtra("picked", "x");
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivity(), Activity.RESULT_OK, data);
        assertEquals(7, mResult[0]);
        assertEquals(Activity.RESULT_OK, mResult[1]);
        assertEquals(data, mResult[2]);
        assertTrue(proxy.isFinishing());
        // the finished mission is not run again by a later proxy
        ProxyActivity later = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void withoutAutoFinishItStaysAndIgnoresBack() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The fourth argument, false, turns off finishing after the result. Because it is started
        // from an activity, no new-task flag is added.
        ProxyActivity.startActivityForMission(from, activity -> activity.startActivityForResult(mPick, 8), this::observe, false);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, started).setup().get();
        // A cancelled result with null data still reaches the observer with request code 8.
        shadowOf(proxy).receiveResult(shadowOf(proxy).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(8, mResult[0]);
        // Without auto finish, back is ignored and the proxy stays open.
        proxy.onBackPressed();
        assertFalse(proxy.isFinishing());
    }

    private void observe(int requestCode, int resultCode, Intent data) {
        mResult[0] = requestCode;
        mResult[1] = resultCode;
        mResult[2] = data;
    }
}
