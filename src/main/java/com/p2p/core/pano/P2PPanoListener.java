/*
 * Base pano listener that answers each live-data request with the P2P core's handle for that call
 * id.
 */
package com.p2p.core.pano;

import com.GwellPano.PanoListener;
import com.p2p.core.P2PCore;

public abstract class P2PPanoListener implements PanoListener {
    /**
     * 视频直播的数据回调
     */
    @Override
    public long onP2PLive(int callId) {
        return P2PCore.getInstance().getLiveHandle(callId);
    }
}
