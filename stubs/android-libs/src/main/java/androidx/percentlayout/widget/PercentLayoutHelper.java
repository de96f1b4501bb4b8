// Stand-in for androidx.percentlayout's PercentLayoutHelper (androidx.percentlayout:percentlayout), which no
// registry here serves. Only the per-child percentage holder is kept.
package androidx.percentlayout.widget;

public class PercentLayoutHelper {

    private PercentLayoutHelper() {
    }

    public static class PercentLayoutInfo {
        /** Width as a fraction of the parent (0.5 = half); below 0 means not set. */
        public float widthPercent = -1f;
    }
}
