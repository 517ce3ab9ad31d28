package com.meldavex.hp.ui;

import android.content.Context;

/**
 * getInstance_ returns a new object on every call. rebind swaps the stored context and runs init_
 * again.
 */
public final class SubCategoriesUI_
    extends SubCategoriesUI
{

    private Context context_;

    private SubCategoriesUI_(Context context) {
        context_ = context;
        init_();
    }

    public static SubCategoriesUI_ getInstance_(Context context) {
        return new SubCategoriesUI_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
