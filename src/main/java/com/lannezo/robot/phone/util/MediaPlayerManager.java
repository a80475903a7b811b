/*
 * Wraps one Android MediaPlayer in a process-wide singleton and tracks its lifecycle in a
 * PlayStatus field that play, pause, stop and release consult before touching the player. A usual
 * sequence starts with setSource, which resets the player and marks it need_repare, then play,
 * which starts asynchronous preparation. onPrepared then starts playback and marks it playing, and
 * onCompletion marks it stoping. Status changes go through setStatus so an installed
 * StatusListener is notified, and data comes from a set FileDescriptor, else an
 * AssetFileDescriptor, else the string path.
 */
package com.lannezo.robot.phone.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lannezo.common.log.Logger;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayerManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Created eagerly, so every caller shares this one player and its callback fields.
     */
    private static MediaPlayerManager INSTANCE = new MediaPlayerManager();
    private MediaPlayer mediaPlayer;
    private static Context appContext;
    private CompletionCallback completionCallback;
    private BufferingCallback bufferingCallback;
    private ErrorCallback errorCallback;
    private PreparedCallback preparedCallback;
    private PlayStatus status = PlayStatus.stoping;
    private StatusListener statusListener;
    private FileDescriptor fileDescriptor;
    private AssetFileDescriptor assetFileDescriptor;

    /**
     * Static, so it outlives release and destroy, which leave it untouched.
     */
    private static GlobalPreparedCallback globalPreparedCallback;

    public static abstract interface StatusListener {
        public void onStatusChanged(PlayStatus status);
    }

    public static enum PlayStatus {
        need_repare,//需要准备
        reparing,//准备中
        playing,//播放中
        pauseing,//暂停中
        stoping,//停止中
        error,//错误
        released,//释放
    }


    public void setEndCallback(EndCallback endCallback) {
        this.endCallback = endCallback;
    }

    public static interface PreparedCallback {

        public void onPrepared();
    }

    /**
     * One-shot: onCompletion invokes it and then clears it.
     */
    private EndCallback endCallback;

    public static interface GlobalPreparedCallback {
        public void onReady();
    }

    public static interface ErrorCallback {

        public void onError(int what, int extra);
    }

    public static interface BufferingCallback {
        public void onBuffering(int buffering);
    }

    public static interface CompletionCallback {
        public void onComplete();
    }

    public static interface EndCallback {
        public void onEnd();
    }


    private int position = 0;

    private MediaPlayerManager() {

    }


    /**
     * Each call overwrites the stored context with ctx.
     */
    public static MediaPlayerManager getInstance(Context ctx) {
        appContext = ctx;
        return INSTANCE;
    }

    /**
     * A released MediaPlayer cannot be reused, so a new one is built and wired to this object's
     * listeners. Otherwise needReset returns the existing player to its idle state so that a new
     * data source can be set.
     */
    private void resetOrCreatePlayer(boolean needReset) {
        if (mediaPlayer == null || getStatus() == PlayStatus.released) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
        } else {
            if (needReset) {
                mediaPlayer.reset();
            }
        }
    }

    private void clearListeners() {
        this.completionCallback = null;
        this.bufferingCallback = null;
        this.errorCallback = null;
        this.preparedCallback = null;
    }

    public PlayStatus getStatus() {
        return status;
    }

    public void setStatus(PlayStatus _curStatus) {
        Logger.debug("MediaTricks", "setCurStatus" + _curStatus);
        this.status = _curStatus;
        if (statusListener != null)
            statusListener.onStatusChanged(_curStatus);
    }

    /**
     * On IOException the status becomes error and a message is shown through AppUtils. The next
     * play then resets the player and loads its own source argument.
     */
    public void setSource(String s) {

        try {
            resetOrCreatePlayer(true);

            if (this.fileDescriptor != null)
                mediaPlayer.setDataSource(fileDescriptor);
            else if (this.assetFileDescriptor != null)
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            else
                this.mediaPlayer.setDataSource(s);
            this.position = 0;//当更换播放源的时候，播放的位置是0
            setStatus(PlayStatus.need_repare);
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlayStatus.error);
            Logger.error("soundtouch", "播放：" + e.getMessage());
            AppUtils.showAndLog("播放发生问题，当前状态：" + getStatus() + "err：" + e);
        }
    }

    /**
     * Acts only while the player reports it is playing; in any other state the call does nothing.
     */
    public void pause() {
        if (mediaPlayer != null && this.getStatus() != PlayStatus.released && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setStatus(PlayStatus.pauseing);
        }

    }


    //设置播放源，并且播放
    public void play(String source) {
        Logger.debug("MediaTricks", "play-->" + getStatus() + " " + source);
        //准备播放器
        resetOrCreatePlayer(false);

        try {
            // In need_repare the source argument is ignored and the source loaded by setSource is
            // prepared, while in playing or reparing the call does nothing. Only error and
            // stoping, plus released, which no case matches, fall through to load the source and
            // prepare.
            switch (getStatus()) {
                case pauseing:
                    this.mediaPlayer.start();
                    setStatus(PlayStatus.playing);
                    return;
                case error:
                case stoping:
                    resetOrCreatePlayer(true);
                    //重置播放器,
                    break;
                case playing:
                    return;
                case reparing:
                    return;
                case need_repare:
                    mediaPlayer.prepareAsync();
                    setStatus(PlayStatus.reparing);
                    return;
            }
            if (this.fileDescriptor != null)
                mediaPlayer.setDataSource(fileDescriptor);
            else if (this.assetFileDescriptor != null)
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            else
                this.mediaPlayer.setDataSource(source);

            mediaPlayer.prepareAsync();
            setStatus(PlayStatus.reparing);

        } catch (Exception e) {
            e.printStackTrace();
            setStatus(PlayStatus.error);
            Logger.error("soundtouch", "播放：" + e.getMessage());
            AppUtils.showAndLog("播放发生问题，当前状态：" + getStatus() + "err：" + e);
        }


    }

    /**
     * Clears both descriptors, so the next play loads the string source unless a descriptor is set
     * again.
     */
    public void stop() {
        if (mediaPlayer != null && getStatus() != PlayStatus.released) {
            mediaPlayer.stop();
            setStatus(PlayStatus.stoping);
            assetFileDescriptor = null;
            fileDescriptor = null;
        }
    }

    //释放播放器资源
    public void release() {
        // Status becomes released before the player is released, so listeners see the change
        // first. clearListeners runs even when the player was already released, but it keeps
        // endCallback and statusListener.
        if (mediaPlayer != null && getStatus() != PlayStatus.released) {
            setStatus(PlayStatus.released);
            mediaPlayer.release();
            fileDescriptor = null;
            assetFileDescriptor = null;
        }
        clearListeners();
    }

    //清空播放器对象
    public void destroy() {
        // Nulling the reference makes the next resetOrCreatePlayer build a new player.
        release();
        mediaPlayer = null;
    }

    public boolean isActive() {
        return getStatus() == PlayStatus.playing || getStatus() == PlayStatus.reparing;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferingCallback != null) {
            bufferingCallback.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setStatus(PlayStatus.stoping);
        if (completionCallback != null) {
            completionCallback.onComplete();
        }
        if (endCallback != null) {
            endCallback.onEnd();
            endCallback =null;
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (errorCallback != null) {
            errorCallback.onError(what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Preparation was started with prepareAsync, so playback begins here rather than in play.
        mp.start();
        Logger.debug("MediaTricks", "onPrepared  is  ok  will play  now status is  " + getStatus());
        setStatus(PlayStatus.playing);
        if (preparedCallback != null) {
            preparedCallback.onPrepared();
        }
        if (globalPreparedCallback != null) {
            globalPreparedCallback.onReady();
        }

    }

}
