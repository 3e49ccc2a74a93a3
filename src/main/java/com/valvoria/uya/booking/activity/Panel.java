/*
 * A LinearLayout that shows or hides its panelContent child, either at once or by a vertical
 * slide. The child is looked up once in onFinishInflate, so setOpen needs inflation to have
 * finished first.
 */
package com.valvoria.uya.booking.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.valvoria.uya.R;

/**
 * 可展开、收起的面板，内容是 id 为 panelContent 的子 View（月历）
 */
public class Panel extends LinearLayout {

	private View content;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = findViewById(R.id.panelContent);
	}

	public void setOpen(final boolean open, boolean animate) {
		if (!animate) {
			content.setVisibility(open ? View.VISIBLE : View.GONE);
			return;
		}
		// 从上方滑入或向上滑出
		content.setVisibility(View.VISIBLE);
		int height = content.getHeight();
		// Opening slides from -height down to 0; closing slides from 0 up to -height.
		Animation animation = new TranslateAnimation(0, 0, open ? -height : 0, open ? 0 : -height);
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The final visibility is set only when the slide ends, so a closing panel stays
				// on screen while it moves out.
				content.setVisibility(open ? View.VISIBLE : View.GONE);
			}
		});
		content.startAnimation(animation);
	}
}
