package com.zalveno.ztgarden.fragment.signup.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.util.ToastUtil;

/**
 * Edits the text "str" under the title "title" and hands it back to the caller as "str" with
 * RESULT_OK; the caller tells the edits apart by its request code.
 */
public class ModifyCallAndNameActivity extends CommonActivity {

    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_call_and_name);
        setTitleText(getIntent().getStringExtra("title"));
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setText(getIntent().getStringExtra("str"));
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_save) {
            String content = et_content.getText().toString().trim();
            if ("".equals(content)) {
                ToastUtil.show(context, "内容不能为空");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("str", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
