/*
 * Lets the user choose whether Prices or Supply is the default view. The choice is kept in two
 * places: the "BIZ_LINK_PREFERENCES" shared preferences under
 * BizlinkPricing.BIZLINK_ISPRICES_DEFAULT, and the static flag on MainSharedDelegate. onCreate
 * first copies the saved value into the delegate, then lists the two options through
 * MainPreferencesListAdapter. A tap on a row selects that row's check image, clears the other
 * row's, and writes the new value to both places.
 */
package com.ralretix.bizlink;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/*
 * This is the class that shows default screen to be shown on launch
 *
 * ActionBar
 * ListView (Prices, Supply)
 *
 * */

public class MainPreferencesList extends AppCompatActivity {
    ListView optionsListView;
    ArrayAdapter<String> adapter;
    ActionBar actionBar;
    TextView heading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_preferences_list);

        optionsListView = (ListView)findViewById(R.id.list_preferences);

        // get data from local (shared preferences)
        String[] preferences = { "Prices","Supply" };
        SharedPreferences sharedPref = getSharedPreferences("BIZ_LINK_PREFERENCES", MODE_PRIVATE);
        // With no stored value the default is true, so Prices is the default on first launch.
        Boolean defaultPreference = sharedPref.getBoolean(BizlinkPricing.BIZLINK_ISPRICES_DEFAULT,true);

        // Brings the in-memory flag in line with the stored value before any row is tapped, so
        // other screens read the saved choice.
        if(defaultPreference){
            MainSharedDelegate.setPriceSelectedAsDefault(true);
        } else{
            MainSharedDelegate.setPriceSelectedAsDefault(false);
        }

        // Store data into containers
        MainPreferencesListAdapter adapter = new MainPreferencesListAdapter(MainPreferencesList.this, preferences );
        optionsListView.setAdapter(adapter);

        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences sharedPref = getSharedPreferences("BIZ_LINK_PREFERENCES", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();

                ImageView imageView = (ImageView)view.findViewById(R.id.image_preference_check);
                imageView.setSelected(true);

                // There are only two rows, so the other row is found by its fixed child index: a
                // tap on row 0 clears child 1, and a tap on row 1 clears child 0.
                if(position == 0){
                    optionsListView.getChildAt(1).findViewById(R.id.image_preference_check).setSelected(false);
                    MainSharedDelegate.setPriceSelectedAsDefault(true);
                    editor.putBoolean(BizlinkPricing.BIZLINK_ISPRICES_DEFAULT, true);
                } else {
                    optionsListView.getChildAt(0).findViewById(R.id.image_preference_check).setSelected(false);
                    MainSharedDelegate.setPriceSelectedAsDefault(false);
                    editor.putBoolean(BizlinkPricing.BIZLINK_ISPRICES_DEFAULT, false);
                }
                // apply() writes to disk in the background. The delegate flag has already changed,
                // so other screens see the new default at once.
                editor.apply();
            }
        });

        // Create and initialize Action Bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.main_actionbar_style, null);
        v.setBackgroundResource(R.color.title_bar_red);
        actionBar.setCustomView(v);
        Toolbar parent = (Toolbar)v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // The title image in the shared action bar layout is hidden on this screen, leaving only
        // the settings heading and the close button.
        ImageView imageView = (ImageView)findViewById(R.id.title_image);
        imageView.setVisibility(View.GONE);

        heading = (TextView) findViewById(R.id.text_actionbar_heading);
        heading.setText(getResources().getString(R.string.actionsheet_settings));
        Button btnClose = (Button) findViewById(R.id.btn_actionbar_close);
        btnClose.setText("Close");
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


}
