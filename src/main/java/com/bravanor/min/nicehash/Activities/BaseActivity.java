/*
 * Gives subclasses two modal progress dialogs, a general wait and a connecting one. Each is built
 * on its first show and reused afterwards, so every show should be paired with its matching hide.
 */
package com.bravanor.min.nicehash.Activities;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog, progressDialogConnecting;

    public void showProgressDialog() {
        progressDialog = showDialog(progressDialog, "Please wait...");
    }

    public void hideProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    public void showProgressDialogConnecting() {
        progressDialogConnecting = showDialog(progressDialogConnecting, "Connecting...");
    }

    public void hideProgressDialogConnecting() {
        if (progressDialogConnecting != null) progressDialogConnecting.dismiss();
    }

    /**
     * Builds and configures the dialog only when none exists yet; later calls reuse it, keeping
     * its first message, and just show it again. setCancelable(false) stops the user from
     * dismissing it with back.
     */
    private ProgressDialog showDialog(ProgressDialog dialog, String message) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(message);
            dialog.setCancelable(false);
        }
        dialog.show();
        return dialog;
    }
}
