/*
 * Decodes ADTS-framed AAC audio and plays it as 16-bit stereo PCM at 44100 Hz. init builds a
 * MediaCodec decoder, an AudioTrack and a worker thread that shares both of them. start runs all
 * three, feed queues encoded frames for the worker, and release stops and joins the worker before
 * freeing the codec and the track. Calls must go in the order init, start, feed, release, and a
 * released player throws on start, feed and release.
 */
package com.caldalor.player.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioPlayer {
    private static final SWLog LOG = SWLog.getLogger("AudioPlayer");
    private MediaCodec codec;
    private AudioDecodeThread decodeThread;
    private AudioTrack audioTrack;
    /**
     * Set only at the end of release and checked first by start, feed and release, so later calls
     * throw instead of touching freed objects.
     */
    private boolean released = false;

    /**
     * Must run before start. KEY_IS_ADTS set to 1 tells the decoder that each fed frame keeps its
     * ADTS header. The track buffer is the platform minimum for the same rate, channel layout and
     * 16-bit encoding, so decoded PCM can be written to it directly. The thread is created here
     * but not started.
     */
    public void init() throws IllegalStateException, IOException {
        codec = MediaCodec.createDecoderByType("audio/mp4a-latm");
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, 2);
        codec.configure(format, null, null, 0);

        int bufferSizeAudioPlay = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeAudioPlay,
                AudioTrack.MODE_STREAM);

        decodeThread = new AudioDecodeThread(codec, audioTrack);
    }

    /**
     * The codec starts before the thread, so the worker never dequeues from a stopped decoder. A
     * second call throws from Thread.start, because a thread can be started only once.
     */
    public void start() {
        if (released) {
            throw new IllegalStateException("audio player is already released");
        }
        if (codec == null || decodeThread == null) {
            throw new IllegalStateException("decoder or thread not initialized");
        }
        codec.start();
        audioTrack.play();
        decodeThread.start();
    }

    /**
     * Never blocks. When 128 frames are already waiting, offer drops this frame silently. Frames
     * fed before start wait in the queue.
     */
    public void feed(byte[] encodedData) {
        if (released) {
            throw new IllegalStateException("audio player is already released");
        }

        if (decodeThread != null) {
            decodeThread.enqueue(encodedData);
        } else {
            throw new IllegalStateException("thread not initialized");
        }
    }

    /**
     * The worker is flagged, interrupted and joined before the codec stops, so no decodeFrame call
     * is still using the codec or the track when they are released. An interrupted join restores
     * the caller's interrupt flag, and cleanup continues.
     */
    public void release() {
        if (released) {
            throw new IllegalStateException("audio player is already released");
        }

        if (decodeThread != null) {
            decodeThread.stopThread();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
        }
        if (codec != null) {
            codec.stop();
            codec.release();
        }
        if (audioTrack != null) {
            audioTrack.release();
        }
        released = true;
    }


    private static class AudioDecodeThread extends Thread {
        private final LinkedBlockingQueue<byte[]> frameQueue = new LinkedBlockingQueue<>(128);
        private final MediaCodec codec;
        private final AudioTrack audioTrack;

        private final AtomicBoolean stopped = new AtomicBoolean(false);

        AudioDecodeThread(MediaCodec codec, AudioTrack audioTrack) {
            this.codec = codec;
            this.audioTrack = audioTrack;
        }

        /**
         * The flag ends both loops between frames, and the interrupt wakes a worker that is
         * blocked in take on an empty queue.
         */
        void stopThread() {
            stopped.set(true);
            interrupt();
        }

        void enqueue(byte[] data) {
            frameQueue.offer(data);
        }

        @Override
        public void run() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // An interrupt during take leaves encodedData null and ends the loop. A decode error
            // is logged and the next frame is tried.
            while (!stopped.get()) {
                byte[] encodedData = null;
                try {
                    encodedData = frameQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (encodedData == null) {
                    break;
                }

                try {
                    decodeFrame(encodedData);
                } catch (Exception e) {
                    LOG.errorWithThrowable("decode error", e);
                }

            }
        }

        /**
         * Both timeouts are 100 microseconds, and if no input buffer frees in that time the frame
         * is dropped. The drain then writes each ready output's info.size bytes to the track and
         * returns the buffer to the codec. It stops at any negative index, such as try-again or a
         * format change.
         */
        private void decodeFrame(byte[] encodedData) {
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();

            // input
            int inIndex = codec.dequeueInputBuffer(100);
            if (inIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inIndex];
                buffer.clear();
                buffer.put(encodedData);
                codec.queueInputBuffer(inIndex, 0, encodedData.length, 0, 0);
            }

            // output
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!stopped.get()) {
                int outIndex = codec.dequeueOutputBuffer(info, 100);
                if (outIndex >= 0) {
                    ByteBuffer buffer = outputBuffers[outIndex];
                    final byte[] outData = new byte[info.size];
                    buffer.get(outData);

                    audioTrack.write(outData, 0, outData.length);
                    codec.releaseOutputBuffer(outIndex, false);
                } else {
                    break;
                }
            }
        }
    }
}
