// Stand-in for the video recorder's native encoder and muxer, com.taobao.media.MediaEncoderMgr. The native library
// isn't here, so there is no encoder: Init fails, frames are refused, and the recorder's callers take their own
// fallback (the platform MediaRecorder capture).
package com.taobao.media;

public class MediaEncoderMgr {
    /** The encoder's return code for "not available". */
    public static final int ERROR_NO_ENCODER = -1;

    /** PCM samples the audio encoder takes per frame (one AAC frame). */
    private static final long AAC_FRAME_SAMPLES = 1024;

    /** Whether a native encoder is present; never in this build. */
    public static boolean isAvailable() {
        return false;
    }

    public static int Init(String outputFile, int audioSampleRate, int audioChannels, int bitsPerSample,
            int videoWidth, int videoHeight, int pixelFormat, int frameRate, int quality) {
        return ERROR_NO_ENCODER;
    }

    public static int Init(String outputFile, int audioSampleRate, int audioChannels, int bitsPerSample,
            int videoWidth, int videoHeight, int pixelFormat, int frameRate, int quality, boolean rotate,
            int orientationHint) {
        return ERROR_NO_ENCODER;
    }

    public static long InputSamples() {
        return AAC_FRAME_SAMPLES;
    }

    public static int EncodeVideoFrame(byte[] videoData, long timestampUs) {
        return ERROR_NO_ENCODER;
    }

    public static int EncodeAudioFrame(byte[] audioData, long samples, long timestampUs) {
        return ERROR_NO_ENCODER;
    }

    /** Nothing was opened, so there is nothing to close. */
    public static void Finish() {
    }
}
