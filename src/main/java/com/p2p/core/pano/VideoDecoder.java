/*
 * Decodes H.264 frames with Android MediaCodec and renders them straight onto a Surface for the
 * panorama view. decode is the entry point: it extracts SPS and PPS from a frame whose first NAL
 * type is 7, configures a codec once a Surface exists, then feeds each frame through feedInput.
 * The format uses the width and height last given to setSize. Any exception while configuring or
 * feeding releases the codec and advances decoderIndex, so the next decode call retries with
 * another decoder name. Size changes are pushed to PanoController so the preview texture matches.
 */
package com.p2p.core.pano;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * H.264 视频解码，解码结果直接渲染到 Surface
 */
public class VideoDecoder {
    private final String TAG = "Decoder";
    public boolean enabled = true;
    private MediaCodec codec;
    /**
     * Set only after a codec has started; switchDecoder and release clear it so the next decode
     * configures again.
     */
    private boolean configured = false;
    private Surface surface;
    private int width;
    private int height;
    private MediaCodec.BufferInfo bufferInfo;
    private DecodeCallback listener;
    // sps 和 pps 在数据中的位置
    private int spsOffset;
    private int spsLength;
    private int ppsOffset;
    private int ppsLength;
    private ByteBuffer spsBuffer;
    private ByteBuffer ppsBuffer;
    private ByteBuffer inputBuffer;
    /**
     * Filled once on the first configure; decoderIndex picks the name to try and starts at the
     * Google decoder's position, and hasImgCodec decides whether codecs are created by name.
     */
    private List<String> decoderNames = new ArrayList<>();
    private int decoderIndex = 0;
    private boolean hasImgCodec = false;

    private static final VideoDecoder INSTANCE = new VideoDecoder();

    public static VideoDecoder getInstance() {
        return INSTANCE;
    }

    public VideoDecoder() {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }


    /**
     * 找出数据中sps和pps的位置，二者以 0 0 0 1 分割，pps 长度固定按 8 字节计算
     */
    private void findParamSets(byte[] data) {
        int index = 0;
        while (index < data.length - 3) { // 第一个 0 0 0 1 为 sps 的开始位置
            if (data[index] == 0 && data[index + 1] == 0 && data[index + 2] == 0 && data[index + 3] == 1) {
                spsOffset = index;
                index += 4;
                break;
            } else {
                index++;
            }
        }

        while (index < data.length - 3) {
            if (data[index] == 0 && data[index + 1] == 0 && data[index + 2] == 0 && data[index + 3] == 1) {
                ppsOffset = index;
                index += 4;
                break;
            } else {
                index++;
            }
        }

        // Example: with a start code at 0 and the next at 14, index is 18 here, so spsLength is 14
        // and the SPS copy keeps its 4-byte start code; the PPS copy is the 8 bytes from
        // ppsOffset, start code included.
        spsLength = index - spsOffset - 4;
        ppsLength = 8;
    }

    /**
     * 返回支持该 mime 的所有解码器
     */
    private List<String> listDecoders(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        List<String> list = new ArrayList<>();

        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        list.add(info.getName());

                        if (info.getName().startsWith("OMX.IMG")) {
                            hasImgCodec = true;
                        }

                        if (info.getName().startsWith("OMX.google")) {
                            decoderIndex = list.size() - 1;  // 记录google解码器的位置
                        }

                        Log.e(TAG, "getDecoderList：" + info.getName() + Arrays.toString(types));
                    }
                }
            }
        }
        return list;
    }

    /**
     * 外面取数据，然后调用到这里。timeout 作为送入解码器的时间戳。
     */
    public void decode(byte[] buf_info, int info_len, int sequenceNumber, long timestamp, byte[] data, int len, long timeout) {
        if (len <= 4) {
            return;
        }

        // sps 数据
        if (!configured && (data[4] & 0x1F) == 7) {
            findParamSets(data);

            byte[] sps = new byte[spsLength];
            byte[] pps = new byte[ppsLength];
            System.arraycopy(data, spsOffset, sps, 0, sps.length);
            System.arraycopy(data, ppsOffset, pps, 0, pps.length);

            spsBuffer = ByteBuffer.wrap(sps);
            ppsBuffer = ByteBuffer.wrap(pps);
            Log.e("TimeTest", "------------findSPSxPPS-------------");
        }


        // 配置解码器必须要有surface，配置成功后不再重复配置
        if (!configured && surface != null) {
            configure(width, height, spsBuffer, ppsBuffer);
            Log.e("TimeTest", "------------configure-------------");
        }

        // Stays null while no Surface is set or after a failed configure, so frames are dropped
        // until a later call succeeds.
        if (codec == null) { // 解码器未初始化成功
            return;
        }

        feedInput(data, timeout);
    }

    /**
     * 创建解码器
     */
    private void configure(int width, int height, ByteBuffer sps, ByteBuffer pps) {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                width,
                height);

        videoFormat.setByteBuffer("csd-0", sps);
        videoFormat.setByteBuffer("csd-1", pps);

        String mime = videoFormat.getString(MediaFormat.KEY_MIME);

        // Names are listed only once per instance; release keeps them, so decoder selection
        // carries over to later sessions.
        if (decoderNames.isEmpty()) { // 获取所有的解码器
            decoderNames = listDecoders(mime);
        }

        // 存在 OMX.IMG 开头的解码器时按名称创建，出错后依次切换
        try {
            if (hasImgCodec) {
                codec = MediaCodec.createByCodecName(decoderNames.get(decoderIndex));
            } else {
                codec = MediaCodec.createDecoderByType(mime);
                decoderIndex = 0;
            }
            Log.e(TAG, "select decoder：" + decoderIndex + " - " + decoderNames.get(decoderIndex));
            codec.configure(videoFormat, surface, null, 0);
            codec.start();
            bufferInfo = new MediaCodec.BufferInfo();

            configured = true;
        } catch (Exception e) {
            e.printStackTrace();

            switchDecoder();
        }
    }


    /**
     * Waits up to 10000 microseconds for an input buffer; if none is free the frame is dropped and
     * no output is polled. Output is then polled once without waiting, so at most one decoded
     * frame is released per call.
     */
    private void feedInput(byte[] data, long timeStamp) {
        try {
            // 在给定的超时时间内试图获得一个输入缓冲区
            int inputIndex = codec.dequeueInputBuffer(10000);

            if (inputIndex >= 0) {
                // The older array API returns a buffer that may still hold earlier contents, hence
                // the explicit clear.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    inputBuffer = codec.getInputBuffers()[inputIndex];
                    inputBuffer.clear();
                } else {
                    inputBuffer = codec.getInputBuffer(inputIndex);
                }

                // 写入数据并送入解码队列
                if (inputBuffer != null) {
                    // The whole data array is copied, not just len bytes; if it does not fit, put
                    // throws and the catch switches decoder.
                    inputBuffer.put(data, 0, data.length);
                    codec.queueInputBuffer(inputIndex, 0, data.length, timeStamp, 0);
                }

                int outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);

                if (outputIndex >= 0) {
                    // The frame is rendered only when the surface is still valid; otherwise the
                    // buffer is returned without display.
                    codec.releaseOutputBuffer(outputIndex, surface != null && surface.isValid());
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.d(TAG, "INFO_OUTPUT_FORMAT_CHANGED format : " + codec.getOutputFormat());
                    MediaFormat mediaFormat = codec.getOutputFormat();
                    // 从解码器中获取到的配置参数
                    final int width = mediaFormat.getInteger("width");
                    final int height = mediaFormat.getInteger("height");
                    // 通知全景预览纹理尺寸
                    PanoController.getInstance().setPreviewTextureSize(width, height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            switchDecoder();
        }
    }

    /**
     * 解码出错切换为下一个解码器
     */
    private void switchDecoder() {
        if (codec != null) {
            codec.release();
        }
        codec = null;
        configured = false;

        if (decoderNames.size() > 0) {
            decoderIndex = (decoderIndex + 1) % decoderNames.size();
        }
    }


    /**
     * Clears surface and size as well as the codec, so a new session needs setSurface and setSize
     * before decoding renders again; the parameter buffers and decoder list are kept.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
        }

        surface = null;
        codec = null;
        configured = false;
        width = 0;
        height = 0;
    }

    /**
     * Notifies PanoController only when the size changes, so passing 1920 by 1080 twice sends one
     * update.
     */
    public void setSize(int videoWidth, int videoHeight) {
        if (this.height != videoHeight || this.width != videoWidth) {
            this.width = videoWidth;
            this.height = videoHeight;
            // 通知全景预览纹理尺寸
            PanoController.getInstance().setPreviewTextureSize(width, height);
        }
    }

    /**
     * Re-sends the stored size unconditionally, even when unchanged.
     */
    public void notifySize() {
        PanoController.getInstance().setPreviewTextureSize(width, height);
    }


    public void setListener(DecodeCallback listener) {
        this.listener = listener;
    }
}
