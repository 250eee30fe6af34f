// Stand-in for skin-support's SkinCompatManager (support-library line, not served by any registry):
// there are no skin packages, so the app keeps its own resources.
package skin.support;

import android.app.Application;

public class SkinCompatManager {
    private static final SkinCompatManager instance = new SkinCompatManager();

    public static SkinCompatManager withoutActivity(Application application) {
        return instance;
    }

    public SkinCompatManager addInflater(Object inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    public void loadSkin() {
    }
}
