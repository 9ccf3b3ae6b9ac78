/*
 * An expandable list adapter shows the download records in two groups: group 0 holds the
 * unfinished ones and group 1 the finished ones, as sorted by `isFinish`. The constructor copies
 * the given list into `downloas`. `initData` rebuilds both group lists from it, and does so again
 * on every update passed to `setDownloadInfos`, followed by a view refresh. Each child row shows
 * progress plus one button that opens, pauses or resumes through `DownloadControlListener`. A long
 * press opens a popup menu whose item positions map to listener calls or to static
 * `DownLoadActivity` actions. Text colours and drawables are read from `SkinManager` each time a
 * view is built.
 */
package com.ZentaFen.DownLoadActivity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.MireZo.Util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载页的适配器
 * 用于显示下载信息列表
 * 和下载进度
 * 下载控制按钮事件
 */
public class DownloadAdapter extends BaseExpandableListAdapter implements View.OnLongClickListener {

    private LayoutInflater inflater;
    /**
     * The array index is the group position, so index 0 is shown as the ongoing group and index 1
     * as the finished group.
     */
    public static String[] groups = {"正在下载", "已下载"};
    /**
     * The master list; `downloading` and `downloadover` are derived from it and never edited on
     * their own.
     */
    private List<DownLoadInfo> downloas = new ArrayList<DownLoadInfo>();
    private List<DownLoadInfo> downloading = new ArrayList<DownLoadInfo>();
    private List<DownLoadInfo> downloadover = new ArrayList<DownLoadInfo>();
    /**
     * Null until `setDownloadControlListener` is called. Button touches check for null first, but
     * the popup item handler calls it directly.
     */
    DownloadControlListener controlListener;
    private PopupWindow pop_download = null;
    private ListView pop_download_list = null;
    private Context mContext;

    public DownloadAdapter(Context context, List<DownLoadInfo> list) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        downloas.addAll(list);
        initData(downloas);
        pop_download_list = (ListView) LayoutInflater.from(mContext).inflate(R.layout.pop_listview, null).findViewById(R.id.pop_list_view);
        // The popup is built once and reused for every long press. It is 200 px wide and
        // focusable, and its empty background drawable lets it close on a touch outside it.
        pop_download = new PopupWindow(pop_download_list, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop_download.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 更新下载的内容（进度）
     * @param info
     */
    public void setDownloadInfos(DownLoadInfo info) {
        if (info.isDelete) {
            downloas.remove(info);
        } else {
            if (downloas.indexOf(info) != -1) {
                downloas.set(downloas.indexOf(info), info);
            }
        }
        initData(new ArrayList<DownLoadInfo>(downloas));
        notifyDataSetChanged();
    }

    /**
     * Clears and re-sorts both groups; the order within each group follows the list passed in.
     */
    void initData(List<DownLoadInfo> list) {
        downloading.clear();
        downloadover.clear();
        for (DownLoadInfo info : list) {
            if (isFinish(info)) {
                downloadover.add(info);
            } else {
                downloading.add(info);
            }
        }
    }

    /**
     * For example, 0 of 0 is false, 50 of 100 is false, 100 of 100 is true, and 120 of 100 is also
     * true.
     */
    public static boolean isFinish(DownLoadInfo info) {
        return info.getCurSize() >= info.getSize() && info.getCurSize() != 0 && info.getSize() != 0;
    }

    //加入对下载链接进行控制的接口
    public void setDownloadControlListener(DownloadControlListener dcl) {
        controlListener = dcl;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any group position other than 0 or 1 yields null.
        DownLoadInfo info = null;
        switch (groupPosition) {
            case 0:
                info = downloading.get(childPosition);
                break;
            case 1:
                info = downloadover.get(childPosition);
                break;
        }
        return info;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the position inside the group, which is why `hasStableIds` returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and `convertView` is ignored, so no state from an
        // earlier record can carry over.
        View view = inflater.inflate(R.layout.down_child_item, null);
        DownloadItem item = new DownloadItem();
        item.down_image = (ImageView) view.findViewById(R.id.down_image);
        item.down_name = (TextView) view.findViewById(R.id.down_name);
        item.down_pause = (Button) view.findViewById(R.id.down_pause);
        item.down_precent = (TextView) view.findViewById(R.id.down_precent);
        item.down_pd = (ProgressBar) view.findViewById(R.id.down_pd);
        item.down_size = (TextView) view.findViewById(R.id.down_size);

        item.down_name.setTextColor(SkinManager.getSkin().text_color);
        item.down_precent.setTextColor(SkinManager.getSkin().text_color);
        item.down_size.setTextColor(SkinManager.getSkin().text_color);
        item.down_pause.setBackgroundDrawable(SkinManager.getSkin().getBtn());

        final DownLoadInfo info = (DownLoadInfo) getChild(groupPosition, childPosition);
        // These tags carry the group position and record to `onLongClick`, and the record to the
        // button's touch handler.
        view.setTag(R.id.tag_id, groupPosition);
        view.setTag(R.id.tag_second, info);
        item.down_pause.setTag(info);

        item.down_name.setText(info.getName());
        item.down_precent.setText(info.getPrecent());
        // Progress runs from 0 to the record's total size, in the same units as `curSize`.
        item.down_pd.setMax(info.getSize());
        item.down_pd.setProgress(info.getCurSize());
        item.down_size.setText(info.getDown_size());

        // A finished record shows "open". An unfinished one shows "pause" while its flag is true
        // and "continue" otherwise.
        if (isFinish(info)) {
            item.down_pause.setText("打开");
        } else {
            if (info.isFlag()) {
                item.down_pause.setText("暂停");
            } else {
                item.down_pause.setText("继续");
            }
        }
        view.setOnLongClickListener(this);
        //线程控制
        item.down_pause.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on `ACTION_UP` and returns false, so normal touch handling such as the
                // pressed state still runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (controlListener != null) {
                        DownLoadInfo info = (DownLoadInfo) v.getTag();
                        if (isFinish(info)) {
                            Log.i("download", "download success!");
                            FileUtils.openApp(mContext, info.getAppPath());
                        } else {
                            if (info.isFlag()) {
                                Log.i("download", "pause");
                                controlListener.pause(info);
                            } else {
                                Log.i("download", "continue");
                                controlListener.going(info);
                            }
                        }
                    }
                }
                return false;
            }
        });

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        switch (groupPosition) {
            case 0:
                count = downloading.size();
                break;
            case 1:
                count = downloadover.size();
                break;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group headers reuse `convertView` and inflate a new view only when there is none.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.down_title_item, null);
        }
        String group = (String) getGroup(groupPosition);
        ImageView group_view = (ImageView) convertView.findViewById(R.id.down_left_image);
        ImageView iv_dao = (ImageView) convertView.findViewById(R.id.down_title_dao);
        TextView tv_name = (TextView) convertView.findViewById(R.id.down_title_name);
        TextView tv_size = (TextView) convertView.findViewById(R.id.down_title_size);

        tv_name.setTextColor(SkinManager.getSkin().text_color);
        tv_size.setTextColor(SkinManager.getSkin().text_color);

        if (isExpanded) {
            iv_dao.setBackgroundResource(SkinManager.getSkin().expand_title_zhankai);
        } else {
            iv_dao.setBackgroundResource(SkinManager.getSkin().expand_title_shouqi);
        }
        if (groupPosition == 1) {
            group_view.setBackgroundResource(SkinManager.getSkin().download_over);
        } else {
            group_view.setBackgroundResource(SkinManager.getSkin().downloading);
        }
        convertView.setBackgroundDrawable(SkinManager.getSkin().getExpand_title_bg());

        tv_name.setText(group);
        // The header shows how many records its group holds at the moment.
        tv_size.setText(getChildrenCount(groupPosition) + "");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //长按弹出操作菜单
    @Override
    public boolean onLongClick(View v) {
        // The tags set in `getChildView` decide the menu: the ongoing menu for group 0, the
        // finished menu otherwise. The menu type is stored on the list view so the item handler
        // can tell which menu was shown.
        int groupId = (Integer) v.getTag(R.id.tag_id);
        final DownLoadInfo click_info = (DownLoadInfo) v.getTag(R.id.tag_second);
        if (groupId == 0) {
            pop_download_list.setAdapter(new PopDownloadAdapter(mContext, PopDownloadAdapter.DOWNLOAD_ING));
            pop_download_list.setTag(PopDownloadAdapter.DOWNLOAD_ING);
        } else {
            pop_download_list.setAdapter(new PopDownloadAdapter(mContext, PopDownloadAdapter.DOWNLOAD_OVER));
            pop_download_list.setTag(PopDownloadAdapter.DOWNLOAD_OVER);
        }
        // Anchors the popup below the pressed row, shifted right by half the row's width and down
        // by 5 px.
        pop_download.showAsDropDown(v, v.getWidth() / 2, 5);
        //监听事件
        pop_download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int tType = (Integer) pop_download_list.getTag();
                // These positions must match the item order in `PopDownloadAdapter`. The ongoing
                // menu maps 0 to re-download, 1 to view and 2 to remove; the finished menu maps 0
                // to re-download, 1 to open folder, 2 to view, 3 to remove and 4 to feedback.
                if (tType == PopDownloadAdapter.DOWNLOAD_ING) {
                    switch (position) {
                        case 0:
                            controlListener.reDownload(click_info);
                            break;
                        case 1:
                            //查看
                            controlListener.showDownloadInfo(click_info);
                            break;

                        case 2:
                            controlListener.removeDownload(click_info);
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            controlListener.reDownload(click_info);
                            break;
                        case 1:
                            DownLoadActivity.openDir();
                            break;
                        case 2:
                            //查看
                            controlListener.showDownloadInfo(click_info);
                            break;
                        case 3:
                            controlListener.removeDownload(click_info);
                            break;
                        case 4:
                            DownLoadActivity.feekBack();
                            break;
                    }
                }
                // The popup closes after any tap, including one on a position that has no mapping.
                pop_download.dismiss();
            }
        });
        return true;
    }

    /**
     * Built fresh for each row and not stored as a tag; it only groups the lookups made in
     * `getChildView`.
     */
    class DownloadItem {
        TextView down_precent;
        TextView down_size;
        TextView down_name;
        ImageView down_image;
        Button down_pause;
        ProgressBar down_pd;
    }

    //线程控制接口
    public interface DownloadControlListener {
        void pause(DownLoadInfo info);

        void going(DownLoadInfo info);

        void removeDownload(DownLoadInfo info);

        void reDownload(DownLoadInfo info);    //重新下载

        void showDownloadInfo(DownLoadInfo downloadInfo);    //查看
    }
}
