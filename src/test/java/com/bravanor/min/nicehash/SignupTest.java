/*
 * Sign-up tests: the stored user and balance after a plain registration, the effect of unknown and
 * valid invitation codes, and the order in which the form refuses bad input, ending with a device
 * that is already registered.
 */
package com.bravanor.min.nicehash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.bravanor.min.nicehash.Activities.LoginActivity;
import com.bravanor.min.nicehash.Activities.SignupActivity;

import org.junit.Test;

import java.util.Map;

public class SignupTest extends AppTest {

    @Test
    public void createsTheAccountAndOpensTheDashboard() {
        SignupActivity signup = openSignup("device-ann");
        String uid = signUp(signup, "ann", "ann@example.com", "");
        assertEquals("Registration is successful", toast());
        next(signup, MainActivity.class);

        // Read back as a map, because dbValue returns the raw database value.
        Map<?, ?> user = (Map<?, ?>) dbValue("users/" + uid);
        assertEquals("Basic", user.get("hashPower"));
        assertEquals(uid.substring(0, 6), user.get("referCode"));
        assertEquals("none", user.get("invitedBy"));
        assertEquals("ann", user.get("username"));
        assertEquals("device-ann", user.get("realDeviceId"));
        // A new account starts with a balance of 0.
        assertEquals(0L, dbValue("mining/" + uid + "/satoshi"));
    }

    @Test
    public void unknownInvitationCodeRewardsNobody() {
        SignupActivity signup = openSignup("device-ann");
        String uid = signUp(signup, "ann", "ann@example.com", "zzzzzz");
        // An unknown code still completes sign-up with a toast, and the code is stored as
        // invitedBy.
        assertEquals("wrong invitation code", toast());
        assertEquals(0L, dbValue("mining/" + uid + "/satoshi"));
        assertEquals("zzzzzz", ((Map<?, ?>) dbValue("users/" + uid)).get("invitedBy"));
    }

    @Test
    public void invitationCodeOfAnAccountWithoutBalanceRewardsBoth() {
        String uid = account("bob@example.com", "Basic", 0);
        // Removes the inviter's whole mining node, so the reward has to be written onto a missing
        // balance.
        db("mining/" + uid, null);
        String friend = signUp(openSignup("device-ann"), "ann", "ann@example.com", uid.substring(0, 6));
        // Both accounts start from nothing, so each ends with exactly 20000.
        assertEquals(20000L, dbValue("mining/" + uid + "/satoshi"));
        assertEquals(20000L, dbValue("mining/" + friend + "/satoshi"));
    }

    @Test
    public void refusesBadInputInTheCodesOrder() {
        String oldUid = account("old@example.com", "Basic", 0);
        SignupActivity signup = openSignup("device-ann");
        // Each fill fixes one more field, so each check is reached only after the earlier ones
        // pass. The expected order is username, email, password, length, retype, match, terms,
        // then device.
        fill(signup, "", "", "", "", "");
        assertError(signup, R.id.username, "Please provide username");
        fill(signup, "ann", "", "", "", "");
        assertError(signup, R.id.email, "Please provide email");
        fill(signup, "ann", "ann@example.com", "", "", "");
        assertError(signup, R.id.password, "Please provide password");
        fill(signup, "ann", "ann@example.com", "12345", "", "");
        // 12345 has five characters, one short of the minimum of six.
        assertEquals("Password must be at least 6 characters", toast());
        fill(signup, "ann", "ann@example.com", "secret1", "", "");
        assertError(signup, R.id.c_password, "Please Retype Password");
        fill(signup, "ann", "ann@example.com", "secret1", "secret2", "");
        assertEquals("Password do not match", toast());
        fill(signup, "ann", "ann@example.com", "secret1", "secret1", "");
        assertEquals("You must agree to the terms and conditions", toast());

        // Uses a device id equal to the realDeviceId that account() stored, which must be refused.
        signup = openSignup("device-" + oldUid);
        signup.findViewById(R.id.checkbox).performClick();
        fill(signup, "ann", "ann@example.com", "secret1", "secret1", "");
        assertEquals("This device is already registered", toast());
        assertNull(shadowOf(signup).getNextStartedActivity());

        // The sign-in link then returns to the login screen.
        signup.findViewById(R.id.signIn).performClick();
        next(signup, LoginActivity.class);
    }

    private static void assertError(Activity activity, int id, String error) {
        // String.valueOf turns a missing error into the text null, so the assertion fails with a
        // readable message instead of a NullPointerException.
        assertEquals(error, String.valueOf(((EditText) activity.findViewById(id)).getError()));
    }
}
