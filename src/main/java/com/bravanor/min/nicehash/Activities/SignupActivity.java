/*
 * Lets a new user register with email and password, but only after checking the whole "users" node
 * for an account already created from this device's ANDROID_ID. signUp validates the form and runs
 * that device scan; registerNewUserFinally then creates the Firebase Auth account, writes the User
 * record under its uid, and seeds the "mining/<uid>/satoshi" balance. When an invitation code is
 * given, the referrer's uid is looked up and both accounts are credited. Each step starts inside
 * the previous step's completion callback, and the shared progress dialog is hidden on every
 * ending branch.
 */
package com.bravanor.min.nicehash.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bravanor.min.nicehash.MainActivity;
import com.bravanor.min.nicehash.Model.User;
import com.bravanor.min.nicehash.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class SignupActivity extends BaseActivity {

    EditText editUsername, editEmail, editPassword, editConfirmPass, ref_code;
    MaterialCheckBox checkBox;
    TextView signIn;

    //device id to get real device info
    String realDeviceId = "none";
    /**
     * Set to true by the device scan in signUp and read right after that scan to decide whether
     * registration stops.
     */
    boolean userExists = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        editUsername = findViewById(R.id.username);
        editEmail = findViewById(R.id.email);
        editPassword = findViewById(R.id.password);
        editConfirmPass = findViewById(R.id.c_password);
        ref_code = findViewById(R.id.ref_code);

        checkBox = findViewById(R.id.checkbox);
        signIn = findViewById(R.id.signIn);

        //when same user again back here to register with another email address then
        //need to find his device id to check if user already exits with this device id or not
        //so create a variable of 'user' references of database and search if has any user with this current device id
        //if has then stop here otherwise let him sign up

        realDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Opens LoginActivity without calling finish, so Back returns to this form.
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(login);
            }
        });

    }

    /**
     * The View parameter is not used. The method validates the fields in order and stops at the
     * first failure, then scans the users for this device id before registering.
     */
    public void signUp(View view) {

        String username = editUsername.getText().toString().trim();
        String email = editEmail.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String confirmPass = editConfirmPass.getText().toString().trim();
        String referral = ref_code.getText().toString().trim();

        // The dialog is shown before validation, so each failing branch below must hide it again.
        showProgressDialog();

        if (username.isEmpty()) {
            editUsername.setError("Please provide username");
            editUsername.requestFocus();
            hideProgressDialog();
        } else if (email.isEmpty()) {
            editEmail.setError("Please provide email");
            editEmail.requestFocus();
            hideProgressDialog();
        } else if (password.isEmpty()) {
            editPassword.setError("Please provide password");
            editPassword.requestFocus();
            hideProgressDialog();
        } else if (password.length() < 6) {
            Toast.makeText(SignupActivity.this, "Password must be at least 6 characters", Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        } else if (confirmPass.isEmpty()) {
            editConfirmPass.setError("Please Retype Password");
            editConfirmPass.requestFocus();
            hideProgressDialog();
        } else if (!password.equals(confirmPass)) {
            Toast.makeText(SignupActivity.this, "Password do not match", Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        } else if (!checkBox.isChecked()) {
            Toast.makeText(SignupActivity.this, "You must agree to the terms and conditions", Toast.LENGTH_SHORT).show();
            hideProgressDialog();
        } else {

            // Reads the whole "users" node once, with no further updates, and compares each stored
            // device id with this device's.
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users");
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // With no users stored yet, there is nothing to match, so registration goes
                    // ahead directly.
                    if (snapshot.exists()) {
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            User user = ds.getValue(User.class);
                            if (user.getRealDeviceId().equals(realDeviceId)) {
                                //means same device has registered already with another email address as a new user
                                userExists = true;
                                break;
                            }
                        }

                        if (userExists) {
                            Toast.makeText(SignupActivity.this, "This device is already registered", Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        } else {
                            //register new user
                            registerNewUserFinally(email, password, username, referral);
                        }
                    } else {
                        //register new user
                        registerNewUserFinally(email, password, username, referral);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(SignupActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }
            });

        }
    }

    /**
     * Shows the dialog again because it can be reached from an async callback. Creates the auth
     * account first, then the database record, then the starting balance, each inside the previous
     * step's completion callback.
     */
    private void registerNewUserFinally(String email, String password, String username, String referral) {
        showProgressDialog();

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @SuppressLint("HardwareIds")
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseUser fUser = mAuth.getCurrentUser();
                            // The invitation code is the first six characters of the uid; a uid
                            // beginning "Ab12Cd" gives "Ab12Cd". The lookup in the referral branch
                            // derives codes the same way.
                            String referCode = fUser.getUid().substring(0, 6);
                            // The plan is stored as "Basic", an empty referral as "none", and
                            // createdOn as the current epoch milliseconds, which
                            // YourReferralAdapter later formats as a date.
                            User user = new User(fUser.getUid(), referCode, username
                                    , email, "Basic", referral.isEmpty() ? "none" : referral, System.currentTimeMillis(), realDeviceId);

                            //save user info in the firebase database
                            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("users");
                            // The record is keyed by the auth uid, so the auth account and the
                            // database row share one id.
                            reference.child(fUser.getUid())
                                    .setValue(user)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {

                                                // A user without an invitation code starts with a
                                                // balance of 0.
                                                if (referral.isEmpty()) {
                                                    DatabaseReference miningRef = FirebaseDatabase.getInstance().getReference("mining");
                                                    miningRef.child(fUser.getUid()).child("satoshi").setValue(0);
                                                } else {
                                                    //find the user whose refer code matches the invitation code
                                                    //and reward both him and the new user
                                                    reference.addListenerForSingleValueEvent(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                            // This local shadows the new user's record and holds
                                                            // the matched referrer, or stays null when no code
                                                            // matches.
                                                            User user = null;
                                                            for (DataSnapshot ds1 : snapshot.getChildren()) {
                                                                User u1 = ds1.getValue(User.class);
                                                                String uid = u1.getUid();
                                                                // The match is exact and case-sensitive on six
                                                                // characters. Because the loop never breaks, the
                                                                // last matching user wins if several uids share a
                                                                // prefix.
                                                                String invitationCode = uid.substring(0, 6);

                                                                if (invitationCode.equals(referral)) {
                                                                    user = u1;
                                                                }
                                                            }

                                                            if (user != null) {

                                                                DatabaseReference miningRef = FirebaseDatabase.getInstance().getReference("mining");
                                                                // The new user's balance is set outright to 20000,
                                                                // not added to.
                                                                miningRef.child(fUser.getUid()).child("satoshi")
                                                                        .setValue(20000);

                                                                //update referral satoshi
                                                                DatabaseReference singleMiningRef = miningRef.child(user.getUid()).child("satoshi");

                                                                // The referrer's balance is read once and then
                                                                // written back with the bonus added.
                                                                singleMiningRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        // A missing balance counts as 0. For example, 1500
                                                                        // becomes 21500, and a missing node becomes 20000.
                                                                        long referrerSatoshi = snapshot.exists() ? snapshot.getValue(Long.class) : 0L;

                                                                        long updatedAmount = referrerSatoshi + 20000;
                                                                        singleMiningRef.setValue(updatedAmount);
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {
                                                                        Toast.makeText(SignupActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                });

                                                            } else {
                                                                // An unknown code still leaves a registered account,
                                                                // with a 0 balance and a warning toast.
                                                                DatabaseReference miningRef = FirebaseDatabase.getInstance().getReference("mining");
                                                                miningRef.child(fUser.getUid()).child("satoshi").setValue(0);
                                                                Toast.makeText(SignupActivity.this, "wrong invitation code", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError error) {
                                                            // If the lookup is cancelled, the new user still
                                                            // gets a 0 balance.
                                                            DatabaseReference miningRef = FirebaseDatabase.getInstance().getReference("mining");
                                                            miningRef.child(fUser.getUid()).child("satoshi").setValue(0);
                                                            Toast.makeText(SignupActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }

                                                // Runs as soon as the referral read is started,
                                                // without waiting for its callbacks. finish removes
                                                // this screen from the back stack.
                                                hideProgressDialog();
                                                Toast.makeText(SignupActivity.this, "Registration is successful", Toast.LENGTH_SHORT).show();
                                                Intent i = new Intent(SignupActivity.this, MainActivity.class);
                                                startActivity(i);
                                                finish();
                                            } else {
                                                // The auth account already exists at this point;
                                                // only the database write failed.
                                                Toast.makeText(SignupActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                                                hideProgressDialog();
                                            }
                                        }
                                    });
                        } else {
                            // Auth failures, such as an email already in use, show the exception
                            // text and leave the form open for another try.
                            Toast.makeText(SignupActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }
                    }
                });
    }

}
