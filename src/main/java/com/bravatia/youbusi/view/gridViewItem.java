/*
 * Compound view that shows up to three labelled star ratings. The constructor inflates
 * gridview_list_item, binds three MyRatingBar and TextView pairs and gives the bars starting
 * ratings. setData fills the pairs from parallel name and num lists and hides the second and third
 * pairs when name has fewer entries.
 */
package com.bravatia.youbusi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravatia.youbusi.Model.SpotGrade;
import com.bravatia.youbusi.R;
import com.bravatia.youbusi.myratingbar.MyRatingBar;

import java.util.ArrayList;

public class gridViewItem extends LinearLayout {

    private MyRatingBar starone, startwo, starthree;
    private TextView youmei, jiaotong, kaifa;

    public gridViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gridview_list_item, this);
        initView();
    }

    private void initView() {
        starone = (MyRatingBar) findViewById(R.id.star_one);
        startwo = (MyRatingBar) findViewById(R.id.star_two);
        starthree = (MyRatingBar) findViewById(R.id.star_three);
        youmei = (TextView) findViewById(R.id.youmei);
        jiaotong = (TextView) findViewById(R.id.jiaotong);
        kaifa = (TextView) findViewById(R.id.kaifa);
        starone.setStarRating(1.5f);
        startwo.setStarRating(3.5f);
        starone.setStarRating(5f);
        starone.setIsIndicator(true);
    }

    /**
     * Returns 0 when grade is null, where it logs that case, or when getGrade() is null; otherwise
     * it returns the grade's float value.
     */
    private float gradeToRating(SpotGrade grade) {
        float rating = (float) 0.0;
        if (grade == null) {
            Log.i("grade null", "");
        } else if (grade.getGrade() != null) {
            rating = grade.getGrade().floatValue();
        }
        return rating;
    }

    /**
     * name and num are parallel lists. num needs at least as many entries as are used from name,
     * up to three, and each one must parse with Float.valueOf; otherwise an
     * IndexOutOfBoundsException or NumberFormatException is thrown. For example, name ["a", "b"]
     * with num ["4.5", "3"] fills two pairs and hides the third pair. The first pair is never
     * hidden.
     */
    public void setData(ArrayList<String> name, ArrayList<String> num, Integer points) {
        if (name.size() >= 1) {
            youmei.setText(name.get(0));
            String grade = num.get(0);
            starone.setStarRating(Float.valueOf(grade));
        }
        if (name.size() >= 2) {
            jiaotong.setText(name.get(1));
            String grade = num.get(1);
            startwo.setStarRating(Float.valueOf(grade));
        }else {
            // This class never sets these views visible again, so once hidden they stay hidden on
            // later setData calls.
            jiaotong.setVisibility(GONE);
            startwo.setVisibility(GONE);
        }
        if (name.size() >= 3) {
            kaifa.setText(name.get(2));
            String grade = num.get(2);
            starthree.setStarRating(Float.valueOf(grade));
        }else {
            kaifa.setVisibility(GONE);
            starthree.setVisibility(GONE);
        }
    }
}
