/*
 * Receives camera preview frames and encodes them at the profile's frame rate on a separate
 * thread. The camera callback copies each preview buffer into a VideoBuffer ring. The thread
 * started by startRecord pulls frames from that ring and hands them to the recorder's
 * TaoMuxEncoder until stopRecord clears isRecording. decodeToBitMap separately saves one NV21
 * frame as a JPEG file.
 */
package com.taobao.taorecorder.media;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class TaoVideoRecorder implements Camera.PreviewCallback
{
	private TaoMediaRecorder mTaoMediaRecorder = null;
	
	private VideoBuffer frameBuffer = null;
	private volatile boolean isRecording = false;//是否正在录制视频数据
	private boolean hasVideoData = false;

	public TaoVideoRecorder(TaoMediaRecorder _taoplayer) {
		mTaoMediaRecorder = _taoplayer;
		
		TaoMediaProfile taoMediaProfile = mTaoMediaRecorder.getTaoMediaProfile();
		if(null == frameBuffer) {
			frameBuffer = new VideoBuffer(taoMediaProfile.videoFrameWidth,taoMediaProfile.videoFrameHeight);
		}		
	}
	
	public boolean isHasVideoData() {
		return hasVideoData;
	}

	//从 Camera.setPreviewCallbackWithBuffer 那里获得的
	@Override
	public void onPreviewFrame(byte[] YUV, Camera camera) {
		if(null != frameBuffer) {
			// Copies from the recorder's preview buffer rather than from the YUV argument.
			frameBuffer.setFrame(mTaoMediaRecorder.getPreBuffer());
		}
		// Hands that same buffer back to the camera so it can be filled with the next frame.
		camera.addCallbackBuffer(mTaoMediaRecorder.getPreBuffer());
	}

	//视频帧编码线程
	class VideoRecordThread implements Runnable { 
		public void run() {
			writeDateTOFile();//读取视频帧并编码
		}
	}

	public void startRecord()
	{
		synchronized(this) {
			// A second start while a thread is running does nothing.
			if(!isRecording) {
				hasVideoData = false;
				isRecording = true;
				new Thread(new VideoRecordThread()).start();//创建录像线程
			}
		}
	}

	public synchronized void stopRecord()
	{
		isRecording = false;
	}

	/** 
	  * 按帧率从缓冲中读取视频帧并送入编码器
	  */
	private void writeDateTOFile(){
		//从VideoBuffer中读取数据
		int videoDelayMs = 1000/mTaoMediaRecorder.getTaoMediaProfile().videoFrameRate;
		// videoDelayMs is the frame period, e.g. 25 fps gives 1000/25 = 40 ms.
		while(isRecording) {
			long startTime = System.currentTimeMillis();

			VideoBuffer.VideoFrame videoFrame = frameBuffer.getFrame();
			if(null != videoFrame && null != videoFrame._frame) {
				if(null != mTaoMediaRecorder.getTaoMuxEncoder()) {
					if(null != videoFrame._frame && videoFrame._frame.length > 0) {
						mTaoMediaRecorder.getTaoMuxEncoder().encodeVideoFrame(videoFrame._frame, videoFrame._frameTime);
					}
				}
				
				// Zeroing the time marks the slot as consumed, so getFrame will not return it
				// again until the camera refills it.
				videoFrame.cleanTime();
				hasVideoData = true;
			}
			
			long useTime = System.currentTimeMillis() - startTime;
			if(useTime < videoDelayMs) {
				try {
					// Sleeps 90% of the rest of the period, e.g. a 10 ms pass at 40 ms sleeps
					// (40-10)*9/10 = 27 ms.
					Thread.sleep((videoDelayMs-useTime)*9/10);
				} catch(InterruptedException e) {	
				}
			}
		}
		
		hasVideoData = false;
		if(null != frameBuffer) {
			// Clears every slot so frames left from this session are not encoded after the next
			// start.
			frameBuffer.cleanAllTime();
		}
	}
	
	public void decodeToBitMap(byte[] data, int _imageWidth , int _imageHeight) {
		try {
			// The data is read as NV21 and compressed to JPEG at quality 80, replacing any
			// existing file at getJpegFile(); any exception is swallowed.
			YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21,_imageWidth, _imageHeight, null);
			if(yuvImage != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				yuvImage.compressToJpeg(new Rect(0, 0, _imageWidth, _imageHeight), 80, stream);
				byte[] streamData = stream.toByteArray();
				
				File file = new File(mTaoMediaRecorder.getJpegFile());
				if(file.exists()) {
					file.delete();
				}
				
				FileOutputStream fout = new FileOutputStream(file);
				try {
					fout.write(streamData);
				} finally {
					fout.close();
				}
				stream.close();
			}
		} catch (Exception e) {
		}
	}
}
