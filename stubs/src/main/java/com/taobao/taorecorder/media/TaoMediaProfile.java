// Stand-in for the video recorder's recording settings, com.taobao.taorecorder.media.TaoMediaProfile: 16-bit mono
// microphone audio at 44.1 kHz, the camera preview size and 20 frames a second.
package com.taobao.taorecorder.media;

import android.media.AudioFormat;
import android.media.MediaRecorder;

public class TaoMediaProfile {
    public int audioSource = MediaRecorder.AudioSource.MIC;
    public int audioSampleRate = 44100;
    public int audioChannels = AudioFormat.CHANNEL_IN_MONO;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int videoFrameWidth = 480;
    public int videoFrameHeight = 480;
    public int videoFrameRate = 20;
    public int quality = 1;

    public int getAudioChannelCount() {
        return audioChannels == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public int getEncodeBitsPerSample() {
        return audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }
}
