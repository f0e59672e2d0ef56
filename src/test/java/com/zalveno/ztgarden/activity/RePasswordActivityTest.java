/*
 * Resets a password through RePasswordActivity against the test server, then proves the change by
 * logging in through HttpTask with the new password and with the old one. The activity takes the
 * account from preferences, so the test writes the account there before the screen starts.
 * Submitting the screen must finish it before the logins run.
 */
package com.zalveno.ztgarden.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.zalveno.ztgarden.PrefKeys;
import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.ServerTest;
import com.zalveno.ztgarden.e.request.RegisterRequest;
import com.zalveno.ztgarden.net.HttpCallbacks;
import com.zalveno.ztgarden.net.HttpTask;
import com.zalveno.ztgarden.util.AppHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RePasswordActivityTest extends ServerTest {

    private String loginStatus(String username, String password) throws Exception {
        // The one-element array lets the callback hand its answer out; waitFor runs the main
        // looper until the answer arrives, and the answer's status field is returned.
        final String[] answer = new String[1];
        new HttpTask(context, new RegisterRequest(username, password, "1.2.0", "android", "device", "channel",
                "1.0", "uuid", "serial", "0"), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        }).start();
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]).getString("status");
    }

    @Test
    public void resetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // ForgetPasswordActivity stores the checked number before it opens this screen.
        new AppHelper(context).putString(PrefKeys.username, "13800000002");
        RePasswordActivity activity = Robolectric.setupActivity(RePasswordActivity.class);
        ((EditText) activity.findViewById(R.id.et_password)).setText("new2024");
        ((EditText) activity.findViewById(R.id.et_repassword)).setText("new2024");
        activity.findViewById(R.id.bt_submit).performClick();
        // The screen finishing marks the reset as done, so both logins run after the server has
        // the new password.
        waitFor(activity::isFinishing);

        assertEquals("0", loginStatus("13800000002", "new2024"));
        // The new password gets status "0", while the old one now gets "-1".
        assertEquals("-1", loginStatus("13800000002", "123456"));
    }
}
