package forui.android.PopPro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
