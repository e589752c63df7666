package com.example.jerry.retail_android.tool;

import com.gelitenight.waveview.library.WaveView;

/**
 * Holds the WaveView whose wave it is meant to drive. Callers may pass null, so the constructor
 * only keeps the reference.
 */
public class WaveHelper {
    /**
     * Kept only; nothing here touches the view, so a null is fine.
     */
    private WaveView mWaveView;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
    }
}
