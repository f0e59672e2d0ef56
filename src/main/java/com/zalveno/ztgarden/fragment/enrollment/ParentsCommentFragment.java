/*
 * Edits the parents' comment of a school page. The page list arrives as a Serializable argument,
 * and the parentsComment of its eighth entry fills an EditText. A clear icon shows only while the
 * field holds text, and tapping it empties the field. The add button opens a popup with items from
 * the pop_takePhoto, pop_album and pop_cancle strings.
 */
package com.zalveno.ztgarden.fragment.enrollment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalveno.ztgarden.R;
import com.zalveno.ztgarden.fragment.TitleBarFragment;
import com.zalveno.ztgarden.fragment.enrollment.model.StringList;
import com.zalveno.ztgarden.popwindow.PopupDialog;
import com.zalveno.ztgarden.popwindow.PopupItem;
import com.zalveno.ztgarden.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParentsCommentFragment extends TitleBarFragment {
	private static final String TAG = "FragmentEight";
	/**
	 * This starts empty and is replaced in onCreate when arguments exist; onActivityCreated needs
	 * at least eight entries in it.
	 */
	private List<Map> gardenList = new ArrayList<Map>();
	private ArrayList<Map> items = new ArrayList<Map>();
	private List<StringList> entries = new ArrayList<StringList>();
	private ImageView clearButton;
	private EditText commentEdit;
	private Button addButton;

	/**
	 * The cast requires the passed list to also be Serializable, such as an ArrayList; onCreate
	 * reads it back under the same "gardenList" key.
	 */
	public static ParentsCommentFragment newInstance(List<Map> map) {
		Bundle args = new Bundle();
		args.putSerializable("gardenList", (Serializable) map);
		ParentsCommentFragment fragment = new ParentsCommentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without arguments the empty default stays, and the get(7) in onActivityCreated then
			// throws IndexOutOfBoundsException.
			gardenList = (List<Map>) arguments.getSerializable("gardenList");
		}

	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_fragment_eight, container, false);
		return rootView;

	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		clearButton = (ImageView) view.findViewById(R.id.iv_DeleteText);
		addButton = (Button) view.findViewById(R.id.bt_about_add);
		addButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		commentEdit = (EditText) view.findViewById(R.id.et_title);
		commentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				// Visibility follows the length after every edit, including the setText calls from
				// onActivityCreated and the clear icon, so the icon hides as soon as the text is
				// empty.
				if (edt.length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Index 7 is the eighth entry; for a list of exactly 8 pages it is the last one.
		String comment = MapUtils.getString(gardenList.get(7), "parentsComment");
		String templateName = MapUtils.getString(gardenList.get(7), "templateName");
		String templateId = MapUtils.getString(gardenList.get(7), "templateId");
		// This runs after onViewCreated has added the TextWatcher, so setting the text also sets
		// the clear icon's visibility.
		commentEdit.setText(comment);
	}

	@Override public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_DeleteText://清空内容
				// Emptying the text triggers afterTextChanged, which hides this icon.
				commentEdit.setText("");
				break;
			case R.id.bt_about_add:
				// The add button itself is passed as the clicked view.
				showRightButton(addButton);
				break;
			default:
				break;
		}
	}

	/**
	 * 点击添加按钮弹出
	 *
	 * @param rootView 被点击的视图
	 */
	public void showRightButton(View rootView) {
		// The popup is built anew on every tap in PopUp style. The first two items get click
		// listeners, and the third is a Cancel-type item with none.
		new PopupDialog.PopupBuilder(activity)
				.setStyle(PopupDialog.PopupStyle.PopUp)
				.addItem(new PopupItem(getResources().getString(R.string.pop_takePhoto), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
					@Override public void onClick() {
					}
				}))
				.addItem(new PopupItem(getResources().getString(R.string.pop_album), PopupItem.ItemType.Normal, new PopupItem.ItemClickListener() {
					@Override public void onClick() {

					}
				}))
				.addItem(new PopupItem(getResources().getString(R.string.pop_cancle), PopupItem.ItemType.Cancel)).build().show();
	}

	@Override
	public String getPageName() {
		return TAG;
	}
}
