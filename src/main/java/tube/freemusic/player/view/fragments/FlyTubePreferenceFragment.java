/*
 * Settings screen built from the preferences XML resource. Three checkboxes take their shown state
 * from SettingsManager and write each change back through it. Five entries open a site address,
 * read from string resources, with an ACTION_VIEW intent. The popup-size list turns its label into
 * a size index and rebuilds the popup window when the player service is running. Each listener
 * returns true, so the framework keeps the new value as well.
 */
package tube.freemusic.player.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import tube.freemusic.mp3player.R;
import tube.freemusic.player.TubeApplication;
import tube.freemusic.player.player.PlayerService;
import tube.freemusic.player.utils.SettingsManager;

public class FlyTubePreferenceFragment extends PreferenceFragment {
    private static final String TAG = "FlyTubePreferenceFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);


        // The key comes from a string resource and the result is cast to CheckBoxPreference; if no
        // preference has that key, findPreference returns null and the next line throws.
        CheckBoxPreference prefSearchMusicOnly=(CheckBoxPreference)findPreference(getString(R.string.pref_search_music_only));
        // Seeds the box from SettingsManager so the screen shows the value the app uses.
        prefSearchMusicOnly.setChecked(SettingsManager.isMusicOnly());
        prefSearchMusicOnly.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A CheckBoxPreference passes its new state as a Boolean.
                SettingsManager.setMusicOnly((Boolean)newValue);
                return true;
            }
        });

        CheckBoxPreference prefAutoPlayVideo=(CheckBoxPreference)findPreference(getString(R.string.pref_auto_play));
        prefAutoPlayVideo.setChecked(SettingsManager.isAutoPlay());
        prefAutoPlayVideo.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SettingsManager.setAutoPlay((Boolean)newValue);
                return true;
            }
        });

        CheckBoxPreference prefWifiOnly=(CheckBoxPreference)findPreference(getString(R.string.pref_wifi_only));
        prefWifiOnly.setChecked(SettingsManager.getWifiOnly());
        prefWifiOnly.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast to primitive boolean unboxes the Boolean the checkbox passes.
                SettingsManager.setWifiOnly((boolean)newValue);
                return true;
            }
        });

        // These keys are literals, unlike the resource keys above, and must match the keys in the
        // XML exactly or findPreference returns null.
        findPreference("pref_tip_trick").setOnPreferenceClickListener(new TipTrickSiteClickListener());
        findPreference("pref_support").setOnPreferenceClickListener(new SupportSiteClickListener());
        findPreference("pref_like").setOnPreferenceClickListener(new LikeSiteClickListener());
        findPreference("pref_more_app").setOnPreferenceClickListener(new MoreAppSiteClickListener());
        findPreference("pref_visit_site").setOnPreferenceClickListener(new VisitSiteClickListener());
        findPreference("pref_popup_size").setOnPreferenceChangeListener(new PopupSizeChangeListener());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Non-static inner classes, so they can call the outer fragment's getString and startActivity.
     */
    class TipTrickSiteClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FlyTubePreferenceFragment.this.getString(R.string.pref_tip_trick_site))));
            return true;
        }
    }

    class SupportSiteClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FlyTubePreferenceFragment.this.getString(R.string.pref_support_site))));
            return true;
        }
    }

    class LikeSiteClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FlyTubePreferenceFragment.this.getString(R.string.pref_like_site))));
            return true;
        }
    }

    class MoreAppSiteClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FlyTubePreferenceFragment.this.getString(R.string.pref_more_app_site))));
            return true;
        }
    }

    class VisitSiteClickListener implements Preference.OnPreferenceClickListener {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FlyTubePreferenceFragment.this.getString(R.string.pref_visit_site))));
            return true;
        }
    }

    class PopupSizeChangeListener implements Preference.OnPreferenceChangeListener {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The list preference passes the chosen entry value as a String.
            String value = (String) newValue;
            // The labels map to 0 through 3, for example "Medium Player" gives 2; a label matching
            // none of the four keeps 0, the same as "Extra Small Player".
            int size = 0;
            if (value.equals("Extra Small Player")) {
                size = 0;
            } else if (value.equals("Small Player")) {
                size = 1;
            } else if (value.equals("Medium Player")) {
                size = 2;
            } else if (value.equals("Large Player")) {
                size = 3;
            }
            SettingsManager.setPopupSize(size);
            // The popup window is rebuilt only when the service is running and an instance is
            // available; otherwise only the stored size changes.
            if (TubeApplication.isServiceRunning(PlayerService.class)&&TubeApplication.getPlayerService()!=null) {
                PlayerService.setupPopupWindow();
            }
            return true;
        }
    }
}
