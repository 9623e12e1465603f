/*
 * Drives the app from its launcher screen through sign-up to the dashboard. It fills all four
 * sign-up fields with matching passwords and ticks the checkbox before submitting. Each screen is
 * printed by a depth-first walk of its window's view tree.
 */
package com.bravanor.min.nicehash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.min.nicehash.Activities.SignupActivity;

import org.junit.Test;

/**
 * The README's start command: Robolectric starts the manifest's launcher activity and this prints what its
 * screen shows; then it signs up through the app's sign-up screen and prints the dashboard.
 */
public class Start extends AppTest {

    @Test
    public void start() throws InterruptedException {
        Activity login = launch();
        print(login);

        login.findViewById(R.id.signUp).performClick();
        SignupActivity signup = next(login, SignupActivity.class);
        type(signup, R.id.username, "demo");
        type(signup, R.id.email, "demo@example.com");
        type(signup, R.id.password, "secret1");
        type(signup, R.id.c_password, "secret1");
        signup.findViewById(R.id.checkbox).performClick();
        // The Sign up button is found by its label under the form's root view, not by id.
        click(signup.findViewById(R.id.email).getRootView(), "Sign up");
        MainActivity main = next(signup, MainActivity.class);
        // Waits at most 100 passes of 100 ms, about ten seconds plus idle time, for the BTC rate
        // text; if it never fills, the dashboard is printed anyway and the test does not fail.
        for (int i = 0; i < 100 && text(main, R.id.tvBTCRate).isEmpty(); i++) {
            Thread.sleep(100);
            idle();
        }
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible view is skipped along with its whole subtree, because the return comes
        // before the walk into its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
