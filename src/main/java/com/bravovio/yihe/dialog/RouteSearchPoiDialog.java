/*
 * Lists POI search results from the AMap services library and returns the one the user taps.
 * onCreate inflates the layout, shows the stored title and binds the inner PoiAdapter, which reads
 * poiItems directly. A row tap dismisses the dialog and then passes the dialog and the POI at that
 * position to the listener. setTitle stores the text, so it can be called before show, and also
 * writes it to the view when the view already exists.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.bravovio.yihe.R;

import java.util.List;

/**
 * POI搜索结果选择框
 * Lists the POIs found for a destination search, one row per POI with its name and address.
 * Tapping a row closes the dialog and hands that POI to the listener.
 */
public class RouteSearchPoiDialog extends Dialog {
    private TextView tvTitle;
    private ListView lvPoi;
    private List<PoiItem> poiItems;
    /**
     * Null until setTitle is called, in which case the title view shows no text.
     */
    private CharSequence title;
    private OnListItemClick mOnListItemClick;

    public RouteSearchPoiDialog(Context context, List<PoiItem> poiItems) {
        super(context, R.style.MyDialog);
        // The caller's list is kept by reference; the adapter and the click handler both read it.
        this.poiItems = poiItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_route_search_poi);
        tvTitle = findViewById(R.id.tv_title);
        lvPoi = findViewById(R.id.lv_poi);
        tvTitle.setText(title);
        lvPoi.setAdapter(new PoiAdapter());
        lvPoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mOnListItemClick != null) {
                    // position indexes poiItems directly, since the adapter maps rows one-to-one
                    // onto the list.
                    mOnListItemClick.onListItemClick(RouteSearchPoiDialog.this, poiItems.get(position));
                }
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * 标题显示在布局中（对话框样式没有系统标题栏）
     */
    @Override
    public void setTitle(int titleId) {
        // getText rather than getString, so styled resource text keeps its spans.
        this.title = getContext().getText(titleId);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setOnListClickListener(OnListItemClick listener) {
        this.mOnListItemClick = listener;
    }

    class PoiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new simple_list_item_2 is inflated only when no old row is
            // passed in, and both texts are overwritten each time.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            // text1 shows the POI title and text2 its snippet.
            PoiItem item = poiItems.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSnippet());
            return convertView;
        }
    }

    public interface OnListItemClick {
        void onListItemClick(RouteSearchPoiDialog dialog, PoiItem item);
    }
}
