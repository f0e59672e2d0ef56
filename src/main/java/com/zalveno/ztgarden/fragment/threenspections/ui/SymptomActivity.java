/*
 * Lets the user tick any number of symptoms from a fixed string array and returns them. The list
 * runs in multiple-choice mode. On confirm the checked positions are mapped back to symptom names,
 * and an empty choice shows a toast instead of returning.
 */
package com.zalveno.ztgarden.fragment.threenspections.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.activity.CommonActivity;
import com.zalveno.ztgarden.util.ToastUtil;

import java.util.ArrayList;

/**
 * 选择病症: the symptoms ticked in the list go back to the caller as the ArrayList "symptomlist"
 * with RESULT_OK.
 */
public class SymptomActivity extends CommonActivity {

    private ListView lv_symptoms;
    private String[] symptoms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom);
        setTitleText(getString(R.string.symptom_title));
        symptoms = getResources().getStringArray(R.array.symptoms);
        lv_symptoms = (ListView) findViewById(R.id.lv_symptoms);
        // Multiple-choice mode makes the list keep the checked positions that confirm reads.
        lv_symptoms.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lv_symptoms.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, symptoms));
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_confirm) {
            ArrayList<String> symptomList = new ArrayList<String>();
            SparseBooleanArray checked = lv_symptoms.getCheckedItemPositions();
            // Results follow list order, not tap order: ticking the third and then the first
            // symptom gives [first, third].
            for (int i = 0; i < symptoms.length; i++) {
                // Positions never ticked, or ticked and then cleared, read as false.
                if (checked.get(i)) {
                    symptomList.add(symptoms[i]);
                }
            }
            if (symptomList.isEmpty()) {
                ToastUtil.show(context, "请选择症状");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("symptomlist", symptomList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
