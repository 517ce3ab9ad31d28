package com.meldavex.hp.ui;

import android.content.Context;

public final class NodeDetailsUI_
    extends NodeDetailsUI
{

    private Context context_;

    /**
     * Each getInstance_ call builds a new object. rebind only swaps the stored context.
     */
    private NodeDetailsUI_(Context context) {
        context_ = context;
        init_();
    }

    public static NodeDetailsUI_ getInstance_(Context context) {
        return new NodeDetailsUI_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
