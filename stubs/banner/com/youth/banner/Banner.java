// Stand-in for the com.youth.banner library (not served by any registry): a carousel that shows one
// image at a time through the ImageLoader, turns pages every delay when auto-play is on, and reports
// clicks with the 1-based position. It draws no indicator: style and indicator gravity are accepted and ignored.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches pages by showing one child ImageView and hiding the rest, not through a swipeable
 * pager, so a user cannot swipe between pages here, unlike the library, whose banner pages can be
 * swiped.
 */
public class Banner extends FrameLayout {
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerClickListener listener;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private int current;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % getChildCount());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setBannerStyle(int bannerStyle) {
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner start() {
        removeCallbacks(turn);
        removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            final int position = i + 1;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), images.get(i), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            addView(imageView);
        }
        showPage(0);
        if (autoPlay && images.size() > 1) {
            postDelayed(turn, delayTime);
        }
        return this;
    }

    private void showPage(int page) {
        current = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
    }
}
