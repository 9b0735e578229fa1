/*
 * Builds YouTube Data API clients over Android's HTTP transport and JSON factory.
 */
package tube.freemusic.player.entity;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.services.youtube.YouTube;

import tube.freemusic.player.utils.SettingsManager;

public class YouTubeAPI {

    /**
     * No request initializer is passed, so requests carry no credentials; callers such as
     * GetVideosDetailsByIDs set an API key on each request.
     */
    public static YouTube create() {

        return new YouTube.Builder(AndroidHttp.newCompatibleTransport(),
                AndroidJsonFactory.getDefaultInstance(), null)
                .setApplicationName("+")
                .build();
    }
    /**
     * Requests from this client are authorised by the OAuth token held in SettingsManager, read
     * once when the client is built.
     */
    public static YouTube createYoutubeService() {

        return new YouTube.Builder(AndroidHttp.newCompatibleTransport(),
                AndroidJsonFactory.getDefaultInstance(),
                new GoogleCredential().setAccessToken(SettingsManager.getOAuthToken()))
                .setApplicationName("+")
                 .build();
    }
}
