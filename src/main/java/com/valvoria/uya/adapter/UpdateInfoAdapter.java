/*
 * Shows one text line per string and enlarges the first string as a title, using size 18 in the
 * TextView default unit of scaled pixels.
 */
package com.valvoria.uya.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.utils.UniversalBaseAdapter;
import com.valvoria.uya.utils.UniversalViewHolder;

import java.util.List;

public class UpdateInfoAdapter extends UniversalBaseAdapter<String> {

	private List<String> mDatas;

	public UpdateInfoAdapter(Context mContext, List<String> mDatas,
			int itemLayoutId) {
		super(mContext, mDatas, itemLayoutId);
		this.mDatas = mDatas;
	}

	@Override
	public void setItemData(UniversalViewHolder holder, String item) {
		// indexOf finds the first equal string, so a later duplicate of the first line is also
		// enlarged.
		int position = mDatas.indexOf(item);
		TextView  textView = holder.getViewById(R.id.updateText);
		if(position == 0){
			textView.setTextSize(18);
		}
		textView.setText(item);
	}

}
