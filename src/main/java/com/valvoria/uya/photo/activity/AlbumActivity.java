/*
 * Shows the device's pictures in a grid where the user can tick some and return them to the
 * caller. onCreate loads the paths before it builds the adapter, so the grid opens already filled.
 * Each tap goes through choose, which toggles the path, enforces the shared limit, then redraws
 * the grid and refreshes the counter. Bimp is left untouched until 完成 is pressed, so leaving
 * through the back text keeps the shared selection unchanged.
 */
package com.valvoria.uya.photo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.activity.BaseActivity;
import com.valvoria.uya.photo.util.Bimp;
import com.valvoria.uya.photo.util.ImageItem;
import com.valvoria.uya.photo.util.PublicWay;
import com.valvoria.uya.utils.ImageUtils;
import com.valvoria.uya.utils.ToastUtils;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the pictures on the device, newest first. Up to PublicWay.num pictures may be chosen, counting
 * those already in Bimp.tempSelectBitmap; 完成 appends the chosen ones to Bimp and returns them as the
 * Serializable List<ImageItem> extra "currentList" (see ImageUtils.pickPictures).
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	private TextView right_text;
	private GridView myGrid;
	private AlbumAdapter adapter;
	/**
	 * Every picture path on the device in query order; the adapter shows this same list, so grid
	 * positions are indexes into it.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * The paths ticked on this screen only; pictures chosen earlier stay in Bimp.tempSelectBitmap.
	 */
	private List<String> chosen = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		findViewById(R.id.back_text).setOnClickListener(this);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setOnClickListener(this);
		myGrid = (GridView) findViewById(R.id.myGrid);
		loadPaths();
		adapter = new AlbumAdapter();
		myGrid.setAdapter(adapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(paths.get(position));
			}
		});
		showCount();
	}

	/**
	 * 读取手机上的图片
	 */
	private void loadPaths() {
		// Sorting by DATE_MODIFIED descending puts the most recently modified pictures first in
		// the grid.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// The query can return null, and in that case the grid is simply left empty.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Skips rows whose path is null or whose file is no longer on disk, so every tile
				// can be loaded.
				if (path != null && new File(path).isFile()) {
					paths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void choose(String path) {
		// A second tap on a path unticks it. A new path is refused once earlier picks plus current
		// picks reach the limit: with PublicWay.num 9, 3 in Bimp and 6 chosen, 3 + 6 >= 9, so a
		// toast is shown instead.
		if (chosen.contains(path)) {
			chosen.remove(path);
		} else if (Bimp.tempSelectBitmap.size() + chosen.size() >= PublicWay.num) {
			ToastUtils.show(this, "最多只能选择" + PublicWay.num + "张图片");
		} else {
			chosen.add(path);
		}
		// The redraw is needed so the tick marks drawn in setItemData follow the change.
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		// The count includes earlier picks, e.g. 3 in Bimp and 2 chosen with a limit of 9 shows
		// 完成(5/9).
		right_text.setText("完成(" + (Bimp.tempSelectBitmap.size() + chosen.size()) + "/" + PublicWay.num + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.right_text:
			// With nothing ticked, the screen stays open and only a toast is shown.
			if (chosen.isEmpty()) {
				ToastUtils.show(this, "请选择图片");
				break;
			}
			ArrayList<ImageItem> currentList = new ArrayList<ImageItem>();
			for (String path : chosen) {
				ImageItem item = new ImageItem();
				item.setImagePath(path);
				currentList.add(item);
			}
			// Bimp.max is set after the append so that it equals the new size of tempSelectBitmap.
			Bimp.tempSelectBitmap.addAll(currentList);
			Bimp.max = Bimp.tempSelectBitmap.size();
			Intent data = new Intent();
			// The extra holds only this screen's picks; ArrayList and ImageItem are Serializable,
			// so the list can travel in the intent.
			data.putExtra("currentList", currentList);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	private class AlbumAdapter extends UniversalBaseAdapter<String> {
		AlbumAdapter() {
			super(AlbumActivity.this, paths, R.layout.plugin_camera_select_imageview);
		}

		@Override
		public void setItemData(UniversalViewHolder holder, String path) {
			holder.setImageByUrl(R.id.imageview, "file://" + path, ImageUtils.commonOptions);
			// The toggle_button view marks a tile as chosen and is hidden otherwise.
			holder.getViewById(R.id.toggle_button).setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
		}
	}
}
