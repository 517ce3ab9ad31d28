package com.meldavex.hp.ui;

import android.content.Context;

public final class NodeListUI_
    extends NodeListUI
{

    private Context context_;

    /**
     * Each getInstance_ call builds a new object. rebind only swaps the stored context.
     */
    private NodeListUI_(Context context) {
        context_ = context;
        init_();
    }

    public static NodeListUI_ getInstance_(Context context) {
        return new NodeListUI_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
