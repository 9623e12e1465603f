/*
 * Seeds the database, opens the tab under test, reads the shown RecyclerView back as text rows
 * through rows(), and compares those rows with expected strings.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravanor.min.nicehash.Model.WithdrawalRequest;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The lists behind the tabs: recent withdrawals, payout history and referrals. */
public class ListsTest extends AppTest {

    @Test
    public void recentWithdrawalsListsEveryEntry() {
        // One map is reused for both entries; only the address changes after the first write, so
        // both share the same date and amount.
        Map<String, Object> entry = new HashMap<>();
        entry.put("date", "01/12/2026");
        entry.put("amount", "0.00500000");
        entry.put("address", "bc1qfirst");
        db("recent_withdrawals/-a1", entry);
        entry.put("address", "bc1qsecond");
        db("recent_withdrawals/-a2", entry);
        MainActivity main = dashboard("Basic", 0);
        // Each amount is expected with a leading plus and a BTC suffix, in the order the entries
        // were written.
        assertEquals("[01/12/2026|+0.00500000 BTC|bc1qfirst, 01/12/2026|+0.00500000 BTC|bc1qsecond]",
                rows(main).toString());
    }

    @Test
    public void payoutHistoryListsOnlyTheUsersOwnRequests() {
        String uid = account("ann@example.com", "Basic", 0);
        MainActivity main = signIn("ann@example.com");
        main.findViewById(R.id.TransHistoryLinearLayout).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());

        long day = 1764806400000L; // 04/12/2025 00:00 UTC
        // Three requests are written after the tab is open, one for another uid, so the list must
        // update through its listener.
        db("withdrawal_requests/-b1", new WithdrawalRequest("-b1", uid, "", "", "Accepted", "bc1qann", 500000, day));
        db("withdrawal_requests/-b2", new WithdrawalRequest("-b2", "other", "", "", "Pending", "bc1qbob", 700000, day));
        db("withdrawal_requests/-b3", new WithdrawalRequest("-b3", uid, "", "", "Pending", "bc1qann", 600000, day));
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        // The other account's request is left out, and amounts show as whole satoshi.
        assertEquals("[500000 Satoshi|04/12/2025|Accepted|bc1qann, 600000 Satoshi|04/12/2025|Pending|bc1qann]",
                rows(main).toString());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Accepted is expected in green and Pending in red.
        assertEquals(Color.GREEN, ((TextView) list.getChildAt(0).findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) list.getChildAt(1).findViewById(R.id.tvStatus)).getCurrentTextColor());
    }

    @Test
    public void inviteCodeSharedIsTheOneSignUpRewardsAndListsTheFriend() {
        String uid = account("ann@example.com", "Basic", 100);
        MainActivity main = signIn("ann@example.com");
        main.findViewById(R.id.InviteLinearLayout).performClick();
        idle();
        main.findViewById(R.id.btnInvite).performClick();
        Intent chooser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Reads the shared text from inside the chooser and takes its last space-separated word as
        // the code.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String code = text.substring(text.lastIndexOf(' ') + 1);

        String friend = signUp(openSignup("device-bob"), "bob", "bob@example.com", code);
        assertEquals("Registration is successful", toast());
        // Both accounts gain 20000: the inviter goes from 100 to 20100, and the friend from
        // nothing to 20000.
        assertEquals(20100L, dbValue("mining/" + uid + "/satoshi"));
        assertEquals(20000L, dbValue("mining/" + friend + "/satoshi"));
        assertTrue(rows(main).get(0).startsWith("bob|"));
    }

    /** The texts of each row of the shown list, joined by '|'. */
    static List<String> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Robolectric does not lay out views by itself, so measuring and laying out at 1080 by
        // 1920 makes the RecyclerView create its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Every child of a row must be a TextView, or the cast fails.
                texts.append(j > 0 ? "|" : "").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(texts.toString());
        }
        return rows;
    }
}
