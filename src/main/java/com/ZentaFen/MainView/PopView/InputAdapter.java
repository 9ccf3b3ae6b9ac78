/*
 * Supplies the suggestion rows under the address box and picks them by a mode number passed to
 * setDATA_TYPE. The constructor builds the suffix rows from coms and the prefix rows from waps
 * once. The recommended rows are rebuilt on every mode change, from the Link list stored under key
 * "6" in BaseActivity.mInfo followed by bookmarks read from the serialized bookmark.list file. The
 * chosen rows are copied into now_list, which getCount, getItem and getView read. The mode lives
 * in a static field, so all instances share the last value set.
 */
package com.ZentaFen.MainView.PopView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.R;
import com.MireZo.Model.BookMark;
import com.MireZo.Model.Link;
import com.MireZo.Util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputAdapter extends BaseAdapter {

    public static final int INPUT_NULL = 0;
    public static final int INPUT_FILTER = 1;
    public static final int INPUT_COM = 2;
    public static final int INPUT_NET_OR_CN = 3;
    /**
     * Written by every setDATA_TYPE call and shared by all instances; nothing in this class reads
     * it.
     */
    public static int DATA_TYPE = 0;


    private static String[] coms = {".com", ".cn", ".com.cn", ".net", ".edu.cn"};
    private static String[] waps = {"wap.", "www."};
    private static String[] cns = {".cn"};

    private List<Link> now_list = new ArrayList<>();

    private List<Link> recommend_list;
    private List<Link> com_list;
    private List<Link> wap_list;
    private MiniBrowser mContext;

    public InputAdapter(MiniBrowser context, int dataType) {
        mContext = context;
        recommend_list = getRecomList();
        com_list = getCommList(coms);
        wap_list = getCommList(waps);
        setDATA_TYPE(dataType, null);
    }

    /**
     * Recommendations are reloaded first so bookmarks saved since the last call appear. Mode 0
     * shows the prefixes, then the recommendations. Mode 1 shows the recommendations matching key,
     * then the five suffixes. Mode 2 shows only ".cn", and mode 3 shows nothing. Any other value
     * leaves now_list as it was but still notifies the list.
     */
    public void setDATA_TYPE(int dataType, String key) {
        DATA_TYPE = dataType;
        recommend_list = getRecomList();
        switch (dataType) {
            case 0:
                now_list.clear();
                now_list.addAll(wap_list);
                now_list.addAll(recommend_list);
                break;
            case 1:
                now_list.clear();
                now_list.addAll(filter(key, recommend_list));
                now_list.addAll(com_list);
                break;
            case 2:
                now_list.clear();
                now_list.addAll(getCommList(cns));
                break;
            case 3:
                now_list.clear();
                break;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Copies the values in key-set iteration order into an array sized to the map, so an empty map
     * gives an empty array.
     */
    public static String[] getValues(Map<String, String> map) {
        String[] objs = new String[map.size()];
        int index = 0;
        for (Object object : map.keySet()) {
            objs[index] = map.get(object);
            index++;
        }
        return objs;
    }

    /**
     * Each string becomes both the name and the url of a Link with id "-1", so the row displays
     * the fragment itself.
     */
    private static List<Link> getCommList(String[] res) {
        List<Link> return_list = new ArrayList<>();
        for (int i = 0; i < res.length; i++) {
            Link su = new Link();
            su.id = "-1";
            su.name = res[i];
            su.url = res[i];
            return_list.add(su);
        }
        return return_list;
    }

    /**
     * Also reassigns the recommend_list field. Server links come first and bookmarks after; a
     * missing entry or a null file read adds nothing.
     */
    private List<Link> getRecomList() {
        recommend_list = new ArrayList<>();
        if (BaseActivity.mInfo.get("6") != null) {
            ArrayList<Link> searchUrls = (ArrayList<Link>) BaseActivity.mInfo.get("6");
            recommend_list.addAll(searchUrls);
        }
        ArrayList<BookMark> book_list = (ArrayList<BookMark>) FileUtils.readSerial2Local(mContext, "bookmark.list");
        if (book_list != null) {
            for (BookMark bookMark : book_list) {
                Link su = new Link();
                su.id = "-1";
                su.name = bookMark.name;
                su.url = bookMark.url;

                recommend_list.add(su);
            }
        }
        return recommend_list;
    }

    private static List<Link> filter(String key, List<Link> res) {
        List<Link> list = new ArrayList<>();
        if (key == null || "".equals(key)) {
            return list;
        }
        String r_key = key.toUpperCase();
        if (!key.startsWith("http://")) {
            key = ("http://" + key).toUpperCase();
        } else {
            key = r_key;
            r_key = r_key.substring("HTTP://".length());
        }
        System.out.println("key === " + key);
        for (Link map : res) {
            String str = map.url.toUpperCase();
            String t_key = str.substring(0, str.indexOf(".") + 1) + r_key;
            if (str.startsWith(key) || str.startsWith(t_key)) {
                list.add(map);
            }
        }
        return list;
    }


    /**
     * Reuses convertView when one is given and takes its Item from the tag, so findViewById runs
     * only when a row is first inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Link data = now_list.get(position);
        Item item;
        if (convertView == null) {
            item = new Item();
            convertView = inflater.inflate(R.layout.auto_item, null);
            item.title = (TextView) convertView.findViewById(R.id.auto_name);
            item.url = (TextView) convertView.findViewById(R.id.auto_url);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        item.title.setText(data.name);
        item.url.setText(data.url);

        return convertView;
    }

    class Item {
        ImageView image;
        TextView title;
        TextView url;
    }

    @Override
    public int getCount() {
        return now_list.size();
    }

    @Override
    public Object getItem(int position) {
        return now_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
