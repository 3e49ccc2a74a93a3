/*
 * Unlike the support library's SwipeRefreshLayout, which draws a spinning progress circle over its
 * content, this stub draws no indicator. Instead it shifts its first child down by half the pull,
 * at most 64dp.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 has none): holds one child;
 * pulling it down far enough while the child cannot scroll up calls OnRefreshListener.onRefresh().
 * The child follows the finger while pulled.
 */
public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private final int touchSlop;
	/** How far (px) the finger must pull down to refresh. */
	private final int refreshDistance;
	private float downY;
	private boolean dragging;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Here this only stores the flag, whereas the library's setRefreshing also shows or hides the
	 * progress circle.
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	private View getChild() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		View child = getChild();
		if (child != null)
			child.measure(
					MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChild();
		if (child != null)
			child.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
	}

	private boolean canChildScrollUp() {
		View child = getChild();
		return child != null && child.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !refreshing && ev.getY() - downY > touchSlop && !canChildScrollUp())
				dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = getChild();
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && !refreshing && dy > touchSlop && !canChildScrollUp())
				dragging = true;
			if (dragging && child != null)
				child.setTranslationY(Math.max(0, Math.min(dy / 2, refreshDistance)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (child != null)
				child.setTranslationY(0);
			boolean pulled = dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dy > refreshDistance;
			dragging = false;
			if (pulled && !refreshing) {
				refreshing = true;
				if (listener != null)
					listener.onRefresh();
			}
			break;
		}
		return true;
	}
}
