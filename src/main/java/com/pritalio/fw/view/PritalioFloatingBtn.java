package com.pritalio.fw.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.pritalio.fw.listener.PritalioViewMoveListener;

/**
 * 浮点按钮: a drag moves it through the move listener, a tap without a drag is a click.
 */
public class PritalioFloatingBtn extends ImageView {

	private PritalioViewMoveListener moveListener;
	/** While locked (the menu is open) a drag does not move the button; a tap still clicks. */
	private boolean locked = false;

	private float lastRawX;
	private float lastRawY;
	private float downRawX;
	private float downRawY;
	// Where the finger touched inside the button, so the end position is the button's top left.
	private float downX;
	private float downY;
	private boolean dragging = false;
	private int touchSlop;

	public PritalioFloatingBtn(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPritalioMoveListener(PritalioViewMoveListener listener) {
		this.moveListener = listener;
	}

	public void lockPosition() {
		locked = true;
	}

	public void unlockPosition() {
		locked = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rawX = event.getRawX();
		float rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = lastRawX = rawX;
			downRawY = lastRawY = rawY;
			downX = event.getX();
			downY = event.getY();
			dragging = false;
			setPressed(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move within the touch slop still counts as a tap.
			if (!dragging && (Math.abs(rawX - downRawX) > touchSlop
					|| Math.abs(rawY - downRawY) > touchSlop)) {
				dragging = true;
				setPressed(false);
			}
			if (dragging && !locked) {
				int dx = (int) (rawX - lastRawX);
				int dy = (int) (rawY - lastRawY);
				// Only the whole pixels sent are taken off, so slow drags do not lose distance.
				lastRawX += dx;
				lastRawY += dy;
				if ((dx != 0 || dy != 0) && moveListener != null) {
					moveListener.move(this, dx, dy, false);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (!dragging) {
				performClick();
			} else if (!locked && moveListener != null) {
				moveListener.move(this, (int) (rawX - downX), (int) (rawY - downY), true);
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			dragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
