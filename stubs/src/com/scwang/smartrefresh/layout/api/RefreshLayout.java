// Stand-in for SmartRefreshLayout 1.x's layout interface (never on Maven Central): the settings the app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setHeaderMaxDragRate(float rate);

    RefreshLayout setDragRate(float rate);
}
