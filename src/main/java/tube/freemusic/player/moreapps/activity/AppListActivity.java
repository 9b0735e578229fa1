package tube.freemusic.player.moreapps.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import tube.freemusic.mp3player.R;

/**
 * Lists the maker's other apps from the more_app_* string arrays. Tapping one opens its store page.
 */
public class AppListActivity extends AppCompatActivity {

    /**
     * Entry i of each array describes the same app, and getCount uses only appNames, so the other
     * two arrays must be at least as long.
     */
    private String[] appNames;
    private String[] appDescriptions;
    private String[] appPackages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);

        appNames = getResources().getStringArray(R.array.more_app_names);
        appDescriptions = getResources().getStringArray(R.array.more_app_descriptions);
        appPackages = getResources().getStringArray(R.array.more_app_packages);

        ListView appList = (ListView) findViewById(R.id.app_list);
        appList.setAdapter(new AppListAdapter());
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The package at the tapped position is appended to the store link, so a wrong
                    // order in the packages array opens the wrong app's page.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackages[position])));
                } catch (ActivityNotFoundException e) {
                    // No store app on the device.
                    e.printStackTrace();
                }
            }
        });
    }

    private class AppListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return appNames.length;
        }

        @Override
        public Object getItem(int position) {
            return appPackages[position];
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because the arrays do not change while the list is
            // shown.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and both of its texts are always set again, so it never
            // keeps the previous app's text.
            View row = convertView;
            if (row == null) {
                row = getLayoutInflater().inflate(R.layout.app_list_item, parent, false);
            }
            ((TextView) row.findViewById(R.id.app_name)).setText(appNames[position]);
            ((TextView) row.findViewById(R.id.app_description)).setText(appDescriptions[position]);
            return row;
        }
    }
}
