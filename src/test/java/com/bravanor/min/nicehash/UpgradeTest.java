/*
 * Checks the dashboard's upgrade tab on a Basic account with no balance. It covers the price each
 * custom-plan choice shows and what the custom-plan dialog's copy, mail and close buttons do. It
 * also checks that pressing the four plan buttons leaves both the stored plan and the clicks
 * preference untouched.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class UpgradeTest extends AppTest {

    @Test
    public void customPlanChoicesSetThePriceAndItsDialogCopiesMailsAndCloses() {
        MainActivity main = upgradeTab();
        // The two arrays pair up by index, so checking rd_three must show 140$; they must stay the
        // same length.
        int[] choices = {R.id.rd_one, R.id.rd_two, R.id.rd_three, R.id.rd_four};
        String[] prices = {"50$", "90$", "140$", "185$"};
        for (int i = 0; i < choices.length; i++) {
            ((RadioGroup) main.findViewById(R.id.radio_group)).check(choices[i]);
            assertEquals(prices[i], text(main, R.id.txt_custom_pric));
        }

        main.findViewById(R.id.btnCustom).performClick();
        // The dialog opened by btnCustom is taken as the latest one and must be an androidx
        // AlertDialog for the cast to succeed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.copy_imageview).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Comparing against the payment_address string resource keeps the test right if that
        // resource changes.
        assertEquals(context.getString(R.string.payment_address), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.send_gmail).performClick();
        // The mail button starts a chooser, so the email intent is read back out of the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I need to upgrade my plan!", email.getStringExtra(Intent.EXTRA_SUBJECT));

        dialog.findViewById(R.id.cancel_cross).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void planButtonsSellNothingWhileBillingIsUnavailable() {
        MainActivity main = upgradeTab();
        for (int id : new int[]{R.id.btnSiverPlan, R.id.btnGoldPlan, R.id.btnPlatinumPlan, R.id.btnBusinessPlan}) {
            main.findViewById(id).performClick();
            idle();
        }
        assertEquals("Basic", ((Map<?, ?>) dbValue("users/" + main.userDetails.getUid())).get("hashPower"));
        // getInt falls back to 0 when the key was never written, so this passes both when clicks
        // is absent and when it was stored as 0.
        assertEquals(0, context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("clicks", 0));
    }

    private MainActivity upgradeTab() {
        MainActivity main = dashboard("Basic", 0);
        main.findViewById(R.id.upgradeLinearLayout).performClick();
        idle();
        return main;
    }
}
