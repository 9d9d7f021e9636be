/*
 * Shows a numbered list of materials with their applied counts. In TYPE_SURPLUS mode each row also
 * shows the stock count, with title and value highlighted when more is applied for than is in
 * stock. The adapter keeps its own list: the constructor copies elements into it, and
 * updateMaterials replaces its contents. Mode changes through setType trigger a redraw.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.Material;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends BaseAdapter {
    /**
     * Display modes: TYPE_DEFAULT hides the stock column, TYPE_SURPLUS shows it.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SURPLUS = 1;

    /**
     * Owned list; getMaterials returns this same instance, so a caller's changes to it show up
     * after the next refresh.
     */
    private List<Material> materials = new ArrayList<>();
    private int type;

    public MaterialListAdapter(List<Material> materials, int type) {
        if (materials != null) {
            this.materials.addAll(materials);
        }
        this.type = type;
    }

    public List<Material> getMaterials() {
        return materials;
    }

    /**
     * A null list leaves the current contents untouched. setType still runs, so the list refreshes
     * either way.
     */
    public void updateMaterials(List<Material> materials, int type) {
        if (materials != null) {
            this.materials.clear();
            this.materials.addAll(materials);
        }
        setType(type);
    }

    /**
     * Replaces the data but keeps the current display mode.
     */
    public void updateMaterials(List<Material> materials) {
        updateMaterials(materials, type);
    }

    public int getType() {
        return type;
    }

    /**
     * Every call refreshes the list, even when the type is unchanged.
     */
    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation and lookups happen only for a new row; recycled rows reuse the tagged Holder.
        if (convertView == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material, parent, false);
            holder = new Holder();
            holder.textSurplus = view.findViewById(R.id.text_surplus);
            holder.titleSurplus = view.findViewById(R.id.title_surplus);
            holder.line3 = view.findViewById(R.id.line3);

            holder.textApplicationNum = view.findViewById(R.id.text_application_num);
            holder.textName = view.findViewById(R.id.text_name);
            holder.itemNumber = view.findViewById(R.id.item_number);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Material material = materials.get(position);
        // In default mode the stock divider, title and value are hidden. Type values other than
        // the two constants leave these views as the layout or recycled row had them.
        if (this.type == TYPE_DEFAULT) {
            holder.line3.setVisibility(View.GONE);
            holder.titleSurplus.setVisibility(View.GONE);
            holder.textSurplus.setVisibility(View.GONE);
        } else if (this.type == TYPE_SURPLUS) {
            holder.line3.setVisibility(View.VISIBLE);
            holder.titleSurplus.setVisibility(View.VISIBLE);
            holder.textSurplus.setVisibility(View.VISIBLE);
            holder.textSurplus.setText(material.getStockCount() + "");
            // Default colours apply unless applied exceeds stock. For example, applied 5 with
            // stock 3 turns both title and value to the highlight colour, while equal counts keep
            // the defaults.
            int titleColor = 0xff111e2d;
            int textColor = 0xff505964;
            if (material.getApplyCount() > material.getStockCount()) {
                titleColor = 0xfff37563;
                textColor = 0xfff37563;
            }
            holder.titleSurplus.setTextColor(titleColor);
            holder.textSurplus.setTextColor(textColor);
        }
        // Rows are labelled from 1 after the material prefix, so position 0 reads as material 1.
        holder.itemNumber.setText(UIUtils.getString(R.string.material) + (position + 1));
        holder.textName.setText(material.getMaterialName());
        holder.textApplicationNum.setText(material.getApplyCount() + "");
        return convertView;
    }

    class Holder {
        TextView itemNumber;
        TextView textName;
        TextView textApplicationNum;

        View line3;
        TextView titleSurplus;
        TextView textSurplus;
    }
}
