package tube.freemusic.player.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tube.freemusic.player.view.fragments.FlyTubePreferenceFragment;

/**
 * Settings screen. FlyTubePreferenceFragment is a platform fragment, so it goes through
 * getFragmentManager into the content view.
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FlyTubePreferenceFragment())
                    .commit();
        }
    }
}
