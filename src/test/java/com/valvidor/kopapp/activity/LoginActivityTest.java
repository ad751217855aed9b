/*
 * Logs in through the screen's fields against the replacement server. A known account ends on
 * MainActivity with both the account and chat logins saved. A wrong password, or an account whose
 * chat login fails, keeps the screen open with a message.
 */
package com.valvidor.kopapp.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valvidor.kopapp.KopTestBase;
import com.valvidor.kopapp.MainActivity;
import com.valvidor.kopapp.R;
import com.valvidor.kopapp.tools.UserInfoTool;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends KopTestBase {

    /** An account and password the server knows lead to MainActivity with the login saved. */
    @Test
    public void accountLoginOpensMain() throws Exception {
        // No saveLogin here, so the screen starts with no stored login and stays open.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_account)).setText("libai");
        ((EditText) activity.findViewById(R.id.user_password)).setText("kop123");
        click(activity, R.id.login_btn);
        // The activity finishing marks the end of the asynchronous login.
        waitFor(() -> activity.isFinishing());
        Intent intent = nextStarted();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Constructing UserInfoTool reloads its static login fields from what the activity saved.
        new UserInfoTool(activity);
        assertEquals(USER_ID, UserInfoTool.userLoginModel.getUserId());
        assertEquals(HX_USER, UserInfoTool.userLoginHx.getUsername());
    }

    /** A wrong password shows the server's error, an account whose chat login fails shows the failure; each enables the button again and saves no login. */
    @Test
    public void wrongPasswordShowsError() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_account)).setText("libai");
        ((EditText) activity.findViewById(R.id.user_password)).setText("wrong");
        click(activity, R.id.login_btn);
        // Waiting for the button to be enabled again means the failed call has finished before the
        // error text is read.
        waitFor(() -> activity.findViewById(R.id.login_btn).isEnabled());
        assertEquals("用户名或密码错误", ((TextView) activity.findViewById(R.id.error)).getText().toString());
        assertFalse(activity.isFinishing());
        // The UserInfoTool built before each test left this null, and the failed login did not set
        // it.
        assertTrue(UserInfoTool.userLoginModel == null);

        ((EditText) activity.findViewById(R.id.user_account)).setText("dufu");
        ((EditText) activity.findViewById(R.id.user_password)).setText("kop123");
        click(activity, R.id.login_btn);
        waitFor(() -> activity.findViewById(R.id.login_btn).isEnabled());
        assertEquals("登录失败，请稍后重试", ((TextView) activity.findViewById(R.id.error)).getText().toString());
        assertFalse(activity.isFinishing());
        // The saved preferences are reloaded first, so a login stored during the failed chat step
        // would show up here.
        new UserInfoTool(activity);
        assertTrue(UserInfoTool.userLoginModel == null);
    }
}
