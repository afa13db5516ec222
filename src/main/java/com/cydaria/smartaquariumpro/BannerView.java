/*
 * Contract for views that expose a banner widget and the RelativeLayout holding it.
 */
package com.cydaria.smartaquariumpro;

import android.widget.RelativeLayout;

import com.youth.banner.Banner;

public interface BannerView {
    Banner getBanner();
    RelativeLayout getBannerRl();
}
