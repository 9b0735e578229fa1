/*
 * Takes a video ID sent by intent, looks up that video's details in a parallel background task,
 * asks the player service to start it, and records it among the recent videos. startLinkedVideo is
 * the entry point: it stores the ID under the "YOUTUBE_VIDEO_ID" extra, which getVideoID reads
 * back, then starts the service and shows a loading notice. If the player service is not yet
 * available, the task starts it with a start-foreground action and binds to it, starting playback
 * once connected. Otherwise it posts the start request to the UI thread.
 */
package tube.freemusic.player.player;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.List;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.controller.AsyncTaskParallel;
import tube.freemusic.player.controller.GetVideosDetailsByIDs;
import tube.freemusic.player.entity.YouTubeVideo;
import tube.freemusic.player.model.RecentVideo;
import tube.freemusic.player.utils.Notice;

public class YouTubeLinkService extends IntentService {
    private final static String TAG = "YouTubeLinkService";

    public YouTubeLinkService(String name) {
        super(name);
    }

    /**
     * Android creates a service through a public no-argument constructor, so this is the one used
     * when the service is started by intent.
     */
    public YouTubeLinkService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // getVideoID returns null both for a null intent and for an intent without the extra, so
        // both cases show the missing-video notice.
        if (getVideoID(intent) == null) {
            Notice.show(this, R.string.main_youtube_link_missing_video);
            return;
        }

        // The lookup runs in its own task, so onHandleIntent returns without waiting for the
        // network call to finish.
        new StartVideoTask().executeInParallel(getVideoID(intent));
    }

    /**
     * The extra key here must match the key read in getVideoID. The intent is returned after it
     * has already been sent.
     */
    public static Intent startLinkedVideo(Context context, String videoID) {
        Intent intent = new Intent(context, YouTubeLinkService.class);
        intent.putExtra("YOUTUBE_VIDEO_ID", videoID);

        context.startService(intent);
        Notice.show(context, R.string.loading_video);

        return intent;
    }

    private String getVideoID(Intent intent) {
        return intent == null ? null : intent.getStringExtra("YOUTUBE_VIDEO_ID");
    }

    class StartVideoTask extends AsyncTaskParallel<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            // Only the first argument is used; executeInParallel is called with a single ID.
            String videoID = strings[0];
            GetVideosDetailsByIDs getVideosDetailsByIDs = new GetVideosDetailsByIDs();
            try {
                getVideosDetailsByIDs.init(videoID);
                List<YouTubeVideo> videos = getVideosDetailsByIDs.getNextVideos();
                // An empty result starts nothing and records nothing.
                if (videos.size() != 0) {
                    final YouTubeVideo youTubeVideo = videos.get(0);
                    if (TubeApplication.getPlayerService() == null) {
                        Intent intent = new Intent(TubeApplication.getContext(), PlayerService.class);
                        intent.setAction("tube.mp3.player.action.startforeground");
                        TubeApplication.getContext().startService(intent);
                        // The connection callbacks run on the main thread, so startVideo is called
                        // there without posting.
                        TubeApplication.getContext().bindService(intent, new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                PlayerService.getPlayerService().startVideo(youTubeVideo);
                                // Unbinding right after starting playback leaves the service
                                // running, because it was also started with startService.
                                TubeApplication.getContext().unbindService(this);
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                TubeApplication.getContext().unbindService(this);
                            }
                        }, Context.BIND_NOT_FOREGROUND);

                    } else {
                        // doInBackground runs off the UI thread, so startVideo is posted to it.
                        TubeApplication.executeOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                PlayerService.getPlayerService().startVideo(youTubeVideo);
                            }
                        });
                    }

                    // In the binding case the recent entry is added before the connection callback
                    // has started playback.
                    RecentVideo recentVideo = new RecentVideo();
                    recentVideo.initWithYoutubeVideo(youTubeVideo);
                    TubeApplication.getRecentDataProvider().addVideo(recentVideo);
                }
            } catch (IOException e) {
                // A failed lookup is only logged; the user gets no notice beyond the earlier
                // loading message.
                e.printStackTrace();
            }
            return null;
        }
    }

}
