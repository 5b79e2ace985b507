/*
 * Stand-in for the banner size of the Google Ads SDK, which no package registry serves.
 */
package com.google.ads;

public class AdSize {
    /**
     * BANNER carries no size here; in the SDK it is 320 by 50.
     */
    public static final AdSize BANNER = new AdSize();
}
