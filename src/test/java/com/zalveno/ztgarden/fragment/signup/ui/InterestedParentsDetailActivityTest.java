package com.zalveno.ztgarden.fragment.signup.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.ServerTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterestedParentsDetailActivityTest extends ServerTest {

    @Test
    public void showsTheEnquiryOpensTheReturnVisitAndSignsUp() throws Exception {
        Intent start = new Intent(context, InterestedParentsDetailActivity.class)
                .putExtra("signupId", "1").putExtra("visitStatus", "1");
        InterestedParentsDetailActivity activity = Robolectric.buildActivity(InterestedParentsDetailActivity.class, start)
                .setup().get();
        final TextView kid = (TextView) activity.findViewById(R.id.tv_kid);
        waitFor(() -> kid.length() > 0);

        assertEquals("王小宝  男  3岁", kid.getText().toString());
        assertEquals("访问中", ((TextView) activity.findViewById(R.id.tv_visit_status)).getText().toString());
        ListView records = (ListView) activity.findViewById(R.id.lv_records);
        assertEquals("电话回访，家长想参观园所", ((TextView) records.getAdapter().getView(0, null, records)
                .findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.bt_record).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zalveno.ztgarden.fragment.signup.ui.AddRecordActivity", record.getComponent().getClassName());
        assertEquals("填写回访记录", record.getStringExtra("title"));
        assertEquals("1", record.getStringExtra("signupId"));

        activity.findViewById(R.id.bt_signup).performClick();
        waitFor(activity::isFinishing);
        assertEquals("1", server.store.first("signupInfos", "id", "1").get("isSignup"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent change = sent.get(sent.size() - 1);
        assertEquals("change.activity.SignUpActivity", change.getAction());
        assertEquals("王小宝", change.getStringExtra("babyname"));
        assertEquals("1", change.getStringExtra("sex"));
    }
}
