package com.kris.filter.typeview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kris.filter.adapter.SimpleTextAdapter;
import com.kris.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * Stand-in for the drop-down filter menu's single-choice grid (baiiu DropDownMenu): it shows the
 * items four to a row through its adapter, checks the tapped one and hands it to the listener.
 */
public class SingleGridView<T> extends GridView implements AdapterView.OnItemClickListener {

    private SimpleTextAdapter<T> adapter;
    private OnFilterItemClickListener<T> listener;

    public SingleGridView(Context context) {
        super(context);
        setNumColumns(4);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
    }

    public SingleGridView<T> adapter(SimpleTextAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleGridView<T> onItemClick(OnFilterItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public void setList(List<T> list, int checkedPosition) {
        adapter.setList(list);
        if (checkedPosition >= 0) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.onItemClick(adapter.getItem(position));
        }
    }
}
