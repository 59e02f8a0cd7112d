/*
 * Robolectric tests of the push path. The SDK's connect on start stores a registration id and sets
 * connected. A notification-click broadcast that carries a "jump" extra stores that value as
 * callback data and sends it to JS as EngagelabStartCallBack. A click without "jump" leaves the
 * callback data "" and sends nothing to JS.
 */
package org.zalralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.zalralia.GameHost.js;
import static org.zalralia.GameHost.last;
import static org.zalralia.GameHost.sentToJs;

import android.content.Intent;
import android.os.Bundle;

import com.engagelab.privates.common.component.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zalralia.engagelab.EngageLabData;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private GameHost host;

    @Before
    public void start() {
        host = new GameHost();
    }

    private void click(Bundle extras) {
        // setPackage keeps the broadcast inside this app, as the SDK's own broadcasts are kept.
        // idle then lets the receiver run before the test reads the result.
        host.activity.sendBroadcast(new Intent(a_2.ACTION).setPackage(host.activity.getPackageName())
                .putExtra(a_2.EVENT, a_2.EVENT_NOTIFICATION_CLICKED).putExtra(a_2.EXTRAS, extras));
        host.idle();
    }

    @Test
    public void connectStoresTheRegistrationIdAndAJumpClickReachesJs() {
        String registrationId = host.call("GetEngagelabRegistrationId", "");
        assertFalse(registrationId.isEmpty());
        // The id the bridge reports must equal the one the SDK saved at connect.
        assertEquals(b.b.a.b.b.a_2.e(host.activity), registrationId);
        assertTrue(EngageLabData.getInstance().connected);

        Bundle extras = new Bundle();
        extras.putString("jump", "shop/7");
        click(extras);
        assertEquals("shop/7", host.call("GetEngagelabCallBackData", ""));
        assertEquals(js("EngagelabStartCallBack", "shop/7"), last());
    }

    @Test
    public void aClickWithoutJumpChangesNothing() {
        Bundle extras = new Bundle();
        extras.putString("title", "hello");
        click(extras);
        assertEquals("", host.call("GetEngagelabCallBackData", ""));
        assertFalse(sentToJs().toString().contains("EngagelabStartCallBack"));
    }
}
