package com.meldavex.hp.ui;

import android.content.Context;

public final class HomeUI_
    extends HomeUI
{

    private Context context_;

    /**
     * Each getInstance_ call builds a new object. rebind only swaps the stored context.
     */
    private HomeUI_(Context context) {
        context_ = context;
        init_();
    }

    public static HomeUI_ getInstance_(Context context) {
        return new HomeUI_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
