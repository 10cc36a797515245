/*
 * A single-method callback interface; callers invoke onLoadMore with no arguments and get no
 * result.
 */
package com.valrezo.fetratgram;

public interface OnLoadMoreListener {
    void onLoadMore();
}
