// Stand-in for SmartRefreshLayout 1.x (never on Maven Central): no layout of the app holds one,
// so the app-wide default header creator is never asked for a header.
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;

public class SmartRefreshLayout {

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
    }
}
