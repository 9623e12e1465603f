/*
 * Email and password sign-in screen. signIn validates both fields, then asks Firebase
 * Authentication to sign in while the base class progress dialog is shown. On success it opens the
 * dashboard and finishes itself, so back does not return to the form. On failure it toasts the
 * error text. A text link opens sign-up.
 */
package com.bravanor.min.nicehash.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bravanor.min.nicehash.MainActivity;
import com.bravanor.min.nicehash.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LoginActivity extends BaseActivity {

    EditText editEmail, editPassword;
    TextView signUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        editEmail = findViewById(R.id.email);
        editPassword = findViewById(R.id.password);
        signUp = findViewById(R.id.signUp);

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler. Both fields are trimmed, so input of only
     * spaces counts as empty. Email is checked first, and only the first empty field gets an error
     * and focus.
     */
    public void signIn(View view) {
        String email = editEmail.getText().toString().trim();
        String password = editPassword.getText().toString().trim();

        if (email.isEmpty()) {
            editEmail.setError("Please provide email");
            editEmail.requestFocus();
        } else if (password.isEmpty()) {
            editPassword.setError("Please provide password");
            editPassword.requestFocus();
        } else {
            showProgressDialog();
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            // Hidden before the branch, so the dialog closes on success and on
                            // failure alike.
                            hideProgressDialog();
                            if (task.isSuccessful()) {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }
}
