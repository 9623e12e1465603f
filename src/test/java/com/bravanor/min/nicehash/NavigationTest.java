/*
 * Walks every bottom tab and checks both the fragment shown and that only the selected tab's icon
 * uses its white drawable. It also checks the back button's exit behaviour.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bravanor.min.nicehash.Fragments.InviteFragment;
import com.bravanor.min.nicehash.Fragments.PayoutHistoryFragment;
import com.bravanor.min.nicehash.Fragments.RecentWithdFragment;
import com.bravanor.min.nicehash.Fragments.UpgradeFragment;
import com.bravanor.min.nicehash.Fragments.WithdrawFragment;

import org.junit.Test;

public class NavigationTest extends AppTest {

    /**
     * The three arrays are parallel: index i gives a tab's container, its lit icon and its
     * fragment class.
     */
    private static final int[] TABS = {R.id.recentWithdrawalsLinearLayout, R.id.withdrawLinearLayout,
            R.id.InviteLinearLayout, R.id.upgradeLinearLayout, R.id.TransHistoryLinearLayout};
    private static final int[] WHITE = {R.drawable.recent_with_white, R.drawable.with_white,
            R.drawable.invite_white, R.drawable.up_white, R.drawable.trans_history_white};
    private static final Class<?>[] FRAGMENTS = {RecentWithdFragment.class, WithdrawFragment.class,
            InviteFragment.class, UpgradeFragment.class, PayoutHistoryFragment.class};

    @Test
    public void eachTabShowsItsFragmentAndLightsOnlyItsIcon() {
        MainActivity main = dashboard("Basic", 0);
        // Visits tabs from last to first, clicking the container on even indices and the icon on
        // odd ones, so both kinds of click target are covered.
        for (int tab = TABS.length - 1; tab >= 0; tab--) {
            (tab % 2 == 0 ? main.findViewById(TABS[tab]) : icons(main)[tab]).performClick();
            idle();
            assertShown(main, tab);
        }
        // The upgrade text link is expected to open the same tab as index 3.
        main.findViewById(R.id.txtUpgrade).performClick();
        idle();
        assertShown(main, 3);
    }

    @Test
    public void backShowsRecentWithdrawalsAndASecondBackWithinTwoSecondsLeaves() {
        MainActivity main = dashboard("Basic", 0);
        main.findViewById(R.id.withdrawLinearLayout).performClick();
        // From another tab, back is expected to return to recent withdrawals and show a toast
        // instead of leaving.
        main.onBackPressed();
        idle();
        assertShown(main, 0);
        assertEquals("Pressed Again to Exit", toast());
        assertFalse(main.isFinishing());

        // After two seconds the first press no longer counts, so the next press only arms the exit
        // and the press after it finishes the activity.
        idleFor(2000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void assertShown(MainActivity main, int tab) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(FRAGMENTS[tab], shown.getClass());
        for (int i = 0; i < WHITE.length; i++) {
            int icon = drawable(icons(main)[i]);
            // The equality fails if any other icon is lit or if the selected icon is not.
            assertEquals(i == tab, icon == WHITE[i]);
        }
    }

    private static ImageView[] icons(MainActivity main) {
        return new ImageView[]{main.btnRecentWithdrawals, main.btnWithdraw, main.btnInvite, main.btnUpgrade, main.btnTransHistory};
    }
}
