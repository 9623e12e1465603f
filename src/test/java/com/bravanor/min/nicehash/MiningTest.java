/*
 * Covers the power button. On a paid plan it starts the mining service, whose ticks credit the
 * balance until mining is switched off; on Basic at its limit it refuses and offers an upgrade.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bravanor.min.nicehash.Fragments.UpgradeFragment;
import com.bravanor.min.nicehash.Utils.MiningService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

public class MiningTest extends AppTest {

    @Test
    public void powerButtonRunsMiningServiceUntilSwitchedOff() {
        String uid = account("ann@example.com", "Silver", 80000);
        MainActivity main = signIn("ann@example.com");
        main.findViewById(R.id.ivStartStop).performClick();
        idleFor(6000);
        assertEquals("ON", text(main, R.id.txtOnOff));
        assertEquals(R.drawable.power_on, drawable(main.ivStartStop));

        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(MiningService.class.getName(), intent.getComponent().getClassName());
        assertEquals(120000, intent.getIntExtra("DELAY", 0));
        // Silver is expected to mine 10 satoshi per tick of 120000 ms.
        assertEquals(10, intent.getIntExtra("INCREMENT", 0));
        assertEquals(uid, intent.getStringExtra("UID"));
        // Robolectric only records start requests, so the service is created and started by hand
        // with the captured intent.
        ServiceController<MiningService> service = Robolectric.buildService(MiningService.class, intent).create().startCommand(0, 1);
        idleFor(120000);
        // Each period adds 10: 80000 becomes 80010, then 80020 after the next period.
        assertEquals(80010L, dbValue("mining/" + uid + "/satoshi"));
        idleFor(120000);
        assertEquals(80020L, dbValue("mining/" + uid + "/satoshi"));

        // A fresh dashboard must still read ON, so the running state has to outlive the activity.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("ON", text(restarted, R.id.txtOnOff));

        restarted.findViewById(R.id.ivStartStop).performClick();
        assertEquals("OFF", text(restarted, R.id.txtOnOff));
        assertEquals(MiningService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Destroying the service removes its pending tick, so a further 240000 ms, two periods,
        // leaves the balance at 80020.
        service.destroy();
        idleFor(240000);
        assertEquals(80020L, dbValue("mining/" + uid + "/satoshi"));
    }

    @Test
    public void basicPlanAtTheLimitExpiresAndUpgradeOpensTheUpgradeTab() {
        // A balance of 70000 on Basic is expected to count as the plan's limit.
        MainActivity main = dashboard("Basic", 70000);
        main.findViewById(R.id.ivStartStop).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Plan expired!", text(dialog, R.id.txtTitle));
        assertEquals("OFF", text(main, R.id.txtOnOff));
        // No service start is recorded when the plan has expired.
        assertNull(shadowOf(main.getApplication()).getNextStartedService());

        dialog.findViewById(R.id.btnPositive).performClick();
        idle();
        assertEquals(UpgradeFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        assertEquals(R.drawable.up_white, drawable(main.btnUpgrade));
        assertEquals(R.drawable.with_gray, drawable(main.btnWithdraw));
    }
}
