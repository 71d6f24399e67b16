/*
 * Lists the anchor's rooms as plain title rows and highlights one of them. The host writes the
 * selected index directly and asks for a redraw. getView compares each position with that index,
 * so at most one row looks selected.
 */
package com.uh.zhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uh.zhibo.R;
import com.uh.zhibo.bean.LiveBean;

import java.util.List;

/**
 * The anchor's rooms in the videos dialog, one title a row; the selected row is highlighted.
 */
public class VodTitleAdapter extends BaseAdapter {
    private Context context;
    private List<LiveBean> liveBeanList;
    /**
     * The selected row, -1 for none. The host sets it and calls notifyDataSetChanged.
     */
    public int selected = -1;

    public VodTitleAdapter(Context context, List<LiveBean> liveBeanList) {
        this.context = context;
        this.liveBeanList = liveBeanList;
    }

    @Override
    public int getCount() {
        return liveBeanList == null ? 0 : liveBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return liveBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused without a holder, so the title view is looked up again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vod_title, parent, false);
        }
        TextView title = convertView.findViewById(R.id.vod_title_tv);
        title.setText(liveBeanList.get(position).getTitle());
        // Each row sets both states, so a recycled row does not keep another row's highlight.
        boolean isSelected = position == selected;
        // These are ARGB values: the selected row gets an opaque background and opaque text, and
        // every other row gets a fully transparent background (alpha 0) with its own text color.
        title.setBackgroundColor(isSelected ? 0xFFE91E63 : 0x00000000);
        title.setTextColor(isSelected ? 0xFFFFFFFF : 0xFFBBBBBB);
        return convertView;
    }
}
