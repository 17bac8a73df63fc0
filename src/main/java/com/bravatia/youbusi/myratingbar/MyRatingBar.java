/*
 * RatingBar whose setStarRating only forwards to setRating; only the two-argument constructor used
 * by layout inflation exists, so it can't be built from a Context alone.
 */
package com.bravatia.youbusi.myratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/** 评分星星 */
public class MyRatingBar extends RatingBar {

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarRating(float rating) {
        setRating(rating);
    }
}
