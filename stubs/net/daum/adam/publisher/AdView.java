/*
 * Stand-in for the Daum Ad@m banner view, whose SDK no package registry serves.
 * It is an empty FrameLayout: it fetches and shows no ad.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public enum AnimationType { NONE }

    public AdView(Context context) {
        super(context);
    }

    /**
     * These setters all drop their arguments, so no ad is requested or refreshed, whereas the SDK
     * view uses the client id to fetch banners at the set interval.
     */
    public void setClientId(String clientId) {
    }

    public void setRequestInterval(int seconds) {
    }

    public void setAdCache(boolean enabled) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void destroy() {
    }
}
