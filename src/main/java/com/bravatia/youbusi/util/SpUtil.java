/*
 * Saves and reads one phone number string in the private "config" preferences file. init must run
 * before either accessor, because both use the static fields it sets.
 */
package com.bravatia.youbusi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static SharedPreferences sp;

    private static SharedPreferences.Editor editor;


    public static void init(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();

    }
    /*电话信息获取*/
    public static void savePhoneNumber(String phoneNumber){
        editor.putString("switch", phoneNumber).apply();
    }

    public static String  getPhoneNumber(){
        // Reads the same "switch" key that savePhoneNumber writes, and returns an empty string
        // when nothing has been saved.
        return  sp.getString("switch","");
    }

}
