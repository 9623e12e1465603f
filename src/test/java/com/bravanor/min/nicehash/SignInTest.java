/*
 * Sign-in flows from the launcher: a successful login, the empty-field checks, the error toasts,
 * and the link to sign-up.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.bravanor.min.nicehash.Activities.LoginActivity;
import com.bravanor.min.nicehash.Activities.SignupActivity;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void signsInFromTheLauncherAndOpensTheDashboard() {
        account("ann@example.com", "Basic", 0);
        MainActivity main = signIn("ann@example.com");
        assertEquals("Basic", text(main, R.id.tvHashpowerPlan));
    }

    @Test
    public void refusesEmptyFieldsAndWrongCredentials() {
        account("ann@example.com", "Basic", 0);
        Activity login = launch();
        // Checks that the launcher is the login screen itself.
        assertTrue(login instanceof LoginActivity);
        View root = login.findViewById(R.id.email).getRootView();

        // Both fields start empty, so only the email error appears.
        click(root, "Sign in");
        assertEquals("Please provide email", ((EditText) login.findViewById(R.id.email)).getError().toString());

        type(login, R.id.email, "ann@example.com");
        click(root, "Sign in");
        assertEquals("Please provide password", ((EditText) login.findViewById(R.id.password)).getError().toString());

        type(login, R.id.password, "wrong1");
        click(root, "Sign in");
        // The toast shows the exception message from Firebase Authentication as LoginActivity
        // passes it on.
        assertEquals("The password is invalid.", toast());

        // An email with no account gives a different message from a wrong password.
        type(login, R.id.email, "bob@example.com");
        click(root, "Sign in");
        assertEquals("There is no user record corresponding to this identifier.", toast());
        // None of the failed attempts started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void linkOpensSignUp() {
        Activity login = launch();
        login.findViewById(R.id.signUp).performClick();
        next(login, SignupActivity.class);
    }
}
