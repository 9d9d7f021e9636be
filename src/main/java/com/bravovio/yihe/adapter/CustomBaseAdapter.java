package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 适配器基类：保存数据列表、LayoutInflater 和行布局 redId，子类在 getView 中用
 * inflater.inflate(redId, ...) 生成每一行。
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;

    /**
     * 行布局
     */
    protected int redId;

    /**
     * The caller's list by reference, so changes made to it show after notifyDataSetChanged.
     */
    protected List<T> mDatas;

    public CustomBaseAdapter(Context context, List<T> list, int redId) {
        this.inflater = LayoutInflater.from(context);
        this.mDatas = list;
        this.redId = redId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
