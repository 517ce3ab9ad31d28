package com.meldavex.hp.ui;

import android.content.Context;

public final class CategoriesUI_
    extends CategoriesUI
{

    private Context context_;

    /**
     * Each getInstance_ call builds a new object. rebind only swaps the stored context.
     */
    private CategoriesUI_(Context context) {
        context_ = context;
        init_();
    }

    public static CategoriesUI_ getInstance_(Context context) {
        return new CategoriesUI_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
