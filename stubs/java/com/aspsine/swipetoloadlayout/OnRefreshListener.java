// A small stand-in for the SwipeToLoadLayout library (com.aspsine:swipetoloadlayout).
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
