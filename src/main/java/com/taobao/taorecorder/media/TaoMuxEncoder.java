/*
 * A thin wrapper over the static MediaEncoderMgr, which writes the muxed output file.
 * createOutputFile initializes it from the recorder's profile and output path, the encode methods
 * pass frames on, and close calls Finish. Timestamps arrive in milliseconds and are multiplied by
 * 1000, giving microseconds.
 */
package com.taobao.taorecorder.media;

import com.taobao.media.MediaEncoderMgr;

public class TaoMuxEncoder
{
	private TaoMediaRecorder mTaoMediaRecorder = null;
	
	public TaoMuxEncoder(TaoMediaRecorder _taoplayer) {
		mTaoMediaRecorder = _taoplayer;
	}

	public void createOutputFile()
	{
		TaoMediaProfile taoMediaProfile = mTaoMediaRecorder.getTaoMediaProfile();
		// For a 90 or 270 degree orientation, width and height are passed swapped along with the
		// angle, so a 640x480 profile is initialized as 480x640.
		if(mTaoMediaRecorder.getOrientationHint() == 90 || mTaoMediaRecorder.getOrientationHint() == 270) {
			//竖屏时宽高互换，并传入旋转角度
			MediaEncoderMgr.Init(mTaoMediaRecorder.getOutputFile(), taoMediaProfile.audioSampleRate,
					taoMediaProfile.getAudioChannelCount(), taoMediaProfile.getEncodeBitsPerSample(),
					taoMediaProfile.videoFrameHeight,taoMediaProfile.videoFrameWidth,
					3, taoMediaProfile.videoFrameRate, 
					taoMediaProfile.quality, true, mTaoMediaRecorder.getOrientationHint());
		} else {
			MediaEncoderMgr.Init(mTaoMediaRecorder.getOutputFile(), taoMediaProfile.audioSampleRate,
					taoMediaProfile.getAudioChannelCount(), taoMediaProfile.getEncodeBitsPerSample(),
					taoMediaProfile.videoFrameWidth,taoMediaProfile.videoFrameHeight,
					3, taoMediaProfile.videoFrameRate, 
					taoMediaProfile.quality);
		}
	}
	
	public void close()
	{
		MediaEncoderMgr.Finish();
	}
	
	public int encodeVideoFrame(byte[] videoData, long timestamp) {
		return MediaEncoderMgr.EncodeVideoFrame(videoData, timestamp*1000L);
	}
	
	public int encodeAudioFrame(byte[] audioData, long samples, long timestamp) {
		return MediaEncoderMgr.EncodeAudioFrame(audioData, samples, timestamp*1000L);
	}
}
