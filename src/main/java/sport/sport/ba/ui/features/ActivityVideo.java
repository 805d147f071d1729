/*
 * Plays a video full screen in a VideoView, either the path from the intent or a fixed live HLS
 * stream when no path is given. The activity listens to its own player. Preparation hides the
 * spinner, seeks and starts; an error shows a toast and closes the screen; completion shows the
 * controls. For a path-based video the position is saved across recreation and restored once the
 * player is prepared.
 */
package sport.sport.ba.ui.features;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import sport.sport.ba.R;
import sport.sport.ba.service.DotmetricsTrackers;
import sport.sport.ba.ui.ActivityBase;

public class ActivityVideo extends ActivityBase implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    private static final String LIVE_URL = "https://tv.streams.example/live/hls/test/index.m3u8";
    public static final String EXTRAS_VIDEO = "extrasVideo";
    private static final String CURRENT_POSITION = "currentPosition";

    private String videoPath;
    private int currentPosition;
    private View viewProgress;

    private VideoView videoView;
    private MediaController mediaController;

    @Override
    protected void onStart() {
        super.onStart();
        DotmetricsTrackers.tagEvent("Video", session);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Saved state wins over the intent because it also holds the position; it contains a path
        // only when a path was playing, so the live stream always starts fresh.
        if (savedInstance != null && savedInstance.containsKey(EXTRAS_VIDEO)) {
            videoPath = savedInstance.getString(EXTRAS_VIDEO);
            currentPosition = savedInstance.getInt(CURRENT_POSITION);

        } else if (getIntent().hasExtra(EXTRAS_VIDEO)) {
            videoPath = getIntent().getStringExtra(EXTRAS_VIDEO);
        }

        viewProgress = findViewById(R.id.progressView);

        videoView = findViewById(R.id.videoView);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);

        if (videoPath != null) {
            videoView.setVideoPath(videoPath);

        } else {
            // No path means the live stream; its position is never saved or sought.
            videoView.setVideoURI(Uri.parse(LIVE_URL));
        }

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The controller starts hidden and comes up on user interaction or at completion.
        mediaController.hide();

        session = DotmetricsTrackers.create(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (videoPath != null) {
            outState.putString(EXTRAS_VIDEO, videoPath);
            // Read from the running VideoView, for example 42000 ms, and handed back to onCreate
            // as currentPosition for onPrepared to seek to.
            outState.putInt(CURRENT_POSITION, videoView.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        viewProgress.setVisibility(View.GONE);

        if (videoPath != null) {
            // currentPosition is 0 on a first launch, so this seek starts from the beginning.
            videoView.seekTo(currentPosition);
        }

        videoView.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, R.string.error__check_internet_connection, Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Show the media controller at the end of the video.
        mediaController.show();
    }

}
