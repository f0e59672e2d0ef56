/*
 * Sends RegisterRequest logins through HttpTask to the server of ServerTest and checks the JSON
 * that comes back. The seeded account gets its schools, classes and kids. An unknown number and a
 * wrong password get different failure statuses.
 */
package com.zalveno.ztgarden.net;

import static org.junit.Assert.assertEquals;

import com.zalveno.ztgarden.ServerTest;
import com.zalveno.ztgarden.e.request.RegisterRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest extends ServerTest {

    private JSONObject login(String username, String password) throws Exception {
        // The callback can run after start returns, so the response is carried out in a
        // one-element array and the test polls until it is set.
        final String[] answer = new String[1];
        new HttpTask(context, new RegisterRequest(username, password, "1.2.0", "android", "device", "channel",
                "1.0", "uuid", "serial", "0"), new HttpCallbacks.ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        }).start();
        waitFor(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    @Test
    public void seededAccountGetsItsSchoolsClassesAndKids() throws Exception {
        JSONObject answer = login("13800000001", "123456");
        assertEquals("0", answer.getString("status"));
        JSONObject school = answer.getJSONObject("info").getJSONArray("schoollist").getJSONObject(0);
        assertEquals("阳光幼儿园", school.getString("schoolName"));
        JSONObject firstClass = school.getJSONArray("classlist").getJSONObject(0);
        assertEquals("大一班", firstClass.getString("className"));
        assertEquals("王小明", firstClass.getJSONArray("kidList").getJSONObject(0).getString("kidName"));
    }

    @Test
    public void unknownAccountAndWrongPasswordFail() throws Exception {
        // An unknown account answers -2 and a wrong password -1, so the two cases can be told
        // apart.
        assertEquals("-2", login("13900000000", "123456").getString("status"));
        assertEquals("-1", login("13800000001", "654321").getString("status"));
    }
}
