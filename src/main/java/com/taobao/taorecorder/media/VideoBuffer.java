/*
 * Holds a three-slot ring of frames sized for NV21 (width*height*3/2 bytes, e.g. 640x480 gives
 * 460800), shared between the camera callback and the encoding thread. setFrame and getFrame both
 * lock on the buffer. A _frameTime of 0 marks a slot as empty.
 */
package com.taobao.taorecorder.media;

public class VideoBuffer {
	
	public class VideoFrame {
		public byte[] _frame;
		public long _frameTime;
		public VideoFrame(int _imageWidth , int _imageHeight) {
			_frame = new byte[_imageWidth * _imageHeight * 3/2];
			_frameTime = 0;
		}
		public void cleanTime() {
			_frameTime = 0;
		}
	}
	
	private VideoFrame[] _videoFrame;
	private final int ROW = 3;
	private int index = 0;
	
	public VideoBuffer(int _imageWidth , int _imageHeight) {		
		if(null == _videoFrame) {
			_videoFrame = new VideoFrame[ROW];
			for(int i=0;i<ROW;i++) {
				_videoFrame[i] = new VideoFrame(_imageWidth,_imageHeight);
			}
		}
		index = 0;
	}
	
	public void cleanAllTime() {
		for(int i=0;i<ROW;i++) {
			if(null != _videoFrame[i]) {
				_videoFrame[i]._frameTime = 0;
			}
		}
	}
	
	public void setFrame(final byte[] frame) {
		synchronized(this) {
			// Writes into the slot at index, the one getFrame returns next; a frame longer than
			// the slot makes arraycopy throw.
			System.arraycopy(frame, 0, _videoFrame[index]._frame, 0, frame.length);
			_videoFrame[index]._frameTime = System.currentTimeMillis();
		}
	}
	
	public VideoFrame getFrame() {
		synchronized(this) {
			// Returns null while the current slot is empty; otherwise returns that slot and
			// advances index modulo 3.
			if(_videoFrame[index]._frameTime == 0) {
				return null;
			}
			int returnIndex = index;
			index = (index + 1)%ROW;
			return _videoFrame[returnIndex];
		}
	}
}
