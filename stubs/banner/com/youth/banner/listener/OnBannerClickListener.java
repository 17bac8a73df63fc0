// Stand-in for the com.youth.banner library (not served by any registry): a click on a page, 1-based.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
