/*
 * Turns a list of hot-word Links into rows that show each name. The name, url and report are
 * stored on the row view as tags for the click handler. The list passed in is kept by reference
 * and must not be null, since getCount reads its size.
 */
package com.ZentaFen.MainView.PopView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.R;
import com.MireZo.Model.Link;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private ArrayList<Link> searchHots;
    private MiniBrowser mContext;

    public SearchAdapter(ArrayList<Link> searchHots, MiniBrowser mContext) {
        this.mContext = mContext;
        this.searchHots = searchHots;
    }

    @Override
    public int getCount() {
        return searchHots.size();
    }

    @Override
    public Object getItem(int position) {
        return searchHots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // Inflates only when no view is recycled. The tags are rewritten on every bind, so a
        // reused row never keeps an old item's values.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            view = inflater.inflate(R.layout.search_input_item, null);
        }

        TextView sHot = (TextView) view.findViewById(R.id.search_item_name);

        Link hot = (Link) getItem(position);
        sHot.setText(hot.name);
        view.setTag(R.id.tag_id, hot.name);
        view.setTag(R.id.tag_first, hot.url);
        view.setTag(R.id.tag_second, hot.report);

        return view;
    }

}
