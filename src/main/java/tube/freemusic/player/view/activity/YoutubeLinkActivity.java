/*
 * Receives VIEW and SEND intents carrying a link, pulls a video id out of a youtube.com or
 * youtu.be address, hands it to YouTubeLinkService, and then closes without showing anything.
 * onCreate calls parseURI. VIEW links are read from the intent's data Uri and SEND links from the
 * EXTRA_TEXT string, and both paths end in parseYoutubeLink. parseYoutubeLink shows its own
 * notices and always returns true. So false means no usable input reached parsing, and only then
 * does onCreate show the missing-video notice.
 */
package tube.freemusic.player.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.player.YouTubeLinkService;
import tube.freemusic.player.utils.Logger;
import tube.freemusic.player.utils.Notice;

/**
 * Responsible for handling YouTube links from all over the system.
 */
public class YoutubeLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!parseURI(this, getIntent())) {
            Notice.show(this, R.string.main_youtube_link_missing_video);
        }
        // finish runs on every path, including after a successful hand-off, so the activity never
        // stays open once the link is handled or rejected.
        finish();
    }

    private boolean parseURI(Context context, Intent intent) {
        if(intent == null)
            return false;
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action))
            return viewURI(intent, context);
        if (Intent.ACTION_SEND.equals(action))
            return parseLink(intent, context);
        return false;
    }

    private boolean parseLink(Intent intent, Context context) {
        String videoUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (videoUrl == null) return false;
        try {
            return parseYoutubeLink(context, Uri.parse(videoUrl));
        } catch (Exception e) {
            Notice.show(context, R.string.main_youtube_link_missing_video);
            return true;
        }
    }

    private boolean viewURI(Intent intent, Context context) {
        return parseYoutubeLink(context, intent.getData());
    }

    private boolean parseYoutubeLink(Context context, Uri videoUrl) {
        if (videoUrl != null) {
            // youtube.com links carry the id in "v", youtu.be links in the last path segment
            String host = videoUrl.getHost();
            if (host == null)
                Notice.show(context, R.string.main_youtube_link_missing_video);
            else if (host.endsWith("youtube.com")) {
                String videoId = videoUrl.getQueryParameter("v");
                if (videoId == null)
                    Notice.show(context, R.string.main_youtube_link_missing_video);
                else {
                    Logger.LogAssert("Youtube Video Id");
                    Logger.LogAssert(videoId);
                    YouTubeLinkService.startLinkedVideo(this, videoId);
                }
            } else if (host.equalsIgnoreCase("youtu.be")) {
                String videoId = videoUrl.getLastPathSegment();
                if (TextUtils.isEmpty(videoId)) {
                    Notice.show(context, R.string.main_youtube_link_missing_video);
                } else {
                    Logger.LogAssert("Youtube Video Id");
                    Logger.LogAssert(videoId);
                    YouTubeLinkService.startLinkedVideo(this, videoId);
                }
            } else Notice.show(context, R.string.main_youtube_link_missing_video);
        } else
            Notice.show(context, R.string.main_youtube_link_missing_video);
        // True is returned even after a notice was shown, which tells parseURI the link was dealt
        // with here.
        return true;
    }
}
