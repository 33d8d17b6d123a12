/*
 * Builds the whole screen in code rather than from a layout: the asset names gathered into
 * imageNamesList back an ArrayAdapter, and the click listener hands that same list and the tapped
 * row position to the next screen. super.onCreate runs first, so BaseAdActivity's ad setup, with
 * the GDPR answer saved so far, happens before the list exists. The dialog's answer goes to
 * AppMobile.saveResultGDPR, and the dialog appears only while AppMobile.wasConsentShowing returns
 * false.
 */
package com.gallavik.wallpapers;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The launcher: lists the wallpaper images at the assets root, and a tap opens DetailsActivity on
 * the tapped one. On the first start it asks the GDPR consent question.
 */
public class MainActivity extends BaseAdActivity {

    /**
     * Filled once in onCreate and read by the adapter and the click listener, so a row position
     * always indexes this same order.
     */
    private final ArrayList<String> imageNamesList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // list("") lists the asset root. If it throws, nothing is added and the screen shows
            // an empty list.
            for (String name : getAssets().list("")) {
                // Only files at the assets root, not the framework's own images in folders.
                if (!name.contains("/") && (name.endsWith(".jpg") || name.endsWith(".png"))) {
                    imageNamesList.add(name);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        ListView listView = new ListView(this);
        // The platform's one-line row layout shows each name itself as the row text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, imageNamesList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
                // The next screen gets every name, not only the tapped one, with the tapped
                // position as its start index.
                intent.putStringArrayListExtra("imageNamesList", imageNamesList);
                intent.putExtra("imageIndex", position);
                startActivity(intent);
            }
        });
        setContentView(listView);

        if (!AppMobile.wasConsentShowing(this)) {
            DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share this listener. which equals BUTTON_POSITIVE only for the
                    // yes button, so the no button stores false.
                    AppMobile.saveResultGDPR(MainActivity.this, which == DialogInterface.BUTTON_POSITIVE);
                }
            };
            // Not cancelable, so back and outside taps do not close it and it is closed by
            // answering.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.consent_question)
                    .setPositiveButton(R.string.consent_yes, answer)
                    .setNegativeButton(R.string.consent_no, answer)
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the more-apps item is handled here; any other item falls through to the superclass.
        if (item.getItemId() == R.id.menu_moreApps) {
            menuMoreApp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
