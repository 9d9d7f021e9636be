/*
 * Lists SpecialBean entries as one text row each, reusing recycled row views through a ViewHolder
 * kept in the view's tag. Regular entries show "editType - special" with an optional price.
 * Entries of type 1000000 instead show a letter derived from their price, placed between the edit
 * type and the special text.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.SpecialBean;
import com.bravovio.yihe.general.GlobalVariable;

import java.util.List;

public class SpecialInfoAdapter extends ArrayAdapter<SpecialBean> {
    private String TAG = SpecialInfoAdapter.class.getName();
    LayoutInflater inflater;

    public SpecialInfoAdapter(Context context, List<SpecialBean> specialslist) {
        super(context, 0, specialslist);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public SpecialBean getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its two TextViews are cached in the tag; a recycled row gets
        // its holder back from the tag.
        ViewHolder holder = null;
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_foodspecial, null);
                holder.txt_Special = (TextView) convertView
                        .findViewById(R.id.txt_Special);
                holder.txt_Price = (TextView) convertView
                        .findViewById(R.id.txt_Price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SpecialBean mSpecialBean = getItem(position);
            // Cleared first because a recycled row may still show the previous entry's price.
            holder.txt_Price.setText("");
            if (mSpecialBean.getType() != 1000000) {
                holder.txt_Special.setText(mSpecialBean.getEditType() + " - "
                        + mSpecialBean.getSpecial());
                // 价格非零时显示价格
                if (mSpecialBean.getPrice() != 0
                        || mSpecialBean.getPrice() != 0) {
                    // The price is shown, prefixed with GlobalVariable.currencyUom, only when it
                    // is non-zero.
                    holder.txt_Price.setText(GlobalVariable.currencyUom
                            + mSpecialBean.getPrice());
                }
            } else {
                // The price is turned into a character offset from 97, the code of 'a': a price of
                // 0 gives "(a)" and a price of 2 gives "(c)".
                int tmp = 97 + (int) mSpecialBean.getPrice();
                char index = (char) tmp;
                holder.txt_Special.setText(mSpecialBean.getEditType() + "("
                        + index + ")" + mSpecialBean.getSpecial());

            }

        } catch (Exception e) {
            // Any failure during binding is logged, and the row view is returned as far as it was
            // filled.
            Log.e(TAG, "getView()=" + e.toString() + "---");
        }
        return convertView;

    }

    public final class ViewHolder {
        public TextView txt_Special;  // 规格
        public TextView txt_Price;  // 价格
    }

}
