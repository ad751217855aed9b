package com.jwenfeng.library.pulltorefresh;

/**
 * Stand-in for the jwenfeng pull-to-refresh library's BaseRefreshListener: told when the list is
 * pulled down at its top (refresh) or up at its bottom (loadMore).
 */
public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
