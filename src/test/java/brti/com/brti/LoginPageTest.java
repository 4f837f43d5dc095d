/*
 * Tests LoginPage against the stub's accounts. A right password stores the login flag and user id
 * and opens MainActivity. A wrong password or unknown email shows an error and stores nothing, and
 * an empty field posts nothing. A stored login skips the form, and an account created through
 * RegistrationPage can then sign in.
 */
package brti.com.brti;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginPageTest extends AppTest {

    private LoginPage signIn(String email, String password) {
        LoginPage login = Robolectric.setupActivity(LoginPage.class);
        login.et_username.setText(email);
        login.et_passward.setText(password);
        login.btn_login.performClick();
        return login;
    }

    @Test
    public void signInStoresUserIdAndOpensMainActivity() {
        // 101 is the user id the stub holds for this account and returns on a matching password.
        LoginPage login = signIn("asha@example.com", "asha123");

        assertEquals("Successfully Signed In", toast());
        assertTrue(prefs().getBoolean("login", false));
        assertEquals("101", prefs().getString("userid", null));
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordOrUnknownEmailShowsErrorAndStays() {
        // Covers both failure paths of the stub: a wrong password gets er500 with status 200, and
        // an unknown email gets status 404. Both must end in the same message.
        for (String email : new String[]{"asha@example.com", "nobody@example.com"}) {
            LoginPage login = signIn(email, "ravi123");

            assertEquals("Please Enter correct user Id and Password", toast());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertFalse(prefs().contains("userid"));
        }
    }

    @Test
    public void emptyFieldPostsNothing() {
        LoginPage login = signIn("asha@example.com", "");

        assertEquals("All field required", toast());
        // A progress dialog that was never created shows that no request was started.
        assertNull(login.progressDialog);
    }

    @Test
    public void storedLoginOpensMainActivityAtOnce() {
        prefs().edit().putBoolean("login", true).commit();

        // Only create() is run, because the redirect for a stored login happens in onCreate.
        LoginPage login = Robolectric.buildActivity(LoginPage.class).create().get();
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpThenSignInWithTheNewAccount() {
        LoginPage login = Robolectric.setupActivity(LoginPage.class);
        login.btn_signup.performClick();
        RegistrationPage registration = started(login, RegistrationPage.class);
        registration.et_username.setText("nila@example.com");
        // The password is still empty here, so this press must be refused before any request is
        // made.
        registration.btn_signup.performClick();
        assertEquals("All field required", toast());

        registration.et_passward.setText("nila123");
        registration.btn_signup.performClick();
        assertEquals("Successfully Signed Up", toast());
        assertTrue(registration.isFinishing());

        login.btn_signup.performClick();
        // Registering the same email again makes the stub answer er500, so the page reports
        // failure and stays open.
        RegistrationPage again = started(login, RegistrationPage.class);
        again.et_username.setText("nila@example.com");
        again.et_passward.setText("other");
        again.btn_signup.performClick();
        assertEquals("Sign up failed", toast());
        assertFalse(again.isFinishing());

        signIn("nila@example.com", "nila123");
        assertEquals("Successfully Signed In", toast());
        // The stub gives a new account one more than the highest user id it holds, so 104 means
        // the highest id before this sign-up was 103.
        assertEquals("104", prefs().getString("userid", null));
    }
}
