/*
 * Plays a chat voice clip when tapped, showing a side-specific animated icon with the duration
 * beside it. The constructor builds a row of text, icon and text, and setAudioHelper and setPath
 * must be called before a tap. Tapping the clip that is already playing pauses it. Otherwise
 * playback starts, and when it completes the animation stops, the stored message for this path is
 * marked read, and a RefreshChatMsg event is posted if its status changed.
 */
package com.valvoria.uya.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvoria.uya.R;
import com.valvoria.uya.db.MessageDao;
import com.valvoria.uya.domain.Message;
import com.valvoria.uya.domain.MessageStatus;
import com.valvoria.uya.domain.RefreshChatMsg;
import com.valvoria.uya.utils.AudioPlayUtils;
import com.valvoria.uya.utils.DeviceUtils;

import de.greenrobot.event.EventBus;

public class PlayButton extends LinearLayout implements View.OnClickListener {
	Context ctx;
	AudioPlayUtils audioHelper;

	boolean leftSide;
	String path;

	private ImageView imageView;

	private TextView leftText;
	private TextView rightText;
	AnimationDrawable anim;

	public PlayButton(Context context, AttributeSet attrs) {

		super(context, attrs);
		this.ctx = context;
		addViews();
		leftSide = getLeftFromAttrs(context, attrs);
		setLeftSide(leftSide);
		setOnClickListener(this);
	}

	private void addViews() {
		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		leftText = new TextView(ctx);
		leftText.setTextColor(ctx.getResources().getColor(R.color.white));
		addView(leftText);
		imageView = new ImageView(ctx);
		// Horizontal icon padding is 0.05 times DeviceUtils.getWidthDpi(), truncated to an int;
		// for example, 400 gives 20 on each side.
		int padding = (int) (DeviceUtils.getWidthDpi() * 0.05);
		imageView.setPadding(padding, 0, padding, 0);
		addView(imageView);
		rightText = new TextView(ctx);
		rightText.setTextColor(ctx.getResources().getColor(R.color.black));
		addView(rightText);
	}

	public void setAudioHelper(AudioPlayUtils audioHelper) {
		this.audioHelper = audioHelper;
	}

	public void setLeftSide(boolean leftSide) {
		// Resets the icon to the idle drawable for the new side and stops any running animation.
		this.leftSide = leftSide;
		stopRecordAnimation();
	}

	public boolean getLeftFromAttrs(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PlayBtn);
		boolean localLeftSide = true;
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			// When it is absent, leftSide stays true.
			case R.styleable.PlayBtn_left:
				localLeftSide = a.getBoolean(attr, true);
				break;
			default:
				break;
			}
		}
		return localLeftSide;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void onClick(View v) {
		onClick();
	}

	public void onClick() {
		if (audioHelper == null) {
			// A click before an audio helper is set throws NullPointerException.
			throw new NullPointerException();
		}
		// Pausing happens only when the helper is playing this same path. If another clip is
		// playing, control goes to the else branch, which asks playAudio to play this one.
		if (audioHelper.isPlaying()
				&& audioHelper.getAudioPath().equals(path)) {
			audioHelper.pausePlayer();
			stopRecordAnimation();
		} else {
			this.startRecordAnimation();
			audioHelper.playAudio(path, new Runnable() {
				@Override
				public void run() {
					stopRecordAnimation();
					if (setMessageToReaded()) {
						EventBus.getDefault()
								.post(new RefreshChatMsg());
					}
				}
			});

		}
	}



	private void startRecordAnimation() {
		if (leftSide) {
			imageView.setImageResource(R.anim.anim_chat_voice_left);
		} else {
			imageView.setImageResource(R.anim.anim_chat_voice_right);
		}
		/* 使用AnimationDrawable：加载XML中的定义的集合 */
		anim = (AnimationDrawable) imageView.getDrawable();
		/* 开始动画 */
		anim.start();
	}

	private void stopRecordAnimation() {
		if (leftSide) {
			imageView.setImageResource(R.drawable.voice_right3);
		} else {
			imageView.setImageResource(R.drawable.voice_left3);
		}
		/* 关闭动画 */
		if (anim != null) {
			anim.stop();
		}
	}

	/**
	 * 设置为已读，返回是否有改动
	 * 
	 * @return
	 */
	protected boolean setMessageToReaded() {
		Message message = MessageDao.getByAudioPath(path);
		// Returns true only when a message with this audio path exists and is not yet read, so the
		// refresh event is posted just once per message.
		if (message != null
				&& message.getStatus() != MessageStatus.Read.getValue()) {
			MessageDao.setStatus(message, MessageStatus.Read.getValue());
			return true;
		}
		return false;
	}

	public void setDuration(int duration) {
		// On a left-side button the duration goes after the icon, otherwise before it. For
		// example, 12 shows as 12'' and the other text is cleared.
		if (leftSide) {
			rightText.setText(duration + "''");
			leftText.setText("");
		} else {
			leftText.setText(duration + "''");
			rightText.setText("");
		}
	}
}
