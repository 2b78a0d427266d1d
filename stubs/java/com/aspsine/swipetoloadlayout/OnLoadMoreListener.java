// A small stand-in for the SwipeToLoadLayout library (com.aspsine:swipetoloadlayout).
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
