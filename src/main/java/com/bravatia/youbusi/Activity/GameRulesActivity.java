/*
 * Shows the game rules screen: onCreate only inflates activity_game_rules, with no data loading or
 * listeners.
 */
package com.bravatia.youbusi.Activity;

import android.os.Bundle;

import com.bravatia.youbusi.R;

/**
 * 游戏规则
 */
public class GameRulesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rules);
    }
}
