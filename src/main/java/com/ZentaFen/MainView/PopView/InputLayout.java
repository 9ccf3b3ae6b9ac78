/*
 * Controls the address-entry panel: it finds its views in MiniBrowser, attaches an InputAdapter
 * suggestion list and routes text edits to UrlInputTextListener. init must run before any other
 * method, since it fills every view field. Picking a suggestion either extends the typed text or
 * opens a page, and the open button opens the typed address unless its label reads "取消". A tag
 * under R.id.tag_id on url_input_view decides between loading in the current web view and calling
 * enterMiniWeb, and every path that closes the panel clears that tag.
 */
package com.ZentaFen.MainView.PopView;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.WebBrowserActivity.UrlInputTextListener;
import com.MireZo.Model.Link;
import com.MireZo.Util.StringUtils;

public class InputLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {
    public EditText url_input;
    public FrameLayout url_input_view;
    public LinearLayout url_top_layout;
    public Button open_url_btn;
    public InputAdapter searchUrlAdapter;

    private ListView url_res;
    private MiniBrowser miniBrowser;

    public InputLayout(MiniBrowser mContext) {
        miniBrowser = mContext;
    }

    public void init() {
        url_input_view = (FrameLayout) miniBrowser.findViewById(R.id.url_input_view);
        url_top_layout = (LinearLayout) miniBrowser.findViewById(R.id.url_top_layout);
        url_input = (EditText) miniBrowser.findViewById(R.id.url_edit);
        open_url_btn = (Button) miniBrowser.findViewById(R.id.open_url_btn);
        // Starts in INPUT_NULL mode, so the list first holds the prefix rows plus the
        // recommendations.
        searchUrlAdapter = new InputAdapter(miniBrowser, InputAdapter.INPUT_NULL);
        url_res = (ListView) miniBrowser.findViewById(R.id.url_res);
        url_input.setOnTouchListener(this);
        open_url_btn.setOnClickListener(this);
        url_res.setOnItemClickListener(this);
        // The list gets an adapter at start only when there is at least one row to show.
        if (searchUrlAdapter.getCount() != 0) {
            url_res.setAdapter(searchUrlAdapter);
        }

        url_input.addTextChangedListener(new UrlInputTextListener(
                searchUrlAdapter, url_res, url_input, this));

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch more than the width minus 36 across clears the text and consumes the event.
        // Other touches return false so the EditText handles them normally.
        int curX = (int) event.getX();
        int righticon = url_input.getWidth() - 36;
        if (curX > righticon) {
            url_input.setText("");
            return true;
        }
        return false;
    }

    /**
     * For any label other than "取消", the trimmed text goes through StringUtils.checkUrl. A
     * non-empty tag_id tag loads it in the current web view; otherwise spaces are removed and
     * enterMiniWeb opens it. Every click then clears the tag, hides the panel, shows mainview and
     * empties the box.
     */
    @Override
    public void onClick(View v) {
        miniBrowser.hideInput();
        String curr_url = url_input.getText().toString().trim();
        if (!"取消".equals(open_url_btn.getText().toString())) {
            if (curr_url != null) {
                curr_url = StringUtils.checkUrl(curr_url);
                if (url_input_view.getTag(R.id.tag_id) != null
                        && !"".equals(url_input_view.getTag(R.id.tag_id))) {
                    miniBrowser.web.curWebView.loadUrl(curr_url);
                } else {
                    miniBrowser.web.enterMiniWeb(curr_url.replace(" ", ""), null, true);
                }
            } else {
                miniBrowser.web.enterMiniWeb(curr_url, null, true);
            }
        }
        url_input_view.setTag(R.id.tag_id, null);
        url_input_view.setVisibility(View.GONE);
        miniBrowser.isMenu = true;
        miniBrowser.mainview.setVisibility(View.VISIBLE);
        url_input.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Link data = (Link) searchUrlAdapter.getItem(position);
        int itemCount = searchUrlAdapter.getCount();
        String url = data.url;
        String old = url_input.getText().toString();
        // Appends instead of navigating when the box is empty and one of the first two rows is
        // hit, when the list has at most five rows, or when the row is among the last five. In
        // INPUT_NULL mode the first two rows are the prefixes, and in INPUT_FILTER mode the last
        // five are the suffixes from coms. Example: with 10 rows, position 7 appends, while
        // position 3 with text typed navigates.
        if (old == null || ("".equals(old) && position < 2) || (5 >= itemCount || (itemCount > 5 && position >= itemCount - 5))) {
            url_input.setText(old + url);
        } else {
            url_input.requestFocus();
            miniBrowser.hideInput();
            url_input.setText(url);
            // When tag_id is set, the stored tag value is loaded rather than the tapped url.
            if (url_input_view.getTag(R.id.tag_id) != null
                    && !"".equals(url_input_view.getTag(R.id.tag_id))) {
                miniBrowser.web.curWebView.loadUrl((String) url_input_view.getTag(R.id.tag_id));
                url_input_view.setTag(R.id.tag_id, null);
            } else {
                miniBrowser.web.enterMiniWeb(url, null, true);
                url_input_view.setTag(R.id.tag_id, null);
            }
            miniBrowser.report("推荐网址上报", data.report + BaseActivity.TOOL_REPORT);
            url_input_view.setVisibility(View.GONE);
            miniBrowser.mainview.setVisibility(View.VISIBLE);
            url_input.setText("");
        }
        // Puts the cursor at the end after either branch.
        url_input.setSelection(url_input.getText().toString().length());
    }

    /**
     * Reapplies the current skin's backgrounds; init must have run so the view fields are set.
     */
    public void updateUI() {
        Skin skin = SkinManager.getSkin();
        url_top_layout.setBackgroundResource(skin.top_bg);
        url_input.setBackgroundResource(skin.page_input_bg);
        open_url_btn.setBackgroundDrawable(skin.getPage_url_btn());
    }

    public void updateDate() {

    }

}
