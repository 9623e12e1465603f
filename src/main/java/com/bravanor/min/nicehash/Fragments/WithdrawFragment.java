/*
 * Lets a signed-in user request a satoshi withdrawal to a wallet address and keep one address on
 * the device. onCreateView binds the views, shows the address saved in "user_prefs", and attaches
 * two Realtime Database listeners that keep userDetails and storedSatoshi current for the user's
 * uid. The withdraw button checks the typed amount and wallet against those cached values and the
 * plan in userDetails. submit then writes a "Pending" record under "withdrawal_requests", unless
 * the "mining_prefs" flag says mining is running. onDestroyView detaches both listeners, so the
 * listener fields must hold the instances onCreateView attached.
 */
package com.bravanor.min.nicehash.Fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bravanor.min.nicehash.Model.User;
import com.bravanor.min.nicehash.Model.WithdrawalRequest;
import com.bravanor.min.nicehash.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class WithdrawFragment extends Fragment{
    /**
     * btnWithdraw is typed as TextView, which also accepts a Button since Button extends TextView;
     * only its click listener is used.
     */
    TextView tvBlockChainAddress, btnWithdraw;
    FirebaseAuth mAuth;
    FirebaseUser user;
    FirebaseDatabase mDatabase;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Holds the last value read from users/<uid>. It stays null until the first onDataChange
     * arrives, and the withdraw handler treats null as not ready and stops before reading the
     * plan.
     */
    User userDetails = null;

    Button btnSave;
    ImageView btnCopy;
    EditText edSatoshi, edBlockChainAddress;
    /**
     * These are kept so onDestroyView can pass the same instances to removeEventListener, since
     * addValueEventListener returns the listener it was given.
     */
    ValueEventListener userListener, satoshiListener;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_withdraw, container, false);

        tvBlockChainAddress = root.findViewById(R.id.tvBlockChainAddress);
        edSatoshi = root.findViewById(R.id.edSatoshi);
        edBlockChainAddress = root.findViewById(R.id.edBlockChainAddress);
        btnWithdraw = root.findViewById(R.id.btnWithdrawBTC);
        btnSave = root.findViewById(R.id.btnSave);
        btnCopy = root.findViewById(R.id.btnCopy);
        mAuth = FirebaseAuth.getInstance();
        // This user is captured once here and reused in onDestroyView to rebuild the listener
        // paths.
        user = mAuth.getCurrentUser();
        mDatabase = FirebaseDatabase.getInstance();

        // The saved address and the editor used by the save button both come from this private
        // "user_prefs" file, so the "BLOCKCHAIN" key written on save is the one read back when the
        // view is next created.
        preferences = getActivity().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // copy it to the clipboard
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // This copies the text of the saved-address label, not the edit field, so it
                // copies whatever the last save or the prefs read put there.
                ClipData clip = ClipData.newPlainText("text", tvBlockChainAddress.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), "Copied", Toast.LENGTH_SHORT).show();
            }
        });


        // With no saved address, getString returns the default "" and the label keeps whatever
        // visibility and text the layout gives it.
        String blockChain = preferences.getString("BLOCKCHAIN", "");
        if (!blockChain.equals("")){
            tvBlockChainAddress.setVisibility(View.VISIBLE);
            tvBlockChainAddress.setText(blockChain);
        }

        // This assumes a signed-in user, because a null getCurrentUser() would throw here. The
        // same uid keys both listeners below.
        final String gotUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A value listener fires once with the current data and again on each change, so
        // userDetails follows server edits such as a plan change while the view is alive.
        userListener = FirebaseDatabase.getInstance().getReference("users")
                .child(gotUserId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // This maps the node onto User. A missing node yields null, which keeps
                        // the withdraw button in its not-ready branch.
                        userDetails = snapshot.getValue(User.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });


        satoshiListener = FirebaseDatabase.getInstance().getReference("mining")
                .child(gotUserId)
                .child("satoshi")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing node counts as a zero balance. Until this first fires,
                        // storedSatoshi keeps its initial 0, so any positive request fails the
                        // balance check.
                        storedSatoshi = snapshot.exists() ? snapshot.getValue(Long.class) : 0L;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

        // minimum for the Basic plan, in satoshi
        long min_withdraw = 500000L;
        // The checks run in a fixed order: user data loaded, amount present and numeric, wallet
        // present, then the plan rules. Each failure shows a field error or a dialog and returns
        // without submitting.
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This guards every later read of userDetails. While the user record has not
                // arrived, a click only shows this dialog and goes no further.
                if (userDetails == null){
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_alert_dialog);
                    TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                    txtTitle.setText("Minimum Withdrawal!");
                    TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                    txtMessage.setText("Minimum Withdrawal is 0.00500000 BTC in Basic Plan, Upgrade your Plan for Instantly Withdraw");
                    Button btnPositive = dialog.findViewById(R.id.btnPositive);
                    Button btnNegative = dialog.findViewById(R.id.btnNegative);
                    btnNegative.setVisibility(View.GONE);
                    btnPositive.setText("Ok");
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });



                    dialog.show();
                    return;
                }

                // Trimming lets " 700000 " parse, while a blank entry stops here with a field
                // error.
                String satoshi = edSatoshi.getText().toString().trim();

                if (satoshi.isEmpty()){
                    edSatoshi.setError("Enter Satoshi");
                    edSatoshi.requestFocus();
                    return;
                }

                long gotSatoshi;
                try {
                    // parseLong takes whole numbers only, so "0.005" or a value beyond
                    // Long.MAX_VALUE lands in the catch and is reported like an empty field.
                    gotSatoshi = Long.parseLong(satoshi);
                } catch (NumberFormatException e) {
                    edSatoshi.setError("Enter Satoshi");
                    edSatoshi.requestFocus();
                    return;
                }

                // The plan string picks the rule set in the switch below. It comes from the cached
                // user record, not from a fresh server read at click time.
                String plan = userDetails.getHashPower();

                // The request address is taken from this edit field at click time, and submit
                // reads the field again. The saved address shown in tvBlockChainAddress is not
                // used for the request.
                String wallet = edBlockChainAddress.getText().toString().trim();
                if (wallet.isEmpty()) {
                    edBlockChainAddress.setError("Enter Wallet Address");
                    edBlockChainAddress.requestFocus();
                    return;
                }


                // Only "Basic" adds a minimum amount. "Silver", "Gold" and any other value run
                // just the balance check.
                switch(plan) {
                    case "Basic":
                        // The balance is checked before the minimum. With 600000 stored, a request
                        // of 700000 gets the not-enough dialog and 400000 passes this check but
                        // gets the minimum dialog. A request of 550000 reaches submit.
                        if (storedSatoshi < gotSatoshi){
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.custom_alert_dialog);
                            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                            txtTitle.setText("Enough BTC!");
                            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                            txtMessage.setText("You don't have enough BTC");
                            Button btnPositive = dialog.findViewById(R.id.btnPositive);
                            Button btnNegative = dialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            btnPositive.setText("Ok");
                            btnPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });



                            dialog.show();
                        }
                        else if (gotSatoshi < min_withdraw){
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.custom_alert_dialog);
                            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                            txtTitle.setText("Minimum Withdrawal!");
                            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                            txtMessage.setText("Minimum Withdrawal is 0.00500000 BTC in Basic Plan, Upgrade your Plan for Instantly Withdraw");
                            Button btnPositive = dialog.findViewById(R.id.btnPositive);
                            Button btnNegative = dialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            btnPositive.setText("Ok");
                            btnPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });



                            dialog.show();
                        }
                        else {
                            // submit can still refuse if mining is flagged as running, so passing
                            // these checks does not guarantee a record is written.
                            submit(gotSatoshi);

                        }
                        break;

                    case "Silver":
                        if (storedSatoshi < gotSatoshi){
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.custom_alert_dialog);
                            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                            txtTitle.setText("Enough BTC!");
                            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                            txtMessage.setText("You don't have enough BTC");
                            Button btnPositive = dialog.findViewById(R.id.btnPositive);
                            Button btnNegative = dialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            btnPositive.setText("Ok");
                            btnPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });



                            dialog.show();
                        }
                        else {
                            submit(gotSatoshi);
                        }
                        break;

                    case "Gold":
                        if (storedSatoshi < gotSatoshi){
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.custom_alert_dialog);
                            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                            txtTitle.setText("Enough BTC!");
                            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                            txtMessage.setText("You don't have enough BTC");
                            Button btnPositive = dialog.findViewById(R.id.btnPositive);
                            Button btnNegative = dialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            btnPositive.setText("Ok");
                            btnPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });



                            dialog.show();
                        }
                        else {
                            submit(gotSatoshi);
                        }
                        break;

                    // Any plan name not matched above, including one spelled differently, falls
                    // here and gets only the balance check. Being the last case, it needs no
                    // break.
                    default:
                        if (storedSatoshi < gotSatoshi){
                            final Dialog dialog = new Dialog(getActivity());
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.custom_alert_dialog);
                            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                            txtTitle.setText("Enough BTC!");
                            TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                            txtMessage.setText("You don't have enough BTC");
                            Button btnPositive = dialog.findViewById(R.id.btnPositive);
                            Button btnNegative = dialog.findViewById(R.id.btnNegative);
                            btnNegative.setVisibility(View.GONE);
                            btnPositive.setText("Ok");
                            btnPositive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.show();
                        }
                        else {
                            submit(gotSatoshi);
                        }
                }
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String blockChain = edBlockChainAddress.getText().toString().trim();
                if (blockChain.isEmpty()) {
                    edBlockChainAddress.setError("Please enter wallet address");
                    edBlockChainAddress.requestFocus();
                    return;
                }

                // commit writes before returning, so the value is stored before the label is
                // updated.
                editor.putString("BLOCKCHAIN", blockChain);
                editor.commit();
                // Clearing the field means the withdraw handler, which reads this field, finds it
                // empty until an address is typed again.
                edBlockChainAddress.setText("");
                tvBlockChainAddress.setVisibility(View.VISIBLE);
                tvBlockChainAddress.setText(blockChain);
                Toast.makeText(getActivity(), "Wallet Address Saved", Toast.LENGTH_SHORT).show();

            }
        });


        return root;
    }

    @Override
    public void onDestroyView() {
        // Each removal targets the same path its listener was added on. Removing from a different
        // reference would leave the listener attached and still writing to the fields.
        mDatabase.getReference("users").child(user.getUid()).removeEventListener(userListener);
        mDatabase.getReference("mining").child(user.getUid()).child("satoshi").removeEventListener(satoshiListener);
        super.onDestroyView();
    }

    /**
     * Holds the balance in satoshi, mirrored from mining/<uid>/satoshi by satoshiListener. It
     * starts at 0 until the first snapshot arrives.
     */
    long storedSatoshi = 0L;
    private void submit(long satoshi) {
        // Mining state lives in a separate "mining_prefs" file, and a missing key counts as not
        // started.
        SharedPreferences spMining = getActivity().getSharedPreferences("mining_prefs", Context.MODE_PRIVATE);
        boolean miningStarted = spMining.getBoolean("MINING_STARTED", false);

        if (miningStarted) {
            Toast.makeText(getActivity(), "Please stop mining to withdraw BTC", Toast.LENGTH_SHORT).show();
        }
        else {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("withdrawal_requests");
            // push() creates a new unique key on the client without a round trip. The same key is
            // used both as the child name and as the request's own id.
            String pushedKey = reference.push().getKey();
            // userDetails is non-null here because the click handler returns earlier while it is
            // null.
            String userId = userDetails.getUid();
            String userEmail = userDetails.getEmail();
            String userName = userDetails.getUsername();
            String status = "Pending";
            String blockChainAddress = edBlockChainAddress.getText().toString().trim();
            long currentTimeMillis = System.currentTimeMillis();

            // The status starts as "Pending", and the timestamp is the device clock at submit
            // time, not server time.
            WithdrawalRequest request = new WithdrawalRequest(pushedKey, userId, userEmail, userName, status, blockChainAddress, satoshi, currentTimeMillis);
            reference.child(pushedKey).setValue(request).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // The write can finish after the fragment is detached. Returning here keeps
                    // getActivity() and the views from being used once the fragment is no longer
                    // added.
                    if (!isAdded()) return;
                    if (task.isSuccessful()) {
                        // The amount field is cleared only on success, so a failed write keeps the
                        // entry for another try.
                        edSatoshi.setText("");
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.setCancelable(false);
                        // This success dialog uses a different layout and wires only btnNegative
                        // as its close button.
                        dialog.setContentView(R.layout.custom_alert_dialog_th);
                        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                        txtTitle.setText("Success");
                        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
                        txtMessage.setText("Your Withdrawal request submitted successfully.");
                        Button btnNegative = dialog.findViewById(R.id.btnNegative);
                        btnNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });



                        dialog.show();
                    } else {
                        // On failure, the exception's message is shown as is in a short toast.
                        Toast.makeText(getActivity(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Maps a plan name to a display string: a satoshi figure for Basic, Silver and Gold, "Instant
     * Withdrawal" for Platinum and Business, and the Basic figure for any other name.
     */
    private String minWithdraw(String myPlan){
        switch(myPlan) {
            case "Basic":
                return "50000";
            case "Silver":
                return "30000";
            case "Gold":
                return "15000";
            case "Platinum":
            case "Business":
                return "Instant Withdrawal";
            default:
                return "50000";
        }
    }
}
