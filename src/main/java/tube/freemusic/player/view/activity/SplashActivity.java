/*
 * Shows a splash screen while two background jobs run: a region lookup over HTTP whose country
 * code is saved to settings, and the loading of an interstitial ad. A five-second timer then runs
 * ProceedTask, which skips the ad if the player is playing, shows it if it has loaded, or
 * otherwise goes straight on. proceedToMain is reached either from the timer or from the ad's
 * close callback, and the progressedToMain flag makes sure MainActivity is started only once.
 */
package tube.freemusic.player.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.ajts.androidmads.fontutils.FontUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import lal.adhish.gifprogressbar.GifView;

import org.json.JSONException;
import org.json.JSONObject;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.moreapps.utils.CommanUtils;
import tube.freemusic.player.utils.HttpUtil;
import tube.freemusic.player.utils.SettingsManager;
import tube.freemusic.player.utils.StringUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set by the first call to proceedToMain, so that a later call from the other path is ignored.
     */
    private boolean progressedToMain = false;
    /**
     * Kept as a field so that onDestroy can remove the same runnable instance that onCreate
     * posted.
     */
    private final Handler handler = new Handler();
    private final ProceedTask proceedTask = new ProceedTask();
    public static InterstitialAd admobInterstitialAds;

    TextView textView3;
    FontUtils fontUtils ;
    CommanUtils commanUtils ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        textView3 = (TextView) findViewById(R.id.textView3);

        commanUtils = new CommanUtils(SplashActivity.this);
        fontUtils = new FontUtils();
        // Applies the bold typeface supplied by CommanUtils to the label.
        fontUtils.applyFontToView(textView3, commanUtils.bold());

        // Only starts an async request, so the splash does not wait for the region before the
        // timer starts.
        setRegionCode();
        // The view id comes from the OneSignal library's R class; the app's own gif drawable is
        // then set on it.
        GifView pGif = (GifView) findViewById(com.onesignal.R.id.progressBar);
        pGif.setImageResource(R.drawable.gif);
        // The ad starts loading before the timer is posted, which gives it up to five seconds to
        // finish.
        loadAdmobAd();
        // Delay for 5 secs and then continue to main activity anyway
        handler.postDelayed(proceedTask, 5000);

    }

    /**
     * Stored in a static field so the loaded ad outlives this method. ProceedTask reads it when
     * the timer fires; onDestroy clears it.
     */
    private void loadAdmobAd() {

        admobInterstitialAds = new InterstitialAd(this);
        admobInterstitialAds.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        admobInterstitialAds.loadAd(new AdRequest.Builder().build());

        // Only onAdClosed changes the flow. A failed load is just logged, and navigation then
        // comes from the timer.
        admobInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("==== admob :- ", "onAdLoaded");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("==== admob Failed :- ", String.valueOf(errorCode));

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                proceedToMain();
            }
        });
    }

    public void setRegionCode(){
        // The response goes to RegionCodeHandler; on failure nothing is stored, so any earlier
        // region code stays as it was.
        HttpUtil.get("http://ip-api.com/json", new RegionCodeHandler());
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Leaving the splash before the timer fires cancels it, and the ad is let go with this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(proceedTask);
        admobInterstitialAds = null;
    }

    /**
     * A task that proceeds to the next intent.
     */
    class ProceedTask implements Runnable {
        @Override
        public void run() {
            // show admob here unless the player is already playing
            if (TubeApplication.getYoutubePlayer() != null && TubeApplication.getYoutubePlayer().isPlaying()) {
                proceedToMain();
            } else {
                // Once the ad is shown, navigation waits for the user to close it, which fires
                // onAdClosed.
                if (admobInterstitialAds.isLoaded()) {
                    admobInterstitialAds.show();
                } else {
                    proceedToMain();
                }

            }
        }
    }

    /**
     * Parses the body as JSON after StringUtil.escapeString and reads countryCode: a value of "DE"
     * is stored, while an empty value is skipped. A missing key throws a JSONException, which is
     * caught and printed.
     */
    class RegionCodeHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject json = new JSONObject(StringUtil.escapeString(new String(responseBody)));
                String regionCode = json.getString("countryCode");

                if(!regionCode.equals("")){
                    SettingsManager.setRegionCode(regionCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    }

    /**
     * finish removes the splash from the back stack, so Back does not return to it. It also leads
     * to onDestroy, which cancels any pending timer.
     */
    private void proceedToMain(){

        Log.d("==== proceedToMain :- ", "proceedToMain");
        if(!progressedToMain) {
            progressedToMain = true;
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
