package com.meldavex.hp.deserialization;

import android.content.Context;

/**
 * Instances come only through getInstance_, and rebind can later replace the context they hold.
 */
public final class BooleanObject_
    extends BooleanObject
{

    private Context context_;

    private BooleanObject_(Context context) {
        context_ = context;
        init_();
    }

    public static BooleanObject_ getInstance_(Context context) {
        return new BooleanObject_(context);
    }

    private void init_() {
    }

    /**
     * Stores the new context and reruns init_, so an instance can be kept after its first context
     * is gone.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
