/*
 * Main dashboard screen for the signed-in user. It shows the BTC balance, the hashpower plan and
 * speed, the USD rate and announcements, and it switches mining on or off and moves between five
 * bottom-navigation tabs. onCreate binds views, sets up OneSignal, fetches the rate over Volley
 * and registers Firebase Realtime Database listeners on the user's record, on mining/<uid>/satoshi
 * and on the announcement node; onDestroy detaches them. The on/off state is the "MINING_STARTED"
 * flag in the "mining_prefs" SharedPreferences: the start/stop button writes it, onResume reads it
 * to repaint, and manageMining starts or stops MiningService.
 */
package com.bravanor.min.nicehash;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravanor.min.nicehash.Activities.BaseActivity;
import com.bravanor.min.nicehash.Activities.PrefrencesActivity;
import com.bravanor.min.nicehash.Fragments.InviteFragment;
import com.bravanor.min.nicehash.Fragments.PayoutHistoryFragment;
import com.bravanor.min.nicehash.Fragments.RecentWithdFragment;
import com.bravanor.min.nicehash.Fragments.UpgradeFragment;
import com.bravanor.min.nicehash.Fragments.WithdrawFragment;
import com.bravanor.min.nicehash.Model.Announcement;
import com.bravanor.min.nicehash.Model.User;
import com.bravanor.min.nicehash.Utils.MiningService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    ImageView btnManu, ivStartStop;
    TextView tvMenu, txtOnOff, tvUpgradeHashpower, tvSpeed, tvWithdrawBTC, tvRecentWithdrawals, txtUpgrade, tvHashpowerPlan, tvBTCBalance, tvBTCRate;
    ImageView btnRecentWithdrawals, btnWithdraw, btnInvite, btnUpgrade, btnTransHistory;
    RelativeLayout linearHead, linear1, mainRelativeLayout;
    FirebaseAuth mAuth;
    FirebaseUser user;
    FirebaseDatabase mDatabase;

    /**
     * Built when the activity object is constructed, before onCreate; every child of the
     * announcement node is read through this reference, and onDestroy removes announcementListener
     * from it.
     */
    DatabaseReference mRef = FirebaseDatabase.getInstance().getReference("announcement");
    TextView txtTitle, txtDescription;
    LinearLayout linearColorBG;
    /**
     * True only during the 2000 ms window after a first back press; a second press inside that
     * window really leaves the screen.
     */
    private boolean doubleBackPressed = false;
    /**
     * Assigned in onCreate; onResume reads it, which works because onResume always runs after
     * onCreate.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    String strPlan="Diamond";
    /**
     * Null until the first users/<uid> snapshot arrives; manageMining does nothing while it is
     * null.
     */
    User userDetails;
    /**
     * Last balance in satoshi, updated only by balanceListener; the start/stop handler compares it
     * with the Basic-plan threshold.
     */
    long storedSatoshi=0;
    /**
     * Set in getDetails only when a user is signed in, pointing at mining/<uid>/satoshi.
     */
    DatabaseReference miningRef;
    /**
     * Kept so onDestroy can detach each listener from the same database paths.
     */
    ValueEventListener balanceListener, announcementListener, userListener, miningListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnManu = findViewById(R.id.btnManu);

        // Opens the preferences screen with a slide-in-from-right transition.
        btnManu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        PrefrencesActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });

        // Stays up until the users listener in getDetails delivers data or is cancelled, because
        // both callbacks hide it.
        showProgressDialog();
        // Verbose logcat output, no on-screen alerts from the SDK.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        // Must run before any listener or click handler below, since they all write into the views
        // bound here.
        initView();

        txtUpgrade = findViewById(R.id.txtUpgrade);


        // Tapping the upgrade label opens the same tab as the bottom-bar upgrade icon, index 3.
        txtUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradeFragment upgradeFragment = new UpgradeFragment();
                showFragment(upgradeFragment, 3);

            }
        });

        // Asynchronous; the rate label fills in whenever the response arrives.
        getCurrentRt();
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        mDatabase = FirebaseDatabase.getInstance();
        // Without a signed-in user getDetails never runs, so userDetails, miningRef and the plan
        // labels stay unset.
        if (user != null) {
            getDetails();
        }


        // Recent withdrawals is the starting tab and its icon is highlighted.
        RecentWithdFragment recentWithdFragment = new RecentWithdFragment();
        showFragment(recentWithdFragment, 0);


        // Initialize SharedPreferences and Editor
        preferences = getSharedPreferences("mining_prefs", MODE_PRIVATE);
        // Shared by all three branches of the start/stop handler; they use commit, which writes
        // synchronously, so onResume sees the new flag at once.
        editor = preferences.edit();

        if (user != null) {
            String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Listens on the same path as miningListener in getDetails, and both write
            // tvBTCBalance; only this one also keeps storedSatoshi in step.
            balanceListener = FirebaseDatabase.getInstance().getReference("mining").child(currentUserId).child("satoshi")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                storedSatoshi = snapshot.getValue(Long.class);
                                double val = snapshot.getValue(Long.class);
                                // Converts satoshi to BTC, e.g. 70000 satoshi becomes 0.0007,
                                // formatted below as "0.00070000 BTC".
                                val = val / 100000000;
                                // Always eight decimals and at least one integer digit, so 5
                                // satoshi shows as "0.00000005".
                                DecimalFormat decimalFormat = new DecimalFormat("#0.00000000");
                                String satoshiToMyBtcBalance = decimalFormat.format(val);
                                String finalBalance = satoshiToMyBtcBalance + " BTC";
                                tvBTCBalance.setText(finalBalance);
                            } else {
                                // A missing node shows as zero, but storedSatoshi keeps its
                                // previous value.
                                tvBTCBalance.setText("0.00000000 BTC");
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {

                        }
                    });
        }

        // Three outcomes: a Basic plan at or over the threshold forces mining off, a stopped state
        // starts it, and a running state stops it.
        ivStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch hides this dialog again: the first when a dialog button is tapped,
                // the second after its 6000 ms delay, the third at once.
                showProgressDialogConnecting();
                boolean miningStarted = preferences.getBoolean("MINING_STARTED", false);
                // 70000 satoshi is 0.0007 BTC.
                long satoshiThreshold = 70000;
                // Checked before the current flag, so a Basic user at or above 70000 satoshi is
                // switched off whether mining was running or not.
                if (userDetails.getHashPower().equals("Basic") && storedSatoshi >= satoshiThreshold) {
                    // HashPower is "Basic" and satoshi is above the threshold, show alert dialog
                    Dialog dialog = new Dialog(MainActivity.this);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.custom_alert_dialog);

                    // Forcing the flag off here means the next tap, after an upgrade, takes the
                    // start branch.
                    editor.putBoolean("MINING_STARTED", false);
                    editor.commit();

                    ivStartStop.setImageResource(R.drawable.power_off);
                    txtOnOff.setText("OFF");

                    // Stops MiningService; the colours are not repainted here, only the icon and
                    // the label.
                    manageMining(false);

                    TextView dialogTitle = dialog.findViewById(R.id.txtTitle);
                    dialogTitle.setText("Plan expired!");
                    TextView dialogMessage = dialog.findViewById(R.id.txtMessage);
                    dialogMessage.setText("You didn't have any plan activated please purchase a plan to continue mining.");

                    Button btnPositiveButton = dialog.findViewById(R.id.btnPositive);
                    Button btnNegativeButton = dialog.findViewById(R.id.btnNegative);
                    btnNegativeButton.setText("Okay");
                    btnPositiveButton.setText("Upgrade");


                    // The Upgrade button jumps to the upgrade tab and closes both the alert and
                    // the connecting dialog.
                    btnPositiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UpgradeFragment upgradeFragment = new UpgradeFragment();
                            showFragment(upgradeFragment, 3);
                            dialog.dismiss();
                            hideProgressDialogConnecting();
                        }
                    });


                    btnNegativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            hideProgressDialogConnecting();

                        }
                    });


                    dialog.show();

                } else if (!miningStarted) {
                    // Mining is not started, start it and update preferences
                    editor.putBoolean("MINING_STARTED", true);
                    editor.commit();

                    // The no-argument Handler uses the looper of the calling thread; click
                    // callbacks run on the main thread, so the repaint does too.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialogConnecting();
                            ivStartStop.setImageResource(R.drawable.power_on);
                            linearColorBG.setBackgroundResource(R.drawable.active_bg);
                            linear1.setBackgroundResource(R.drawable.bar_blue_bg);
                            mainRelativeLayout.setBackgroundResource(R.color.colorPrimary_blue);
                            txtOnOff.setText("ON");
                            txtOnOff.setTextColor(getResources().getColor(R.color.light_green));
                            tvSpeed.setTextColor(getResources().getColor(R.color.light_green));
                            tvHashpowerPlan.setTextColor(getResources().getColor(R.color.light_green));

                            Window window = getWindow();
                            // A custom status bar colour only shows once the translucent flag is
                            // cleared and the window draws system bar backgrounds.
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark_blue));

                        }
                    }, 6000);
                    // Runs immediately, not after the 6000 ms delay, so the service starts before
                    // the screen shows ON.
                    manageMining(true);


                } else {
                    // Flag already true: mining stops and the screen repaints to the inactive
                    // colours without any delay.
                    editor.putBoolean("MINING_STARTED", false);
                    editor.commit();

                    ivStartStop.setImageResource(R.drawable.power_off);
                    linearColorBG.setBackgroundResource(R.drawable.de_active_bg);
                    linear1.setBackgroundResource(R.drawable.bar_black_bg);
                    mainRelativeLayout.setBackgroundResource(R.color.colorPrimaryDark);
                    txtOnOff.setText("OFF");
                    txtOnOff.setTextColor(getResources().getColor(R.color.white));
                    tvSpeed.setTextColor(getResources().getColor(R.color.white));
                    tvHashpowerPlan.setTextColor(getResources().getColor(R.color.white));

                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
                    manageMining(false);
                    hideProgressDialogConnecting();
                }


            }

        });

        announcementListener = mRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every child overwrites the same two labels, so the last child in snapshot order
                // is the one left on screen.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Announcement announcement = ds.getValue(Announcement.class);

                    // Title and description map from fields of each child through the Announcement
                    // model.
                    String title = announcement.getTitle().toString();
                    String description = announcement.getDescription();
                    txtTitle.setText(title);
                    txtDescription.setText(description);

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(MainActivity.this, "Fetching error", Toast.LENGTH_SHORT).show();
            }
        });



    }

    /**
     * true starts MiningService in the foreground with the plan's increment; false stops it.
     */
    public void manageMining(boolean state) {
        if (userDetails == null) {
            // Returns silently if the user record has not loaded; the caller has already committed
            // the new flag and changed the UI.
            return;
        }

        boolean isBasicPlan = userDetails.getHashPower().equals("Basic");
        // Example: a "Gold" plan passes 12, an unlisted plan passes 1.
        int increment = getIncrementValue(userDetails.getHashPower());


        if (state) {
            Intent serviceIntent = new Intent(this, MiningService.class);
            // 120000 ms is two minutes; the delay, increment and uid travel to the service as
            // intent extras.
            serviceIntent.putExtra("DELAY", 120000);
            serviceIntent.putExtra("INCREMENT", increment);
            serviceIntent.putExtra("UID", userDetails.getUid());
            // On Android 8 and later a service started this way must call startForeground soon
            // after it starts, or the system stops the app.
            ContextCompat.startForegroundService(this, serviceIntent);
        } else {
            // A new intent naming the same service class is enough to stop the running instance.
            stopService(new Intent(this, MiningService.class));

        }
    }

    /**
     * Maps a plan name to the increment passed to MiningService: Basic 7, Silver 10, Gold 12,
     * Platinum 15, Business 20, anything else 1. The name must be non-null, because a switch on a
     * null String throws NullPointerException.
     */
    private int getIncrementValue(String hashPower) {
        switch (hashPower) {

            case "Basic":
                return 7;
            case "Silver":
                return 10;

            case "Gold":
                return 12;

            case "Platinum":
                return 15;

            case "Business":
                return 20;

            default:
                return 1; // Default increment value
        }
    }


    /**
     * Repaints the on or off colours from the saved flag each time the screen returns; it changes
     * only the UI and neither starts nor stops the service.
     */
    @Override
    protected void onResume() {
        boolean miningStarted = preferences.getBoolean("MINING_STARTED", false);

        if (miningStarted) {
            // Mining is started, update UI accordingly
            ivStartStop.setImageResource(R.drawable.power_on);
            linearColorBG.setBackgroundResource(R.drawable.active_bg);
            linear1.setBackgroundResource(R.drawable.bar_blue_bg);
            mainRelativeLayout.setBackgroundResource(R.color.colorPrimary_blue);

            txtOnOff.setText("ON");
            txtOnOff.setTextColor(getResources().getColor(R.color.light_green));
            tvSpeed.setTextColor(getResources().getColor(R.color.light_green));
            tvHashpowerPlan.setTextColor(getResources().getColor(R.color.light_green));

            Window window = getWindow();
            // Same status bar handling as the start/stop handler, so the two states look alike
            // whichever path drew them.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark_blue));


        } else {
            // Mining is not started, update UI accordingly
            ivStartStop.setImageResource(R.drawable.power_off);
            linearColorBG.setBackgroundResource(R.drawable.de_active_bg);
            linear1.setBackgroundResource(R.drawable.bar_black_bg);
            mainRelativeLayout.setBackgroundResource(R.color.colorPrimaryDark);

            txtOnOff.setText("OFF");
            txtOnOff.setTextColor(getResources().getColor(R.color.white));
            tvSpeed.setTextColor(getResources().getColor(R.color.white));
            tvHashpowerPlan.setTextColor(getResources().getColor(R.color.white));

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // Add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
        }

        super.onResume();
    }

    /**
     * Fetches the public Bitcoin ticker JSON and shows the "last" field of its "USD" object with a
     * dollar sign, e.g. a last value of 65000.5 becomes "$65000.5". Network errors are ignored and
     * parse errors are only printed, and both leave the label as it was. A new request queue is
     * built on each call.
     */
    private void getCurrentRt() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = "https://blockchain.info/ticker";
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            JSONObject usdObject = jObject.getJSONObject("USD");
                            String rate = usdObject.getString("last");
                            tvBTCRate.setText("$" + rate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // Add the request to the RequestQueue.
        queue.add(getRequest);
    }

    @Override
    public void onBackPressed() {
        // Second press within the window: normal back handling finishes the activity.
        if (doubleBackPressed) {
            super.onBackPressed();
            return;
        }

        // First press: warns, returns to the recent withdrawals tab and arms the flag for 2000 ms.
        doubleBackPressed = true;
        Toast.makeText(this, "Pressed Again to Exit", Toast.LENGTH_SHORT).show();
        RecentWithdFragment recentWithdFragment = new RecentWithdFragment();
        showFragment(recentWithdFragment, 0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackPressed = false;

            }
        }, 2000);
    }

    /**
     * Binds the shared views; it needs setContentView to have run first, or each lookup returns
     * null.
     */
    private void initView() {
        linearHead = findViewById(R.id.linearHead);
        btnRecentWithdrawals = findViewById(R.id.btnRecentWithdrawals);
        btnWithdraw = findViewById(R.id.btnWithdraw);
        btnInvite = findViewById(R.id.btnInvite);
        btnUpgrade = findViewById(R.id.btnUpgrade);
        btnTransHistory = findViewById(R.id.btnTransHistory);
        linearColorBG = findViewById(R.id.linearColorBG);
        linear1 = findViewById(R.id.linear1);
        mainRelativeLayout = findViewById(R.id.mainRelativeLayout);
        tvBTCRate = findViewById(R.id.tvBTCRate);
        tvHashpowerPlan = findViewById(R.id.tvHashpowerPlan);
        tvSpeed = findViewById(R.id.tvSpeed);
        tvBTCBalance = findViewById(R.id.tvBTCBalance);
        ivStartStop = findViewById(R.id.ivStartStop);
        txtOnOff = findViewById(R.id.txtOnOff);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);


    }

    /**
     * Registers two listeners for the signed-in user. users/<uid> fills userDetails and the plan
     * and speed labels and closes the progress dialog, and mining/<uid>/satoshi feeds the balance
     * label. Callers must check that user is non-null first.
     */
    private void getDetails() {
        miningRef = FirebaseDatabase.getInstance().getReference("mining").child(user.getUid()).child("satoshi");
        userListener = mDatabase.getReference("users").child(user.getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Replaced on every change of the record, so a plan upgrade immediately changes
                // the increment used by the next manageMining call.
                userDetails = dataSnapshot.getValue(User.class);

                tvHashpowerPlan.setText(userDetails.getHashPower());
                tvSpeed.setText(getSpeed(userDetails.getHashPower()));

                hideProgressDialog();

            }

            @Override
            public void onCancelled(DatabaseError error) {
                hideProgressDialog();
                // On cancellation the dialog still closes, and the database error text is shown.
                Toast.makeText(MainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Same formatting as balanceListener, e.g. 123456789 satoshi shows "1.23456789 BTC", but
        // storedSatoshi is not touched here.
        miningListener = miningRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    double val = snapshot.getValue(Long.class);
                    val = val / 100000000;
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00000000");
                    String satoshiToMyBtcBalance = decimalFormat.format(val);
                    String finalBalance = satoshiToMyBtcBalance + " BTC";
                    tvBTCBalance.setText(finalBalance);
                } else {
                    tvBTCBalance.setText("0.00000000 BTC");
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Detaches every listener registered in onCreate and getDetails; miningRef is set whenever
     * user is non-null because both came from the same check in onCreate.
     */
    @Override
    protected void onDestroy() {
        mRef.removeEventListener(announcementListener);
        if (user != null) {
            // balanceListener was added through a separate reference to the same
            // mining/<uid>/satoshi path, and it is removed here through miningRef.
            miningRef.removeEventListener(balanceListener);
            miningRef.removeEventListener(miningListener);
            mDatabase.getReference("users").child(user.getUid()).removeEventListener(userListener);
        }
        super.onDestroy();
    }

    /**
     * Maps a plan name to its speed label: Silver 50, Gold 80, Platinum 150, Business 250 Gh/s.
     * Basic has no case of its own and, like any other name, falls to "20 Gh/s".
     */
    private String getSpeed(String planName) {
        switch (planName) {
            case "Silver":
                return "50 Gh/s";
            case "Platinum":
                return "150 Gh/s";
            case "Gold":
                return "80 Gh/s";
            case "Business":
                return "250 Gh/s";
            default:
                return "20 Gh/s";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * The container layout and the icon of each tab map to the same fragment and index, so a tap
     * on either selects that tab; unknown views are ignored.
     */
    public void bottomNavClick(View v) {
        switch (v.getId()) {
            case R.id.recentWithdrawalsLinearLayout:
            case R.id.btnRecentWithdrawals:
                RecentWithdFragment recentWithdFragment = new RecentWithdFragment();
                showFragment(recentWithdFragment, 0);
                break;

            case R.id.withdrawLinearLayout:
            case R.id.btnWithdraw:
                WithdrawFragment withdrawFragment = new WithdrawFragment();
                showFragment(withdrawFragment, 1);
                break;

            case R.id.InviteLinearLayout:
            case R.id.btnInvite:
                InviteFragment inviteFragment = new InviteFragment();
                showFragment(inviteFragment, 2);
                break;

            case R.id.upgradeLinearLayout:
            case R.id.btnUpgrade:
                UpgradeFragment upgradeFragment = new UpgradeFragment();
                showFragment(upgradeFragment, 3);
                break;

            case R.id.TransHistoryLinearLayout:
            case R.id.btnTransHistory:
                PayoutHistoryFragment payoutHistoryFragment = new PayoutHistoryFragment();
                showFragment(payoutHistoryFragment, 4);
                break;

            default:
                break;

        }
    }

    /**
     * Replaces whatever occupies fragment_container with a new instance and highlights the tab at
     * the given index. The commit is asynchronous, so the fragment appears on a later main-thread
     * pass.
     */
    private void showFragment(Fragment fragment, int position) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        changeNavigationItemColor(position);
    }

    /**
     * All five icons are reset to gray first and then one turns white, so exactly one tab is
     * highlighted for indexes 0 to 4, and any other index leaves all five gray.
     */
    private void changeNavigationItemColor(int position) {
        btnRecentWithdrawals.setImageResource(R.drawable.recent_with_gray);
        btnWithdraw.setImageResource(R.drawable.with_gray);
        btnInvite.setImageResource(R.drawable.invite_gray);
        btnUpgrade.setImageResource(R.drawable.up_gray);
        btnTransHistory.setImageResource(R.drawable.trans_history_gray);

        switch (position) {
            case 0:
                btnRecentWithdrawals.setImageResource(R.drawable.recent_with_white);
                break;

            case 1:
                btnWithdraw.setImageResource(R.drawable.with_white);
                break;

            case 2:
                btnInvite.setImageResource(R.drawable.invite_white);
                break;

            case 3:
                btnUpgrade.setImageResource(R.drawable.up_white);
                break;

            case 4:
                btnTransHistory.setImageResource(R.drawable.trans_history_white);
                break;
        }

    }

}
