package com.pritalio.fw.listener;

import com.pritalio.fw.view.PritalioFloatingBtn;

/**
 * 浮点按钮拖动监听
 *
 */
public interface PritalioViewMoveListener {

	/**
	 * While dragging, x and y are the movement since the previous call (isEndMove false). When the
	 * finger is lifted after a drag, x and y are the button's absolute screen position (isEndMove
	 * true).
	 */
	void move(PritalioFloatingBtn view, int x, int y, boolean isEndMove);
}
