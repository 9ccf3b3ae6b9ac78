/*
 * Drives the search panel: a text box, a button whose label follows the text, and a list of hot
 * words from the Link list under key "5" in BaseActivity.mInfo. The base search URL is kept as
 * search_input's tag. Both the button and a hot-word tap URL-encode a keyword in UTF-8, append it
 * to that base, open the result through enterMiniWeb and send a report. init must run first
 * because it sets up every view field, and updateDate later swaps in a fresh adapter.
 */
package com.ZentaFen.MainView.PopView;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.Skin;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Model.Link;
import com.MireZo.Model.Page;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchLayout implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {
    public Button open_search_btn;
    public EditText search_input;
    public PopupWindow popup_search;
    public View search_top;
    public FrameLayout search_input_view;
    public ListView search_res;
    private MiniBrowser miniBrowser;
    private SearchAdapter searchAdapter;


    public SearchLayout(MiniBrowser mContext) {
        miniBrowser = mContext;
    }

    public void init() {
        searchAdapter = new SearchAdapter((ArrayList<Link>) BaseActivity.mInfo.get("5"), miniBrowser);
        search_res = (ListView) miniBrowser.findViewById(R.id.search_res);
        search_res.setDivider(null);
        search_res.setAdapter(searchAdapter);
        search_res.setOnItemClickListener(this);

        search_input_view = (FrameLayout) miniBrowser.findViewById(R.id.search_input_view);
        search_top = miniBrowser.findViewById(R.id.search_top);

        search_input = (EditText) miniBrowser.findViewById(R.id.search_edit);
        // Read back in onClick and onItemClick as the prefix placed before the encoded keyword.
        search_input.setTag("http://wap.baidu.com/s?word=");

        search_input.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text sets the label to "取消" and any other text sets "搜索"; onClick compares
                // against the latter to decide whether to search.
                if (null != s) {
                    if (s.toString().equals("")) {
                        open_search_btn.setText("取消");
                    } else {
                        open_search_btn.setText("搜索");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_input.setOnTouchListener(this);

        open_search_btn = (Button) miniBrowser.findViewById(R.id.open_search_btn);
        open_search_btn.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Same right-edge rule as the address box: a touch past the width minus 36 empties the
        // text and is consumed.
        int curX = (int) event.getX();
        int righticon = search_input.getWidth() - 36;
        if (curX > righticon) {
            search_input.setText("");
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {

        miniBrowser.hideInput();
        if (open_search_btn.getText().equals("搜索")) {
            String url = (String) search_input.getTag();
            String key = search_input.getText().toString();
            try {
                // If encoding fails, the raw text stays in key.
                key = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            search_input_view.setVisibility(View.GONE);
            miniBrowser.isMenu = true;
            search_input.requestFocus();
            // The type comes from the first hot word, or is "-1" when the list is empty.
            String s = searchAdapter.getCount() == 0 ? "-1" : ((Link) searchAdapter
                    .getItem(0)).type;
            // The report URL is the Page's toolreport with the identity id, a fixed item 0, the
            // type, the encoded keyword and the shared suffix appended.
            String searchReportpath = ((Page) BaseActivity.mInfo.get("Page")).toolreport
                    + "?identityid="
                    + BaseActivity.identity_id
                    + "&item=0&type="
                    + s
                    + "&keyword="
                    + key
                    + BaseActivity.TOOL_REPORT;
            miniBrowser.report("搜索上报:", searchReportpath);
            miniBrowser.web.enterMiniWeb(url + key, null, true);
        }
        // Runs for both labels, so a cancel only closes the panel and clears the text.
        search_input_view.setVisibility(View.GONE);
        miniBrowser.isMenu = true;
        miniBrowser.mainview.setVisibility(View.VISIBLE);
        search_input.setText("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only taps from the hot-word list are handled.
        if (parent == search_res) {
            String url = (String) miniBrowser.searchLayout.search_input.getTag();
            String key = ((Link) search_res.getItemAtPosition(position)).name;
            try {
                key = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The second argument is the hot word's name, read from the row tag that SearchAdapter
            // set.
            miniBrowser.web.enterMiniWeb(url + key, (String) view.getTag(R.id.tag_id), true);

            miniBrowser.report("搜索热词上报",
                    (String) view.getTag(R.id.tag_second)
                            + BaseActivity.TOOL_REPORT + "&keyword=" + key);
            // Shrinks the panel from full size to zero on both axes about its centre over 400 ms,
            // since pivot type 1 is relative to the view itself.
            ScaleAnimation hideAction = new ScaleAnimation(1, 0, 1, 0, 1, 0.5f, 1, 0.5f);
            hideAction.setDuration(400);
            miniBrowser.searchLayout.search_input_view.startAnimation(hideAction);
            miniBrowser.searchLayout.search_input_view.setVisibility(View.GONE);
            miniBrowser.isMenu = true;
        }
    }

    /**
     * Reapplies the current skin's backgrounds to the box, the button and the top bar.
     */
    public void updateUI() {
        Skin skin = SkinManager.getSkin();
        search_input.setBackgroundResource(skin.page_input_bg);
        open_search_btn.setBackgroundDrawable(skin.getPage_url_btn());
        search_top.setBackgroundResource(skin.tabpage_bg);

    }

    public void updateDate() {
        // The new adapter replaces the field even when it is empty, so onClick then reports type
        // "-1". It is attached to the list only when it is non-empty, so the old rows stay visible
        // otherwise.
        searchAdapter = new SearchAdapter((ArrayList<Link>) BaseActivity.mInfo.get("5"), miniBrowser);
        if(searchAdapter.getCount() > 0){
            search_res.setAdapter(searchAdapter);
        }
    }
}
