/*
 * Plays audio on a pair of MediaPlayers, A and B, that share one set of prepare, completion and
 * buffering listeners. Each source is prepared asynchronously, and onPrepared starts it. When
 * looping is on, onCompletion restarts the source itself: A from the stored url, B from the stored
 * raw resource. getInstance and getBackupInstance hand out two lazily made instances built with
 * true, which create both players up front. An instance built with false instead creates a
 * background HandlerThread. It routes url playback and delayed release through message codes
 * handled on that thread, and re-creates missing players there.
 */
package app.answer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.box.BaseApplication;

import java.io.IOException;
import java.util.Timer;

public class MusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Zero-length array used only as the monitor for creating the two shared instances.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Public. release and resetPlayers set it to null, and only ensurePlayers creates it again.
     */
    public MediaPlayer playerA;
    public MediaPlayer playerB;
    private Timer timer = new Timer();
    private Handler mainHandler;
    private Handler playHandler;
    private HandlerThread playThread;
    private String url;
    /**
     * Read by playFileMusic and closed by release.
     */
    private AssetFileDescriptor fileDescriptor;
    /**
     * Remembered by playRawResourceLooping so that B's completion can reopen and replay the same
     * resource.
     */
    private Context playContext;
    private int rawResId;
    /**
     * Two independent lazy instances, both built with true.
     */
    private static MusicPlayer playerInstance = null;
    private static MusicPlayer backupPlayerInstance = null;
    /**
     * One flag for both players. playUrl sets it true and playFileOnA/B set it from their
     * argument, so the last of these calls decides looping for A and B alike.
     */
    private boolean isLooping = true;
    /**
     * Values used here: 0 after release, 1 after construction, 3 once a player starts, 5 after
     * pause. onCompletion skips replay at 5 or 6.
     */
    public int playState = 0;

    /**
     * true builds both players now on the STREAM_MUSIC stream. false builds the main handler, play
     * thread and play handler but no players; ensurePlayers makes those on first use. playState
     * ends at 1 on both paths, except when the false branch fails and returns early.
     */
    public MusicPlayer(boolean init) {
        if (init) {
            try {
                playerA = new MediaPlayer();
                playerA.setAudioStreamType(AudioManager.STREAM_MUSIC);
                playerA.setOnBufferingUpdateListener(this);
                playerA.setOnPreparedListener(this);
                playerA.setOnCompletionListener(this);

                playerB = new MediaPlayer();
                playerB.setAudioStreamType(AudioManager.STREAM_MUSIC);
                playerB.setOnBufferingUpdateListener(this);
                playerB.setOnPreparedListener(this);
                playerB.setOnCompletionListener(this);

                this.playState = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mainHandler = new Handler(Looper.getMainLooper());
                startPlayThread();
                initPlayHandler();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        this.playState = 1;
    }

    /**
     * Creates the shared instance under lock on the first call, with both players built. Later
     * calls return the same object.
     */
    public static MusicPlayer getInstance() {
        if (playerInstance == null) {
            synchronized (lock) {
                if (playerInstance == null) {
                    playerInstance = new MusicPlayer(true);
                }
            }
        }
        return playerInstance;
    }

    public static MusicPlayer getBackupInstance() {
        if (backupPlayerInstance == null) {
            synchronized (lock) {
                if (backupPlayerInstance == null) {
                    backupPlayerInstance = new MusicPlayer(true);
                }
            }
        }
        return backupPlayerInstance;
    }

    /**
     * Message codes: 101 plays the stored url, 102 drops both players, 103 releases everything,
     * 105 plays the stored file descriptor. Other codes are ignored. All of them run on the play
     * thread.
     */
    private void initPlayHandler() {
        if (playHandler == null) {
            playHandler = new Handler(playThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 101:
                            playUrlOnHandler();
                            break;
                        case 103:
                            release();
                            break;
                        case 102:
                            resetPlayers();
                            break;
                        case 105:
                            prepareAndPlayFile();
                            break;
                    }
                }
            };
        }
    }

    private void prepareAndPlayFile() {
        ensurePlayers();
        playFileMusic();
    }

    /**
     * Stops and releases both players, sets both fields to null and cancels the timer. Each player
     * has its own catch, so a failure on A still lets B be released.
     */
    public void release() {
        if (playerA != null) {
            try {
                playerA.stop();
                playerA.release();
                this.playState = 0;
                // The descriptor is closed and nulled in whichever block runs first, so B's block
                // then finds it null.
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                    fileDescriptor = null;
                }
            } catch (Exception e) {
            }
        }
        playerA = null;
        if (playerB != null) {
            try {
                playerB.stop();
                playerB.release();
                this.playState = 0;
                if (fileDescriptor != null) {
                    fileDescriptor.close();
                    fileDescriptor = null;
                }
            } catch (Exception e) {
            }
        }
        playerB = null;
        // Instances built with true have no main handler.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        timer.cancel();
    }

    /**
     * Detaches the prepare and completion listeners before stopping, so no late callback restarts
     * or replays the dropped players. stop on a player that is not in a stoppable state throws
     * IllegalStateException, which is ignored here.
     */
    private void resetPlayers() {
        if (playerA != null) {
            playerA.setOnPreparedListener(null);
            playerA.setOnCompletionListener(null);
            try {
                playerA.stop();
            } catch (IllegalStateException e) {
            }
        }
        playerA = null;

        if (playerB != null) {
            playerB.setOnPreparedListener(null);
            playerB.setOnCompletionListener(null);
            try {
                playerB.stop();
            } catch (IllegalStateException e) {
            }
        }
        playerB = null;
    }

    private void playUrlOnHandler() {
        ensurePlayers();
        playUrlOnPlayers(url);
    }

    /**
     * Loads the same source into both players. Each one is stopped and reset first so that
     * setDataSource is allowed. prepareAsync returns at once, and onPrepared starts playback
     * later. A failure on A does not stop B being set up.
     */
    private void playUrlOnPlayers(String dataSource) {
        try {
            playerA.stop();
            playerA.reset();
            playerA.setDataSource(dataSource);
            playerA.setAudioStreamType(AudioManager.STREAM_MUSIC);
            playerA.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            playerB.stop();
            playerB.reset();
            playerB.setDataSource(dataSource);
            playerB.setAudioStreamType(AudioManager.STREAM_MUSIC);
            playerB.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like playUrlOnPlayers but uses fileDescriptor's offset and length. A null descriptor
     * returns before either player is touched.
     */
    private void playFileMusic() {
        try {
            Logger.log("mediaPlayer", "playFileMusic:" + (fileDescriptor == null));
            if (fileDescriptor == null) return;
            playerA.stop();
            playerA.reset();
            playerA.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            playerA.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Logger.log("mediaPlayer", "playFileMusic:" + (fileDescriptor == null));
            if (fileDescriptor == null) return;
            playerB.stop();
            playerB.reset();
            playerB.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            playerB.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only a missing player, so an existing one keeps its source and state.
     */
    private void ensurePlayers() {
        if (playerA == null) {
            playerA = new MediaPlayer();
            playerA.setOnBufferingUpdateListener(this);
            playerA.setOnPreparedListener(this);
            playerA.setOnCompletionListener(this);
        }
        if (playerB == null) {
            playerB = new MediaPlayer();
            playerB.setOnBufferingUpdateListener(this);
            playerB.setOnPreparedListener(this);
            playerB.setOnCompletionListener(this);
        }
    }

    /**
     * Starts the thread once. Its looper backs playHandler, so this must run before
     * initPlayHandler.
     */
    private void startPlayThread() {
        if (playThread == null) {
            playThread = new HandlerThread("playHandlerThread");
            playThread.start();
        }
    }

    /**
     * Forces looping on. An empty url or no network connection returns early, and the previously
     * stored url is kept.
     */
    public void playUrl(String url) {
        try {
            Logger.log("mediaPlayer", "playUrl");
            isLooping = true;
            if (TextUtils.isEmpty(url) || !NetworkUtils.isConnected(BaseApplication.getContext()))
                return;
            this.url = url;
            // Hands the work to the play thread, which reads the url field. Instances built with
            // true have no play thread and play here.
            if (playHandler != null) {
                // A zero delay still queues the message behind anything already waiting on the
                // play thread.
                playHandler.sendEmptyMessageDelayed(101, 0);
            } else {
                playUrlOnHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a descriptor on A only, leaving B alone; reset clears A's previous source first. The
     * offset and length select the slice of the file that belongs to the resource, as
     * openRawResourceFd returns it.
     */
    public void playFileOnA(AssetFileDescriptor fd, boolean isLooper) {
        try {
            Logger.log("mediaPlayer", "playUrl file isLooper " + isLooper);
            if (fd == null) return;
            isLooping = isLooper;
            playerA.reset();
            playerA.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            playerA.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as playFileOnA but on B. The looping flag it sets is also the one A's completion reads.
     */
    public void playFileOnB(AssetFileDescriptor fd, boolean isLooper) {
        try {
            Logger.log("mediaPlayer", "playUrl file isLooper " + isLooper);
            if (fd == null) return;
            isLooping = isLooper;
            playerB.reset();
            playerB.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            playerB.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only B. It sets playState to 5, which makes onCompletion skip replay for both
     * players.
     */
    public void pause() {
        Logger.log("mediaPlayer", "playUrl pause");
        try {
            if (playerB == null) return;
            playState = 5;
            playerB.pause();
        } catch (Exception e) {
        }
    }

    /**
     * Only instances built with false have playHandler, so on the two shared instances this call
     * does nothing.
     */
    public void releaseDelayed() {
        Logger.log("mediaPlayer", "playUrl release");
        try {
            if (playHandler != null) {
                playHandler.sendEmptyMessage(103);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
            this.playState = 3;
        } catch (Exception e) {
        }
        Log.d("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("mediaPlayer", "onCompletion:" + playState + ("isLooper=") + isLooping);
        try {
            // States 5 and 6 stop the looping replay; pause sets 5.
            if (playState == 5 || playState == 6) return;

            if (mp == playerA) {
                // Looping works by preparing the source again, not by MediaPlayer looping. While
                // looping, a completion of A replays the url and a completion of B replays B's raw
                // resource; the other player plays on.
                if (isLooping) {
                    playUrl(this.url);
                }
            }
            if (mp == playerB) {
                if (isLooping) {
                    playRawResourceLooping(playContext, rawResId);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.d("mediaPlayer", percent + " buffer");
    }


    /**
     * Plays once on A with looping off. The descriptor is closed straight after playFileOnA
     * returns.
     */
    public void playRawResource(Context context, int resId) {
        try {
            AssetFileDescriptor r = context.getResources().openRawResourceFd(resId);
            try {
                playFileOnA(r, false);
                r.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores context and resId first, so B's completion can call this again; that repeat
     * preparation is what makes the loop.
     */
    public void playRawResourceLooping(Context context, int resId) {
        this.playContext = context;
        this.rawResId = resId;
        try {
            AssetFileDescriptor r = context.getResources().openRawResourceFd(resId);
            try {
                playFileOnB(r, true);
                r.close();
            } catch (IOException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
