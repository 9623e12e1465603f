/*
 * Checks the dashboard after sign-in: the plan, speed and balance texts, the announcement, the
 * live price, and the menu path to preferences and sign-out.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;

import com.bravanor.min.nicehash.Activities.PrefrencesActivity;
import com.bravanor.min.nicehash.Activities.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class DashboardTest extends AppTest {

    @Test
    public void showsPlanSpeedBalanceAndTheLatestAnnouncement() {
        account("ann@example.com", "Business", 20000);
        Map<String, Object> announcement = new HashMap<>();
        announcement.put("title", "Maintenance");
        announcement.put("description", "Payouts resume tonight");
        db("announcement/-a1", announcement);
        MainActivity main = signIn("ann@example.com");

        // The Business plan is expected to show 250 Gh/s. 20000 satoshi shows as 0.00020000 BTC,
        // which is 20000 divided by 100000000 printed with eight decimals.
        assertEquals("Business", text(main, R.id.tvHashpowerPlan));
        assertEquals("250 Gh/s", text(main, R.id.tvSpeed));
        assertEquals("0.00020000 BTC", text(main, R.id.tvBTCBalance));
        assertEquals("Maintenance", text(main, R.id.txtTitle));
        assertEquals("Payouts resume tonight", text(main, R.id.txtDescription));
    }

    @Test
    public void opensWithNoUserSignedIn() {
        // Built without any sign-in, so the screen must cope with no current user and show the
        // switch as off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("OFF", text(main, R.id.txtOnOff));
    }

    @Test
    public void showsTheBtcPriceFromTheTicker() throws InterruptedException {
        MainActivity main = dashboard("Basic", 0);
        // The price arrives off the main thread, so the loop sleeps and idles up to 100 times,
        // about ten seconds, until the text fills. The expected value comes from the ticker.price
        // system property.
        for (int i = 0; i < 100 && text(main, R.id.tvBTCRate).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("$" + System.getProperty("ticker.price"), text(main, R.id.tvBTCRate));
    }

    @Test
    public void menuOpensPreferencesWhoseSignOutReturnsToSignIn() {
        MainActivity main = dashboard("Basic", 0);
        main.findViewById(R.id.btnManu).performClick();
        PrefrencesActivity prefs = next(main, PrefrencesActivity.class);
        prefs.findViewById(R.id.btnSignOut).performClick();
        next(prefs, LoginActivity.class);
        // Signing out must clear the session as well as open the login screen.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }
}
