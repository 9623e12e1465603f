/*
 * Base class for the Robolectric UI tests. Its helpers start activities as the system would, seed
 * and read the Firebase database, fill forms and click views by their visible text, and advance
 * the main looper so that posted work and listeners run. Most helpers idle after acting, so
 * results are in place when they return. The usual order is account to seed data, then signIn or
 * openSignup to reach a screen, then checks through text, rows or dbValue.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.min.nicehash.Activities.SignupActivity;
import com.bravanor.min.nicehash.Model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Helpers that drive the app from its launcher, on the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context context = RuntimeEnvironment.getApplication();

    /** The manifest's launcher activity, started as the system starts it. */
    protected Activity launch() {
        // Resolves the launcher from the manifest instead of naming a class, so the tests follow
        // whichever activity is declared as the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that `from` started last, which must be of the given class, started. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes one recorded start per call, so a second call sees the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An account as the database holds it after sign-up, with the given plan and balance. */
    protected String account(String email, String plan, long satoshi) {
        // The password is the one that signIn and signUp type. Creating the user also signs it in,
        // so the uid is read at once; signing out afterwards leaves the test to sign in through
        // the form.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        // The refer code is the first six characters of the uid, and the username is the part of
        // the email before the @. This matches what sign-up is tested to store.
        db("users/" + uid, new User(uid, uid.substring(0, 6), email.split("@")[0], email, plan, "none",
                1700000000000L, "device-" + uid));
        db("mining/" + uid + "/satoshi", satoshi);
        return uid;
    }

    /** Signs in through the launcher's form and returns the dashboard. */
    protected MainActivity signIn(String email) {
        Activity login = launch();
        type(login, R.id.email, email);
        type(login, R.id.password, "secret1");
        // Searches the whole window for the single view whose text is Sign in.
        click(login.findViewById(R.id.email).getRootView(), "Sign in");
        return next(login, MainActivity.class);
    }

    protected MainActivity dashboard(String plan, long satoshi) {
        account("miner@example.com", plan, satoshi);
        return signIn("miner@example.com");
    }

    /** The sign-up screen, opened from the launcher's link on a device with the given ANDROID_ID. */
    protected SignupActivity openSignup(String device) {
        // Sets the device id that sign-up reads. A test can pass a fresh value, or device-<uid> to
        // match an account that account() already stored.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        Activity login = launch();
        login.findViewById(R.id.signUp).performClick();
        return next(login, SignupActivity.class);
    }

    /** Signs up through the form with the terms ticked; returns the new uid. */
    protected static String signUp(SignupActivity signup, String name, String email, String code) {
        // Ticks the terms checkbox first, since sign-up is refused without it. The uid is then
        // read from the session that sign-up created.
        signup.findViewById(R.id.checkbox).performClick();
        fill(signup, name, email, "secret1", "secret1", code);
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    protected static void fill(SignupActivity signup, String name, String email, String password, String confirm, String code) {
        type(signup, R.id.username, name);
        type(signup, R.id.email, email);
        type(signup, R.id.password, password);
        type(signup, R.id.c_password, confirm);
        type(signup, R.id.ref_code, code);
        click(signup.findViewById(R.id.email).getRootView(), "Sign up");
    }

    protected void db(String path, Object value) {
        // Idling afterwards lets the write and any listeners on that path run before the test goes
        // on.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    protected Object dbValue(String path) {
        // A one-slot array lets the anonymous listener pass the result out. It stays null if the
        // path holds nothing or the read is cancelled.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        return value[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs every task due in that span; this
        // is how timed loops such as the mining ticker are stepped.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The resource id of the drawable that the view shows. */
    protected static int drawable(ImageView view) {
        // Compares icons by the resource they were created from, because the drawable objects
        // themselves cannot be compared.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view under root whose text is the given one. */
    protected static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match is required, so a missing or ambiguous text fails here instead of
        // clicking the wrong view.
        assertEquals("views with text " + text, 1, found.size());
        found.get(0).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
