/*
 * Stand-in for the P2P video SDK's video view (not served here; the real one renders the camera's
 * frames with OpenGL). This is NOT the real SDK: written from this app's caller
 * (PellarelVideoActivity). A surface view that only fills itself with a dark colour.
 */
package com.xc.hdscreen.view;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

public class GLPlayView extends SurfaceView {

    public GLPlayView(Context context, int playerId, int width, int height, Handler handler, String deviceId) {
        super(context);
        setBackgroundColor(0xFF202020);
    }
}
