/*
 * Decodes an H.264 stream onto a Surface with MediaCodec. The constructor configures the decoder
 * and a worker thread; start launches both, feedData queues frames and caches SPS/PPS, and the
 * worker feeds each frame to the codec and then renders every ready output buffer to the surface.
 * All codec use by the worker and by release goes through one shared lock, and the worker checks
 * its stop flag inside that lock, so it stops touching the codec once release has begun. If
 * feeding throws IllegalStateException, the worker reconfigures the codec with the cached SPS/PPS
 * and resends them.
 */
package com.caldalor.player.core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Pair;
import android.view.Surface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPlayer {
    private static final SWLog LOG = SWLog.getLogger("VideoPlayer");

    private final Object lock = new Object();
    private MediaCodec codec;
    private DecodeThread decodeThread;
    private boolean released = false;
    private boolean started = false;

    public void start() throws IllegalStateException {
        if (released) {
            throw new IllegalStateException("video player is already released");
        }

        synchronized (lock) {
            if (codec == null || decodeThread == null) {
                throw new IllegalStateException("video player is not initialized");
            }

            // The codec starts before the thread, so the first frame taken reaches a running
            // codec.
            codec.start();
        }

        // A second start throws here, as a Thread can be started only once.
        decodeThread.start();
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void release() {
        // The stop flag is set before taking the lock, so once the worker next holds the lock it
        // sees the flag and leaves the codec alone after it is released here.
        released = true;
        if (decodeThread != null) {
            decodeThread.requestStop();
            decodeThread = null;
        }
        synchronized (lock) {
            if (codec != null) {
                codec.stop();
                codec.release();
                LOG.warn("release MediaCodec " + codec.toString());
                codec = null;
            }
        }
    }

    void feedData(byte[] data, int type) {
        // Frames fed before construction finishes or after release are silently dropped.
        if (released || codec == null || decodeThread == null) {
            return;
        }
        decodeThread.queueFrame(data, type);
    }

    public VideoPlayer(Surface surface) throws Exception {
        int width = 720;
        int height = 1280;
        // This format object is reused later, gaining csd-0 and csd-1 when the decoder restarts.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A rate far above any real frame rate asks the codec to decode as fast as it can.
            format.setInteger(MediaFormat.KEY_OPERATING_RATE, Short.MAX_VALUE);
        }
        synchronized (lock) {
            codec = MediaCodec.createDecoderByType("video/avc");
            LOG.warn("new MediaCodec " + codec.toString());
            // Output goes straight to the surface; releaseOutputBuffer with true later renders
            // each frame.
            codec.configure(format, surface, null, 0);
            decodeThread = new DecodeThread(format, codec, lock, surface);
        }
    }

    private static class DecodeThread extends Thread {
        /**
         * With 128 frames pending, offer returns false and the frame is dropped.
         */
        private final LinkedBlockingQueue<Pair<byte[], Integer>> frameQueue =
                new LinkedBlockingQueue<>(128);
        private final AtomicBoolean stopped = new AtomicBoolean(false);
        private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        private final MediaCodec codec;
        private final Object codecLock;
        private final MediaFormat format;
        private final WeakReference<Surface> surfaceRef;
        private byte[] spsData;
        private byte[] ppsData;

        DecodeThread(MediaFormat format, MediaCodec codec, Object codecLock, Surface surface) {
            this.format = format;
            this.codec = codec;
            this.codecLock = codecLock;
            this.surfaceRef = new WeakReference<>(surface);
        }

        void queueFrame(byte[] data, int type) {
            // SPS (type 3) and PPS (type 2) are copied and cached even when the queue was full and
            // the frame itself was dropped.
            frameQueue.offer(new Pair<>(data, type));
            if (data.length > 0) {
                if (type == 3) {
                    LOG.debug("cache sps frame of length:" + data.length);
                    spsData = Arrays.copyOf(data, data.length);
                } else if (type == 2) {
                    LOG.debug("cache pps frame of length:" + data.length);
                    ppsData = Arrays.copyOf(data, data.length);
                }
            }
        }

        void requestStop() {
            // Pending frames are discarded, and the interrupt wakes a worker blocked in take.
            frameQueue.clear();
            stopped.set(true);
            this.interrupt();
        }

        // Reconfigures the codec with the cached SPS/PPS after it entered an illegal state
        private void restartDecoder() {
            // run calls this with the codec lock held, so the 800 ms sleep also holds off release
            // and every other codec use.
            if (stopped.get()) {
                return;
            }
            try {
                codec.stop();

                if (spsData != null) {
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(spsData));
                    LOG.warn("set csd-0 with byte of length:" + spsData.length);
                }
                if (ppsData != null) {
                    format.setByteBuffer("csd-1", ByteBuffer.wrap(ppsData));
                    LOG.warn("set csd-1 with byte of length:" + ppsData.length);
                }
                Surface surface = surfaceRef.get();
                LOG.warn("surface:" + surface);
                codec.configure(format, surface, null, 0);
                codec.start();

                Thread.sleep(800);

                LOG.error("tryStart done");
            } catch (Exception e) {
                LOG.errorWithThrowable("tryStart exception:", e);
            }
        }

        @Override
        public void run() {
            LOG.warn("mDecoder Thread start ");
            while (!stopped.get()) {
                Pair<byte[], Integer> item = null;
                try {
                    // Blocks until a frame arrives; an interrupt leaves item null, which ends the
                    // loop.
                    item = frameQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (item == null)
                    break;

                try {
                    synchronized (codecLock) {
                        // Checked inside the lock so no codec call follows a release that has
                        // already set the flag.
                        if (stopped.get())
                            break;
                        try {
                            sendToDecoder(item.first, item.second);
                        } catch (IllegalStateException e) {
                            LOG.error("sendToDecode throws IllegalStateException");
                            // The frame that failed is not resent; only SPS and PPS are fed, so
                            // decoding resumes from later frames.
                            restartDecoder();
                            boolean success = sendToDecoder(spsData, 3);
                            LOG.error("send sps:" + success);
                            success = sendToDecoder(ppsData, 2);
                            LOG.error("send pps:" + success);
                        }
                    }
                } catch (Exception e) {
                    // Any other failure loses only this frame; the loop still drains output below.
                    LOG.debugWithThrowable("sendToDecode failed", e);
                }

                try {
                    do {
                        synchronized (codecLock) {
                            if (stopped.get())
                                break;
                            // Waits at most 150 µs; a negative result, meaning no output yet or a
                            // format or buffer change notice, ends draining until the next input.
                            int flag = codec.dequeueOutputBuffer(bufferInfo, 150);
                            if (flag >= 0) {
                                // true renders this buffer to the configured surface.
                                codec.releaseOutputBuffer(flag, true);
                            } else {
                                break;
                            }
                        }
                    } while (!stopped.get());
                } catch (Exception e) {
                    LOG.debugWithThrowable("decode video failed " + codec.toString(), e);
                }
            }

            LOG.warn("decode thread" + Thread.currentThread().getId() + " stopped ");
        }

        /**
         * Returns false when no input buffer frees up within 150 µs; run ignores the result, so
         * that frame is lost.
         */
        private boolean sendToDecoder(byte[] data, int type) {
            boolean success = false;
            int inputBufferIndex = codec.dequeueInputBuffer(150);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    inputBuffer = codec.getInputBuffer(inputBufferIndex);
                else {
                    inputBuffer = codec.getInputBuffers()[inputBufferIndex];
                    // Buffers from the old array can keep a previous position, so they are cleared
                    // before writing; getInputBuffer hands back a cleared one.
                    inputBuffer.clear();
                }
                if (inputBuffer != null) {
                    int length = data.length;
                    // The whole frame goes in one buffer; data larger than its capacity makes put
                    // throw BufferOverflowException.
                    inputBuffer.put(data, 0, length);

                    // frame type 0 is a key frame, 2 and 3 are PPS and SPS
                    int flag = 0;
                    // Any other type, such as 1, is queued with no flags.
                    switch (type) {
                        case 0:
                            flag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                            break;
                        case 2:
                        case 3:
                            flag = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                            break;
                    }
                    // Every frame is queued with presentation time 0.
                    codec.queueInputBuffer(
                            inputBufferIndex,
                            0,
                            length,
                            0,
                            flag);

                    success = true;
                }
            }
            return success;
        }
    }
}
