/*
 * A plain View subclass with only the single-argument Context constructor.
 */
package com.bravatia.youbusi.dialog;

import android.content.Context;
import android.view.View;

public class CardReveal extends View {
    public CardReveal(Context context) {
        super(context);
    }
}
