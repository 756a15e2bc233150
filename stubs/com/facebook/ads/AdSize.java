// Stand-in for Audience Network's AdSize: an ad service is not rebuilt here. Only the size that
// the screens use is given.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
