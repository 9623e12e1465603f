/*
 * Preferences screen whose sign-out button ends the Firebase session and returns to the login
 * screen.
 */
package com.bravanor.min.nicehash.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravanor.min.nicehash.R;
import com.google.firebase.auth.FirebaseAuth;

public class PrefrencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefrences);

        findViewById(R.id.btnSignOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                Intent intent = new Intent(PrefrencesActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, including the
                // dashboard below this one. Pressing back after signing out therefore cannot reach
                // signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
