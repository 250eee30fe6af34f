// Stand-in for skin-support's material view inflater (support-library line, not served by any registry).
package skin.support.design.app;

public class SkinMaterialViewInflater {
}
