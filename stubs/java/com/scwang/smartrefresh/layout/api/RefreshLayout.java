// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no registry here serves.
package com.scwang.smartrefresh.layout.api;

/** What a refresh listener may do with the layout that called it. */
public interface RefreshLayout {
    /** Ends the refreshing state, so a new pull can refresh again. */
    void finishRefresh();
}
