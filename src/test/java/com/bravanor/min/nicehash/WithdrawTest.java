/*
 * Checks the withdraw tab: saving and copying a wallet address, the order of a request's refusals,
 * the record a granted request writes, and how a missing or fractional balance is read. Each test
 * opens the tab with a chosen plan and satoshi balance, sends requests through request, and reads
 * the outcome from a field error, the latest dialog title, a toast or the database.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class WithdrawTest extends AppTest {

    @Test
    public void savesAndCopiesTheWalletAddress() {
        MainActivity main = withdrawTab("Basic", 0);
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter wallet address", error(main, R.id.edBlockChainAddress));

        type(main, R.id.edBlockChainAddress, "bc1qann");
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("bc1qann", text(main, R.id.tvBlockChainAddress));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvBlockChainAddress).getVisibility());
        assertEquals("bc1qann", context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("BLOCKCHAIN", ""));

        main.findViewById(R.id.btnCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bc1qann", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void requestIsRefusedByTheChecksInOrder() {
        // Each request clears the previous refusal so the next check is reached: empty amount,
        // then empty wallet, then 600001 above the 600000 balance, then 499999 under the Basic
        // minimum; 500000 passes all of those and is stopped only by the mining flag.
        MainActivity main = withdrawTab("Basic", 600000);
        request(main, "", "");
        assertEquals("Enter Satoshi", error(main, R.id.edSatoshi));
        request(main, "500000", "");
        assertEquals("Enter Wallet Address", error(main, R.id.edBlockChainAddress));
        request(main, "600001", "bc1qann");
        assertEquals("Enough BTC!", dialogTitle());
        request(main, "499999", "bc1qann");
        assertEquals("Minimum Withdrawal!", dialogTitle());

        // commit writes synchronously, so the flag is already stored when the next click reads it.
        context.getSharedPreferences("mining_prefs", Context.MODE_PRIVATE).edit().putBoolean("MINING_STARTED", true).commit();
        request(main, "500000", "bc1qann");
        assertEquals("Please stop mining to withdraw BTC", toast());
        // None of the refused requests may have written a record.
        assertNull(dbValue("withdrawal_requests"));
    }

    @Test
    public void requestIsSavedAsPendingAndOnlyBasicHasAMinimum() {
        MainActivity main = withdrawTab("Silver", 100000);
        // 1000 satoshi is far under the 499999 that Basic refuses, yet Silver grants it.
        request(main, "1000", "bc1qann");
        assertEquals("Success", dialogTitle());
        Map<?, ?> requests = (Map<?, ?>) dbValue("withdrawal_requests");
        assertEquals(1, requests.size());
        Map<?, ?> saved = (Map<?, ?>) requests.values().iterator().next();
        assertEquals("Pending", saved.get("status"));
        // The amount comes back as a Long because the in-memory database stores whole numbers as
        // Long.
        assertEquals(1000L, saved.get("satoshi"));
        assertEquals("bc1qann", saved.get("edtAddress"));
        assertEquals(main.userDetails.getUid(), saved.get("uid"));
    }

    @Test
    public void missingOrDecimalBalanceIsReadAsSatoshi() {
        MainActivity main = withdrawTab("Silver", 0);
        String balance = "mining/" + main.user.getUid() + "/satoshi";
        // Writing null removes the balance node; a request for 1000 is then refused as if the
        // balance were below it.
        db(balance, null);
        request(main, "1000", "bc1qann");
        assertEquals("Enough BTC!", dialogTitle());

        db(balance, 100000.0);
        // 100000.0 satoshi is 100000 / 100000000 = 0.001 BTC, printed with eight decimals.
        assertEquals("0.00100000 BTC", text(main, R.id.tvBTCBalance));
        request(main, "1000", "bc1qann");
        assertEquals("Success", dialogTitle());
    }

    private MainActivity withdrawTab(String plan, long satoshi) {
        MainActivity main = dashboard(plan, satoshi);
        main.findViewById(R.id.withdrawLinearLayout).performClick();
        idle();
        return main;
    }

    /**
     * Both fields are typed even when empty, so values left from an earlier request are replaced.
     */
    private static void request(MainActivity main, String satoshi, String wallet) {
        type(main, R.id.edSatoshi, satoshi);
        type(main, R.id.edBlockChainAddress, wallet);
        main.findViewById(R.id.btnWithdrawBTC).performClick();
        idle();
    }

    /**
     * getLatestDialog returns the most recent dialog ever shown, so a request that opened none
     * would read an earlier dialog's title.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return text(dialog, R.id.txtTitle);
    }

    private static String error(MainActivity main, int id) {
        // String.valueOf turns a missing error into the text null.
        return String.valueOf(((EditText) main.findViewById(id)).getError());
    }
}
