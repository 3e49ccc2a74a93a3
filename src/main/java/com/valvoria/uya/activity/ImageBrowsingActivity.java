/*
 * Shows a case's images as a grid, built from the CasesListBean passed as a serializable intent
 * extra. Tapping a non-empty cell opens ImageBrowsingDetailActivity with the same bean and the
 * tapped position, so the detail screen can start at that image.
 */
package com.valvoria.uya.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valvoria.uya.R;
import com.valvoria.uya.adapter.ImageBrowsingAdapter;
import com.valvoria.uya.domain.CasesListBean;

/**
 * 图片浏览Activity
 */
public class ImageBrowsingActivity extends BaseActivity implements View.OnClickListener {
	private GridView imgGridView;

	private ImageBrowsingAdapter imageBrowsingAdapter;

	CasesListBean casesListBean;
	private View backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebrowsing_gridview);
		backView = findView(R.id.back_text);
		backView.setOnClickListener(this);
		initData();
	}

	private void initData() {
		if (getIntent() != null) {
			// The bean comes from the "CasesListBean" extra and is handed to the adapter through
			// its getUri().
			casesListBean = (CasesListBean) getIntent().getSerializableExtra("CasesListBean");
			initAdapter(casesListBean);
		}
	}

	private void initAdapter(final CasesListBean casesListBean) {
		imgGridView = (GridView) findViewById(R.id.noScrollgridview);
		imageBrowsingAdapter = new ImageBrowsingAdapter(this, casesListBean.getUri(),
				R.layout.item_imageview);
		imgGridView.setAdapter(imageBrowsingAdapter);
		imgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Cells whose item is null or empty do nothing when tapped.
				if (!TextUtils.isEmpty(imageBrowsingAdapter.getItem(pos))) {
					Intent intent = new Intent(ImageBrowsingActivity.this, ImageBrowsingDetailActivity.class);
					Bundle bundle = new Bundle();
					// The whole bean is passed along with the position rather than a single image,
					// so the detail screen has the full list.
					bundle.putSerializable("CasesListBean", casesListBean);
					bundle.putInt("pos", pos);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finish();
			break;
		default:
			break;
		}
	}

}
