/*
 * Foreground service that credits a balance on a fixed timer. onStartCommand reads the delay,
 * increment and uid from the intent, shows a low-importance notification and schedules a repeating
 * runnable on the main looper. Each tick reads the current satoshi value once, writes back that
 * value plus the increment, then schedules the next tick. onDestroy removes the pending tick,
 * which ends the loop.
 */
package com.bravanor.min.nicehash.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.bravanor.min.nicehash.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

// Started by MainActivity.manageMining: every DELAY ms adds INCREMENT satoshi to mining/<UID>/satoshi.
public class MiningService extends Service {

    private static final String CHANNEL_ID = "mining";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable mine;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the extras are absent, the defaults are 120000 ms between ticks and 1 satoshi per
        // tick.
        int delay = intent.getIntExtra("DELAY", 120000);
        int increment = intent.getIntExtra("INCREMENT", 1);
        DatabaseReference satoshiRef = FirebaseDatabase.getInstance().getReference("mining")
                .child(intent.getStringExtra("UID")).child("satoshi");

        // On API 26 and later a channel must exist before startForeground can use it; creating an
        // existing channel again has no effect.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Mining", NotificationManager.IMPORTANCE_LOW));
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.power_on)
                .setContentTitle("Mining is running")
                .build());

        // Cancels the loop from any earlier start command, so repeated starts do not run parallel
        // tickers.
        handler.removeCallbacks(mine);
        mine = new Runnable() {
            @Override
            public void run() {
                satoshiRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing node counts as zero, so the first tick on an empty balance
                        // writes just the increment. For example, with 80000 stored and an
                        // increment of 10, the tick writes 80010.
                        long satoshi = snapshot.exists() ? snapshot.getValue(Long.class) : 0;
                        satoshiRef.setValue(satoshi + increment);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // Reschedules right after queuing the read rather than after the write, so the
                // period stays fixed whatever the database latency.
                handler.postDelayed(this, delay);
            }
        };
        handler.postDelayed(mine, delay);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(mine);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
