/*
 * Callbacks through which the floating window reports taps on its menu actions.
 */
package com.pritalio.fw.listener;

/**
 * 点击事件监听
 *
 */
public interface PritalioFloatWindowClickListener {

    void onClicked();

    void onClickedAnnounce();

    void onClickedShare();

    void onClickedExchange();
}
