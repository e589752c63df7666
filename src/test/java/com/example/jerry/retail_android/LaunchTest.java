/*
 * Robolectric tests of the launch screen: that it shows the login form with two text fields and a
 * visible button, and that a sign-in with a user name but an empty password only toasts. In that
 * case no progress fragment appears and no next screen is started.
 */
package com.example.jerry.retail_android;

import android.widget.Button;
import android.widget.EditText;

import com.example.jerry.retail_android.ui.acitivity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsLoginForm() {
        MainActivity main = launch();
        assertTrue(main.findViewById(R.id.userNameText) instanceof EditText);
        assertTrue(main.findViewById(R.id.pwdText) instanceof EditText);
        assertTrue(main.findViewById(R.id.login_btn) instanceof Button);
        assertTrue(main.findViewById(R.id.login_btn).isShown());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutRequest() {
        MainActivity main = launch();
        type(main, R.id.userNameText, "manager");
        click(main.findViewById(R.id.login_btn));
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        // No fragment tagged "progress" means the refused click never reached the loading state.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("progress"));
        settle();
        // This is checked after settle(), so a screen started later by queued work would also be
        // caught.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
