/*
 * Plays the voice clip of a chat message and keeps its speaker icon in step, tracking at most one
 * playing message through mPlayingMessageId. playAudioMessage works as a toggle: it stops the
 * tapped message if that message is playing. Otherwise it stops any other message, then finds the
 * audio as a readable local file, as a file already in the atm_download_temp cache, or by starting
 * a fresh download, and hands the file to doPlayAudio. doPlayAudio marks the message, starts its
 * animation and starts playback; the player's stop callback clears the mark and restores the
 * static icon. The single instance shares one AudioFunc across all calls.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.hermes.R;
import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.util.AudioFunc;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;

import java.io.File;
import java.io.IOException;

public class AudioHelper {
    private static AudioHelper sInstance;
    private AudioFunc mAudioFunc = new AudioFunc();
    /**
     * Null when nothing is playing. It is cleared in the onPlayerStop callback or when starting
     * playback fails.
     */
    private String mPlayingMessageId;

    public static synchronized AudioHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AudioHelper();
        }

        return sInstance;
    }

    /**
     * Stops and releases the shared player. Unlike doStopAudio it also calls releasePlayer, and it
     * does not clear mPlayingMessageId itself.
     */
    public void stopPlay() {
        mAudioFunc.stopPlay();
        mAudioFunc.releasePlayer();
    }

    public void bindAudioState(ImageView imageView, ImMessage message, boolean isMineMessage) {
        // The state is keyed by message id, not by view, so a reused ImageView shows the animation
        // only when it is bound to the message that is playing.
        if (TextUtils.equals(message.getId(), mPlayingMessageId)) {
            imageView.setImageResource(isMineMessage ? R.drawable.voice_send_icon_animation : R.drawable.voice_receive_icon_animation);
            // The cast requires both animation resources to be AnimationDrawable drawables; the
            // static icons in the other branch are never cast.
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
            drawable.start();
        } else {
            imageView.setImageResource(isMineMessage ? R.drawable.voice_send_icon_nor : R.drawable.voice_receive_icon_nor);
        }
    }

    public void playAudioMessage(final ImageView imageView, final ImMessage audioMessage, final boolean isMineMessage) {
        if (TextUtils.equals(audioMessage.getId(), mPlayingMessageId)) {
            // 停止当前播放
            doStopAudio();
        } else {
            if (!TextUtils.isEmpty(mPlayingMessageId)) {
                // 存在其它在播放，首先停掉
                doStopAudio();
            }
            ImAudioMessageElement audioMessageElement = (ImAudioMessageElement) audioMessage.getMessageElement();
            // The same audioPath string serves as the local file path, the cache key passed to
            // DiskManager and the download URL.
            String audioPath = audioMessageElement.getAudioPath();
            final File audioFile = new File(audioPath);
            if (audioFile.exists() && audioFile.canRead()) {
                // 直接播放本地音频
                doPlayAudio(imageView, audioMessage, isMineMessage, audioFile);
            } else {
                File resultFile = DiskManager.getInstance().getFile("atm_download_temp", audioPath);
                if (resultFile.exists()) {
                    // 已经下载好的文件，直接播放
                    doPlayAudio(imageView, audioMessage, isMineMessage, resultFile);
                } else {
                    //下载
                    Fs2DownloadTask downloadTask = new Fs2DownloadTask();
                    downloadTask.setFileType("atm_download_temp");
                    // Until onSuccess fires, mPlayingMessageId is not set to this message, so its
                    // icon stays static during the download; onFailure leaves all state unchanged.
                    downloadTask.setDownloadUrl(audioPath, null);
                    downloadTask.setCallback(new FileCallback<String, File>() {
                        @Override
                        public void onStart(FileTask task, String url) {

                        }

                        @Override
                        public void onUpdate(FileTask task, String url, long total, long current) {

                        }

                        @Override
                        public void onSuccess(FileTask task, String url, File resultFile) {
                            // Plays into the ImageView and message captured when the tap happened,
                            // even if the download finishes much later.
                            doPlayAudio(imageView, audioMessage, isMineMessage, resultFile);
                        }

                        @Override
                        public void onFailure(FileTask task, String url, Throwable error) {

                        }
                    });
                    downloadTask.asyncStart();
                }
            }
        }
    }

    //开始播放
    private void doPlayAudio(final ImageView imageView, final ImMessage audioMessage, final boolean isMineMessage, File audioFile) {
        // Set before bindAudioState so that the id check there selects the animation drawable.
        mPlayingMessageId = audioMessage.getId();
        //开始动画
        bindAudioState(imageView, audioMessage, isMineMessage);
        mAudioFunc.setOnPlayUpdateListener(new AudioFunc.OnPlayUpdateListener() {
            @Override
            public void onPlayerStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onPlayerStop(MediaPlayer mediaPlayer, int duration) {
                //播放回调停止动画
                mPlayingMessageId = null;
                // Runs after mPlayingMessageId is cleared, so bindAudioState picks the static icon
                // for the view and message captured by this listener.
                bindAudioState(imageView, audioMessage, isMineMessage);
            }

            @Override
            public void onPlayerPause(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onPlayerResume(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onPlayerUpdate(MediaPlayer mediaPlayer, int amplitude) {

            }
        });
        // If startPlay throws, the error is printed and the icon returns to its static state.
        try {
            mAudioFunc.startPlay(audioFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            mPlayingMessageId = null;
            bindAudioState(imageView, audioMessage, isMineMessage);
        }
    }

    //停止播放
    private void doStopAudio() {
        // Unlike stopPlay, this does not call releasePlayer, and it leaves mPlayingMessageId for
        // the stop callback registered in doPlayAudio to clear.
        mAudioFunc.stopPlay();
    }
}
