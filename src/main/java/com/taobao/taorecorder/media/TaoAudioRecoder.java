/*
 * Captures microphone PCM with AudioRecord on a background thread and feeds it, in fixed-size
 * packets, to the muxing encoder that TaoMediaRecorder hands out. startRecord builds and starts
 * the AudioRecord under the object lock, then spawns a thread that runs writeDateTOFile.
 * stopRecord only clears isRecording; the thread itself stops and releases the AudioRecord, then
 * sets _isAudioEncodeFinish back to true. That flag gates startRecord, so a new recording cannot
 * begin until the previous thread has finished. copyWaveFile and WriteWaveFileHeader wrap a raw
 * PCM file in a 44-byte WAVE header.
 */
package com.taobao.taorecorder.media;

import android.media.AudioRecord;

import com.taobao.media.MediaEncoderMgr;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TaoAudioRecoder
{
	private TaoMediaRecorder mTaoMediaRecorder = null;
	private AudioRecord audioRecord = null;

	private volatile boolean isRecording = false;//是否正在录制音频数据
	private int bufferSizeInBytes = 0;
	private int channelCount = 1;
	/**
	 * True while no capture thread is running; startRecord sets it false, and it turns true again
	 * only at the end of writeDateTOFile.
	 */
	private boolean _isAudioEncodeFinish = true;
	/**
	 * Set at the capture thread's first successful read; cleared at each start and again when the
	 * thread ends.
	 */
	private boolean hasAudioData = false;
	
	public boolean isAudioEncodeFinish()
	{
		return _isAudioEncodeFinish;
	}
	
	public boolean isHasAudioData() {
		return hasAudioData;
	}
	
	public TaoAudioRecoder(TaoMediaRecorder _taoplayer) {
		mTaoMediaRecorder = _taoplayer;		
	}
	
	public void startRecord()
	{
		synchronized(this) {
	    	// A previous capture thread is still running, so this start is ignored.
	    	if(!_isAudioEncodeFinish) {
	    		return;
	    	}
	    	
	    	if(_isAudioEncodeFinish && audioRecord == null) {
	    		TaoMediaProfile taoMediaProfile = mTaoMediaRecorder.getTaoMediaProfile();
	    		//根据定义好的几个配置，来获取合适的缓冲大小
				bufferSizeInBytes = AudioRecord.getMinBufferSize(taoMediaProfile.audioSampleRate,
						taoMediaProfile.audioChannels, taoMediaProfile.audioFormat);
				// The minimum size only sets the AudioRecord's internal buffer; the packet size
				// read later comes from the encoder instead.
				audioRecord = new AudioRecord(taoMediaProfile.audioSource,taoMediaProfile.audioSampleRate, 
						taoMediaProfile.audioChannels,taoMediaProfile.audioFormat, bufferSizeInBytes);
				channelCount = audioRecord.getChannelCount();
				// If startRecording throws, the recorder is released and no flag changes, so the
				// call does nothing and a later call can try again.
				try{
					audioRecord.startRecording();//开始录制
				}catch(Exception e)
				{
					audioRecord.release();
					audioRecord = null;
					return;
				}
	    	}
	    	hasAudioData = false;
			isRecording = true;
			_isAudioEncodeFinish = false;
			
			new Thread(new AudioRecordThread()).start();//创建录音线程
		}
	}
   
	/**
	 * Only signals the capture thread; the AudioRecord is stopped and released by that thread
	 * after its loop ends, so isAudioEncodeFinish turns true some time after this returns.
	 */
	public synchronized void stopRecord()
	{
		isRecording = false;
	}
	
	//录音并编码的线程
	class AudioRecordThread implements Runnable { 
		public void run() {
			writeDateTOFile();//读取PCM数据并编码
		}
	}
	
	/** 
	  * 读取PCM音频数据并送入编码器
	  */
	private void writeDateTOFile(){ 
		//从AudioRecord中读取数据
		int bytes_pkt = 16 * (int)MediaEncoderMgr.InputSamples() / 8;
		// bytes_pkt holds InputSamples() 16-bit samples at two bytes each, e.g. 1024 samples give
		// 16*1024/8 = 2048 bytes.
		byte[] audiodata = new byte[bytes_pkt];

		// A zero-filled packet of the same size, encoded in place of real audio for the first
		// reads.
		byte[] nonedata = new byte[bytes_pkt];
		for(int i=0;i<bytes_pkt;i++) {
			nonedata[i] = 0;
		}
		
		int readsize = 0;
		long tCount = 0;
		while(isRecording) {
			if(null == audioRecord) {
				isRecording = false;
				break;
			}
			
			/**读取到audioData中*/
			readsize = audioRecord.read(audiodata,0,bytes_pkt);
			// A zero or negative result from read (an AudioRecord error code) ends the capture
			// just as stopRecord would.
			if(readsize < 1) {
				isRecording = false;
				break;
			}
			
			hasAudioData = true;
			// Turns the byte count into a count of 16-bit samples, which encodeAudioFrame takes;
			// 2048 bytes read become 1024 samples.
			readsize = readsize/2;
			
			// For the first five reads (tCount 0 to 4) the silent packet is encoded instead of the
			// captured one, though with the sample count of the real read.
			if(tCount<5) {//前5帧写入静音数据
				if(null != mTaoMediaRecorder.getTaoMuxEncoder()) {
					if(nonedata.length > 0) {
						// The timestamp is wall-clock milliseconds; TaoMuxEncoder scales it to
						// microseconds.
						mTaoMediaRecorder.getTaoMuxEncoder().encodeAudioFrame(nonedata, readsize, System.currentTimeMillis());
					}
				}
			} else {
				if(null != mTaoMediaRecorder.getTaoMuxEncoder()) {
					if(audiodata.length > 0) {
						mTaoMediaRecorder.getTaoMuxEncoder().encodeAudioFrame(audiodata, readsize, System.currentTimeMillis());
					}
				}
			}
			tCount++;
		}

		// Errors from stop and release are swallowed so that the finish flags below are still
		// reset.
		if(null != audioRecord && !isRecording) {
			/**录音结束 */
			try {
				audioRecord.stop();
				audioRecord.release();//释放资源
			} catch(Exception e) {
			}
			audioRecord = null;
		}

		hasAudioData = false;
		// Set last, which lets startRecord accept the next start.
		_isAudioEncodeFinish = true;
	}

	/** 
	  * 这里将PCM音频数据加上格式化数据头 
	  */ 
	private void copyWaveFile(String inFilename,String outFilename){ 
		FileInputStream in = null; 
		FileOutputStream out = null; 
		long totalAudioLen = 0; 
		// The RIFF chunk size is the audio length plus the 36 header bytes that follow the first
		// eight.
		long totalDataLen = totalAudioLen + 36; 
		TaoMediaProfile taoMediaProfile = mTaoMediaRecorder.getTaoMediaProfile();
		long longSampleRate = taoMediaProfile.audioSampleRate; 
		// Bytes per second for 16-bit samples, e.g. 44100 Hz mono gives 16*44100*1/8 = 88200.
		long byteRate = 16 * longSampleRate * channelCount/8; 
		// The copy buffer takes the bufferSizeInBytes chosen in startRecord.
		byte[] data = new byte[bufferSizeInBytes]; 

		try { 
			in = new FileInputStream(inFilename); 
			out = new FileOutputStream(outFilename); 
			// The whole input file is taken as the PCM payload, so the header sizes match it.
			totalAudioLen = in.getChannel().size(); 
			totalDataLen = totalAudioLen + 36; 

			WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate,channelCount, byteRate); 

			int len;
			while((len = in.read(data)) != -1) { 
				out.write(data, 0, len); 
			} 

			in.close(); 
			out.close(); 
		}catch(FileNotFoundException e) { 
			e.printStackTrace(); 
		}catch(IOException e) { 
			e.printStackTrace(); 
		}finally {
			// A second close after the normal one is harmless, and it covers the paths where an
			// exception skipped the normal close.
			try { if(in != null) in.close(); } catch(IOException e) {}
			try { if(out != null) out.close(); } catch(IOException e) {}
		} 
	} 
	
	/** 
	  * 这里提供一个头信息,攻其它软件能够播放
	  * @param out
	  * @param totalAudioLen
	  * @param totalDataLen
	  * @param longSampleRate
	  * @param channels
	  * @param byteRate
	  * @throws IOException 
	  */
	private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, 
			long totalDataLen, long longSampleRate, int channels, long byteRate) 
					throws IOException { 
		// A standard 44-byte WAVE header; every multi-byte field is written little-endian, lowest
		// byte first, and only the low 32 bits of each length are kept.
		byte[] header = new byte[44]; 
		header[0] = 'R'; // RIFF
		header[1] = 'I'; 
		header[2] = 'F'; 
		header[3] = 'F'; 
		header[4] = (byte)(totalDataLen & 0xff);//数据大小
		header[5] = (byte)((totalDataLen >> 8) & 0xff); 
		header[6] = (byte)((totalDataLen >> 16) & 0xff); 
		header[7] = (byte)((totalDataLen >> 24) & 0xff); 
		header[8] = 'W';//WAVE 
		header[9] = 'A'; 
		header[10] = 'V'; 
		header[11] = 'E'; 
		//fmt信息
		header[12] = 'f'; // 'fmt ' 
		header[13] = 'm'; 
		header[14] = 't'; 
		header[15] = ' ';//过渡字节 
		//数据大小 
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk 
		header[17] = 0; 
		header[18] = 0; 
		header[19] = 0; 
		//编码方式 1为PCM编码格式 
		header[20] = 1; // format = 1 
		header[21] = 0; 
		//通道数 
		header[22] = (byte) channels; 
		header[23] = 0; 
		//采样率每个通道的播放速度 
		header[24] = (byte)(longSampleRate & 0xff); 
		header[25] = (byte)((longSampleRate >> 8) & 0xff); 
		header[26] = (byte)((longSampleRate >> 16) & 0xff); 
		header[27] = (byte)((longSampleRate >> 24) & 0xff); 
		//音频数据传送速率,采样率*通道数*采样深度/8 
		header[28] = (byte)(byteRate & 0xff); 
		header[29] = (byte)((byteRate >> 8) & 0xff); 
		header[30] = (byte)((byteRate >> 16) & 0xff); 
		header[31] = (byte)((byteRate >> 24) & 0xff); 
		// 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样到的数据位数 
		header[32] = (byte)(channels * 2); // block align 
		header[33] = 0; 
		//每个样本的数据位数 
		header[34] = 16; // bits per sample 
		header[35] = 0; 
		header[36] = 'd'; //data 
		header[37] = 'a'; 
		header[38] = 't'; 
		header[39] = 'a'; 
		header[40] = (byte)(totalAudioLen & 0xff);//真正的数据
		header[41] = (byte)((totalAudioLen >> 8) & 0xff); 
		header[42] = (byte)((totalAudioLen >> 16) & 0xff); 
		header[43] = (byte)((totalAudioLen >> 24) & 0xff); 
		out.write(header, 0, 44); 
	}
}
