/*
 * Stand-in for the P2P video SDK's dialog helper (not served here). This is NOT the real SDK:
 * written from this app's caller (PellarelVideoActivity), with only the member it calls.
 */
package com.pellarel.util;

import android.app.Dialog;
import android.content.Context;

public class ShowDialog {

    /**
     * A dialog in the given theme showing the given layout.
     */
    public static Dialog getDialog(Context context, int themeResId, int layoutResId) {
        Dialog dialog = new Dialog(context, themeResId);
        dialog.setContentView(layoutResId);
        return dialog;
    }
}
