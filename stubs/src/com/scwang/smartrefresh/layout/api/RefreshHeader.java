// Stand-in for SmartRefreshLayout 1.x's refresh header interface (never on Maven Central).
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
