/*
 * Declares no methods; VideoDecoder only stores an instance passed to setListener.
 */
package com.p2p.core.pano;

public interface DecodeCallback {
}
