/*
 * Adds live filtering and letter-index jumping to a contact list whose views all sit under one
 * parent view. The constructor looks up the search box, tip, list, side bar and letter dialog by
 * id, so the parent must contain all five. initSearch and initSideBar must then be called to
 * attach the listeners. Filtering replaces the adapter's data with matches from the full list in
 * mDatas, which this class does not change.
 */
package com.valvoria.uya.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.domain.Contactor;
import com.valvoria.uya.listenner.BaseTextWatcher;
import com.valvoria.uya.view.LettersSideBar;
import com.valvoria.uya.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class ContactorSearchUtils<T extends Contactor> {

	private View view;
	private EditText search;
	private TextView searchTip;
	private XListView listView;
	private LettersSideBar sideBar;
	private TextView dialog;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	private List<T> mDatas;
	private UniversalBaseAdapter<T> adapter;

	public ContactorSearchUtils(View view, List<T> mDatas, UniversalBaseAdapter<T> adapter) {
		characterParser = new CharacterParser();
		pinyinComparator = new PinyinComparator();

		this.view = view;
		this.mDatas = mDatas;
		this.adapter = adapter;

		// Views are resolved once here, and the later calls rely on these fields being set.
		findView();
	}

	private void findView() {
		search = (EditText) view.findViewById(R.id.search);
		searchTip = (TextView) view.findViewById(R.id.searchTip);
		listView = (XListView) view.findViewById(R.id.listView);
		sideBar = (LettersSideBar) view.findViewById(R.id.sidebar);
		dialog = (TextView) view.findViewById(R.id.dialog);
	}

	public void initSearch() {
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchTip.setVisibility(View.INVISIBLE);
				} else {
					// Clearing the text fires afterTextChanged, which shows the tip again and
					// restores the full list, so leaving the box undoes any filter.
					search.setText("");
				}

			}
		});

		search.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				search.setCursorVisible(true);
				// Keeps the cursor at the end of the text after each edit.
				search.setSelection(s.length());
				setSearchTipVisibility(s);
				doSearch(s.toString());
			}

		});
	}

	private void setSearchTipVisibility(Editable s) {
		if (s.length() > 0) {
			searchTip.setVisibility(View.INVISIBLE);
		} else {
			searchTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty filter hands mDatas itself to the adapter, not a copy. Otherwise an item matches if
	 * getSelling of its remark contains the filter ignoring case, or if the remark contains the
	 * filter exactly. For example, the filter "AB" matches a remark whose getSelling result is
	 * "xabc".
	 */
	private void doSearch(String filterStr) {
		List<T> filterDateList = new ArrayList<T>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mDatas;
		} else {
			filterDateList.clear();
			for (T item : mDatas) {
				String name = item.getRemark();
				boolean pinyinMatches = characterParser.getSelling(name).toLowerCase().contains(filterStr.toLowerCase());
				boolean remarkMatches = name.contains(filterStr);
				if (pinyinMatches || remarkMatches) {
					filterDateList.add(item);
				}
			}
		}

		adapter.setDatas(filterDateList);
	}

	public void initSideBar() {
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new LettersSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// The header count is added because the list's positions include its
						// header views. A position of -1 means no item starts with that letter,
						// and the list stays where it is.
						listView.setSelection(position + listView.getHeaderViewsCount());
					}
				}
			}
		});
	}

}
