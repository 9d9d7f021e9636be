/*
 * Shows an editable list of material lines for an apply form, each with a material picker, a count
 * field and a delete button. The list is the caller's own and is not copied, so count edits write
 * straight into its beans and the caller sees them. Picker and delete taps only report the row's
 * position to the ItemClickListener, which is left to change the list and redraw. A text watcher
 * is attached to a count field only while it has focus, and it writes the typed number back into
 * that row's bean.
 */
package com.bravovio.yihe.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.request.MaterialListBean;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class ApplyMaterialListAdapter extends BaseAdapter {
    private List<MaterialListBean> materialListBeans;

    public ApplyMaterialListAdapter(List<MaterialListBean> materialListBeans) {
        this.materialListBeans = materialListBeans;
    }

    /**
     * This may be set after construction; until then, taps on a row do nothing.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onSelectMaterial(int position);

        void onDeleteClick(int position);
    }

    @Override
    public int getCount() {
        return materialListBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return materialListBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material_apply, viewGroup, false);
            holder.materialNum = (EditText) view.findViewById(R.id.material_num);
            holder.itemMaterialSelect = (LinearLayout) view.findViewById(R.id.item_material_select);
            holder.materialName = (TextView) view.findViewById(R.id.material_name);
            holder.delete = (TextView) view.findViewById(R.id.delete);
            holder.itemNumber = (TextView) view.findViewById(R.id.item_number);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final MaterialListBean materialListBean = materialListBeans.get(i);
        // The first row never shows a delete button, so the list cannot be emptied from here. With
        // three rows, for example, only rows 2 and 3 show it.
        holder.delete.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        // Rows are numbered from 1, so position 0 shows the material label followed by 1.
        holder.itemNumber.setText(UIUtils.getString(R.string.material) + (i + 1));
        holder.materialName.setText(TextUtils.isEmpty(materialListBean.getMaterialName()) ? "" : materialListBean.getMaterialName());
        // A null count shows an empty field. The watcher is attached only while the field has
        // focus, so rebinding an unfocused recycled field does not write back into a bean.
        holder.materialNum.setText(materialListBean.getApplyCount() != null ? materialListBean.getApplyCount() + "" : "");

        // All three listeners are replaced on every bind. That way a recycled view reports its
        // current position and bean, not those of the row it showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(i);
                }
            }
        });
        holder.itemMaterialSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onSelectMaterial(i);
                }
            }
        });

        holder.materialNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Empty text stores null, and any other text is parsed as an int: "12"
                            // stores 12.
                            materialListBean.setApplyCount(TextUtils.isEmpty(charSequence.toString()) ? null : Integer.valueOf(charSequence.toString()));
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    };
                    // The watcher is kept in the field's own tag, while the row view's tag holds
                    // the Holder. Keeping it there lets losing focus remove exactly this watcher.
                    view.setTag(watcher);
                    ((EditText) view).addTextChangedListener(watcher);
                } else {
                    if (view.getTag() != null) {
                        ((EditText) view).removeTextChangedListener((TextWatcher) view.getTag());
                    }
                }
            }
        });
        return view;
    }

    class Holder {
        EditText materialNum;
        LinearLayout itemMaterialSelect;
        TextView materialName;
        TextView delete;
        TextView itemNumber;
    }
}
