package com.zalveno.ztgarden.fragment.scores.ui;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.util.DateUtil;

/**
 * 积分任务: the point records of today, that is the tasks done today and what each earned.
 */
public class ScoresTaskActivity extends MyScoresActivity {

    @Override
    public void initData() {
        super.initData();
        date = DateUtil.getCurrentDate();
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(getString(R.string.scores_task_title));
    }
}
