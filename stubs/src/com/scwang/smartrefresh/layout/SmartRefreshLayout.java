// Stand-in for SmartRefreshLayout 1.x (never on Maven Central): keeps the app-wide default header creator.
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;

public class SmartRefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static DefaultRefreshHeaderCreator getDefaultRefreshHeaderCreator() {
        return headerCreator;
    }
}
