/*
 * Sets up the browser's top bar: a user-group button and two text fields used as tap targets
 * rather than editors. Tapping either field resets the shared suggestion adapter and opens a full
 * input panel. The URL field's panel replaces the main view, and the search field's panel opens on
 * top of it. updateUI re-applies the current skin, and init must run before it and before any tap.
 */
package com.ZentaFen.MainView.Topbar;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.UserClassify.UserGroupActivity;

public class Top implements android.view.View.OnClickListener {

    private MiniBrowser miniBrowser;
    public LinearLayout main_top_layout;

    public ImageButton setUserButton;
    public EditText search_btn;

    public EditText open_url_input;

    public Top(MiniBrowser miniBrowser) {
        this.miniBrowser = miniBrowser;
    }

    public void init() {
        main_top_layout = (LinearLayout) miniBrowser.findViewById(R.id.main_top_layout);
        open_url_input = (EditText) miniBrowser.findViewById(R.id.open_url_input);
        search_btn = (EditText) miniBrowser.findViewById(R.id.search_btn);
        // Long presses are turned off on both fields, since they serve only to open the input
        // panels below.
        search_btn.setLongClickable(false);
        setUserButton = (ImageButton) miniBrowser.findViewById(R.id.bookTitle);
        setUserButton.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        open_url_input.setLongClickable(false);
        open_url_input.setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v == setUserButton) {
            Intent intent = new Intent(miniBrowser, UserGroupActivity.class);
            // Request code 5 identifies this launch when its result returns to the activity.
            miniBrowser.startActivityForResult(intent, 5);
        }
        // TYPE_NULL stops the field from taking keyboard input. Typing happens instead in the
        // overlay's url_input, which is cleared, after the adapter is set to data type 0 with no
        // data.
        if (v == open_url_input) {
            miniBrowser.isMenu = false;
            open_url_input.setInputType(InputType.TYPE_NULL);
            miniBrowser.inputLayout.searchUrlAdapter.setDATA_TYPE(0, null);
            miniBrowser.inputLayout.url_input_view.setTag("NOMER");
            miniBrowser.inputLayout.url_input_view.setVisibility(View.VISIBLE);
            miniBrowser.mainview.setVisibility(View.GONE);
            miniBrowser.inputLayout.url_input.setText("");
        }
        // Same reset as the URL field, but the search panel is shown without hiding the main view
        // or tagging the overlay.
        if (v == search_btn) {
            miniBrowser.isMenu = false;
            search_btn.setInputType(InputType.TYPE_NULL);
            miniBrowser.inputLayout.searchUrlAdapter.setDATA_TYPE(0, null);
            miniBrowser.searchLayout.search_input_view.setVisibility(View.VISIBLE);
        }

    }



    public void updateUI() {
        Skin skin = SkinManager.getSkin();

        // Backgrounds, left icons and hint colors of both fields come from the same skin entries,
        // so the two stay visually alike.
        open_url_input.setBackgroundResource(SkinManager.getSkin().url_input_top_bg);
        search_btn.setBackgroundResource(SkinManager.getSkin().url_input_top_bg);

        main_top_layout.setBackgroundResource(skin.top_bg);

        setUserButton.setBackgroundDrawable(skin.getUser_group_bg());

        search_btn.setCompoundDrawablesWithIntrinsicBounds(miniBrowser.getResources().getDrawable
                (SkinManager.getSkin().search_himg), null, null, null);

        open_url_input.setCompoundDrawablesWithIntrinsicBounds(miniBrowser.getResources()
                .getDrawable(SkinManager
                        .getSkin().url_himg), null, null, null);
        search_btn.setHintTextColor(SkinManager.getSkin().title_color);
        open_url_input.setHintTextColor(SkinManager.getSkin().title_color);
    }
}
