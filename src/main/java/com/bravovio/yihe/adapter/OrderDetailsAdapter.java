/*
 * Feeds an ExpandableListView with an order's products. Each group row is a ProductsBean showing
 * its name, count, total price and chosen properties. The child rows are products flattened out of
 * that product's history group set, or out of its group set when the history set is empty.
 * getChildrenCount rebuilds the shared ChildGroup list for one group, and getChildView calls it
 * first so that bindChildView reads the children of the group being drawn. Property rows go into a
 * nested ListView through a SpecialInfoAdapter built over the specialBeans field, which
 * BuildProperty and bindChildView refill. Each group expands itself whenever its view is
 * requested.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ListPropertysBean;
import com.bravovio.yihe.bean.ProGroupBean;
import com.bravovio.yihe.bean.ProGroupMainsBean;
import com.bravovio.yihe.bean.ProGroupMainsGroupsBean;
import com.bravovio.yihe.bean.ProGroupMainsGroupsProBean;
import com.bravovio.yihe.bean.ProductsBean;
import com.bravovio.yihe.bean.SpecialBean;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.util.MathUtils;
import com.bravovio.yihe.util.PublicMethods;
import com.bravovio.yihe.util.WindowManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends BaseExpandableListAdapter {
    private String TAG = OrderDetailsAdapter.class.getName();
    /**
     * Held by reference as passed to the constructor, not copied, so the caller's list and this
     * adapter see the same contents.
     */
    private List<ProductsBean> group;//一级列表内容
    /**
     * Replaced with a new list on every getChildrenCount call, so it holds the flattened children
     * of whichever group was counted last; bindChildView indexes into it by child position.
     */
    private List<ProGroupMainsGroupsProBean> ChildGroup;//子列表内容
    LayoutInflater inflater;
    /**
     * The outer list that owns this adapter; getGroupView uses it to expand each group and
     * BuildProperty sets its visibility and divider height.
     */
    ExpandableListView listView;
    private int clayout = R.layout.item_orderdetails_product_child;
    private int glayout = R.layout.item_orderdetails_product_parent;
    private Context mContext;
    /**
     * Prefixes for the count and price text; the constructor overwrites the default priceSymbol
     * with GlobalVariable.currencyUom.
     */
    private String copiesSymbol = "X ";
    private String priceSymbol = "￥ ";
    /**
     * Static, so one field is shared by every instance of this class rather than held per adapter.
     */
    public static SpecialInfoAdapter mAdapter;
    /**
     * Scratch list reused by both binders; it is cleared and refilled on each use, so its contents
     * only describe the row being bound.
     */
    private List<ListPropertysBean> mListPropertysBeans = new ArrayList<>();

    /**
     * Scratch copy of one product's group set, refilled by getChild and getChildrenCount; a later
     * call overwrites what an earlier one put here.
     */
    private List<ProGroupBean> mProGroupBeans = new ArrayList<>();

    public OrderDetailsAdapter(Context context, List<ProductsBean> InGroup, ExpandableListView listView) {
        this.group = InGroup;
        //Activity转化为LayoutInflater
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.priceSymbol = GlobalVariable.currencyUom;
        this.mContext = context;
    }

    /**
     * 所有child中对应的组和子项的id是否具有唯一性
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 获取对应的child
     *
     * @param groupPosition 一级列表的位置
     * @param childPosition 二级列表的位置
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole group set of the group (history set first when non-empty), whatever
        // childPosition is; the result is the shared mProGroupBeans field itself.
        mProGroupBeans.clear();
        if (group.get(groupPosition).getHistoryGroupSet() != null && group.get(groupPosition).getHistoryGroupSet().size() > 0) {
            mProGroupBeans.addAll(group.get(groupPosition).getHistoryGroupSet());
        } else if (group.get(groupPosition).getGroupSet() != null) {
            mProGroupBeans.addAll(group.get(groupPosition).getGroupSet());
        }
        return mProGroupBeans;
    }

    /**
     * 获取对应的child的Id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 设置二级列表每项的排列和布局
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = newChildView(viewGroup);
        }
        // This call also rebuilds ChildGroup for groupPosition before bindChildView reads it;
        // binding is skipped when the group has no children or counting threw.
        if (getChildrenCount(groupPosition) != 0) {
            bindChildView(view, ChildGroup, childPosition);
        }
        return view;
    }

    /**
     * 该层对应子项是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //创建二级列表的对象
    private View newChildView(ViewGroup viewGroup) {
        return inflater.inflate(clayout, viewGroup, false);
    }

    //将二级列表的内容绑定到对象上，并显示
    private void bindChildView(View v, List<ProGroupMainsGroupsProBean> child, int cpos) {
        TextView txtName = (TextView) v.findViewById(R.id.txt_Name);
        TextView txtCopies = (TextView) v.findViewById(R.id.txt_Copies);
        TextView txtPrice = (TextView) v.findViewById(R.id.txt_Price);
        ListView mViewById = (ListView) v.findViewById(R.id.list);
        // Each bind creates a new adapter over a new specialBeans list and stores it in the
        // static mAdapter. The last bound child row owns it.
        specialBeans = new ArrayList<>();
        mAdapter = new SpecialInfoAdapter(mContext, specialBeans);
        mViewById.setAdapter(mAdapter);

        // cpos indexes the flattened ChildGroup built by the getChildrenCount call just made in
        // getChildView.
        ProGroupMainsGroupsProBean mProductsBean = ChildGroup.get(cpos);

        // Rows with pid 1000 are drawn as headers: larger text and no property list. Count and
        // price are cleared.
        if (txtName.getTag() == null) {
            // The view's first text size, in pixels, is saved once in the tag so that a recycled
            // view resized for a header row can be put back later.
            txtName.setTag(txtName.getTextSize());
        }
        if (mProductsBean.getPid() == 1000) {
            txtName.setText(PublicMethods.AlterTitle(mContext, mProductsBean.getEditType()) + mProductsBean.getName());//显示父项的名字(Show name of father item)
            mViewById.setVisibility(View.GONE);
            // Uses the default scaled-pixel unit, while the non-header branch restores the pixel
            // value saved in the tag.
            txtName.setTextSize(15);
            txtCopies.setText("");
            txtPrice.setText("");
        } else {
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) txtName.getTag());
            txtName.setText(PublicMethods.AlterTitle(mContext, mProductsBean.getEditType()) + "- " + mProductsBean.getName());//显示父项的名字(Show name of father item)
            // A count of 3 shows as "X 3".
            txtCopies.setText(copiesSymbol + mProductsBean.getNum());
            // Shows the line total: price 12.5 with num 2 gives currencyUom followed by
            // formatPrice(25.0); a zero or negative price leaves the field empty.
            if (!(mProductsBean.getPrice() <= 0))
                txtPrice.setText(GlobalVariable.currencyUom + MathUtils.formatPrice(Float.valueOf(mProductsBean.getPrice()) * mProductsBean.getNum()));
            else
                txtPrice.setText("");
            if (mProductsBean.getListPropertys() != null && mProductsBean.getListPropertys().size() > 0) {
                mViewById.setVisibility(View.VISIBLE);
                mViewById.setDividerHeight(0);
                mListPropertysBeans.clear();
                mListPropertysBeans.addAll(mProductsBean.getListPropertys());
                // specialBeans is cleared before this row's properties are added.
                specialBeans.clear();
                mAdapter.notifyDataSetChanged();
                // Flattens three levels, so each item of each property of each property group
                // becomes one SpecialBean row in the nested list.
                for (int i = 0; i < mListPropertysBeans.size(); i++) {
                    for (int j = 0; j < mListPropertysBeans.get(i).getPropertys().size(); j++) {
                        String manZuo = "";
                        int typeProperty = mListPropertysBeans.get(i).getPropertys().get(j).getEditType();
                        for (int k = 0; k < mListPropertysBeans.get(i).getPropertys().get(j).getItems().size(); k++) {
                            // 属性自身没有编辑类型时取选项的编辑类型
                            if (typeProperty != 0) {
                                manZuo = PublicMethods.AlterTitle(mContext, typeProperty);
                            } else {
                                manZuo = PublicMethods.AlterTitle(mContext, mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(k).getEditType());
                            }
                            specialBean = new SpecialBean();
                            specialBean.setEditType(manZuo);
                            specialBean.setSpecial(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(k).getName());
                            // Each item price is scaled by the product count, for example an item
                            // at 2.0 with num 3 shows 6.0.
                            specialBean.setPrice(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(k).getPrice() * mProductsBean.getNum());
                            specialBeans.add(specialBean);
                        }
                    }
                }
                // The adapter holds specialBeans itself, so this notification is what redraws the
                // nested list with the rows just added.
                mAdapter.notifyDataSetChanged();
            } else {
                // A product without properties hides the nested list, and the notification keeps
                // it from drawing rows left over from an earlier bind.
                mViewById.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
        //根据List中的子视图项动态设置ListView的高度(Dynamically set the height of ListView according to the sub view item in list)
        WindowManagerUtil.setListViewHeightBasedOnChildren(mViewById);
    }

    /**
     * 获取一级列表的个数
     */
    @Override
    public int getGroupCount() {
        return group.size();
    }

    /**
     * 获取对应二级列表的个数
     *
     * @param i 一级列表的位置
     */
    @Override
    public int getChildrenCount(int i) {

        try {
            // A fresh list on each call, so a reference taken from an earlier call keeps that
            // group's children.
            ChildGroup = new ArrayList<ProGroupMainsGroupsProBean>();
            mProGroupBeans.clear();
            // History groups win over the current group set whenever the history set is non-empty.
            if (group.get(i).getHistoryGroupSet() != null && group.get(i).getHistoryGroupSet().size() > 0) {
                mProGroupBeans.addAll(group.get(i).getHistoryGroupSet());
            } else if (group.get(i).getGroupSet() != null && group.get(i).getGroupSet().size() > 0) {
                mProGroupBeans.addAll(group.get(i).getGroupSet());
            }

            if (group.get(i) != null && mProGroupBeans != null) {
                // For each group set entry, the products of all groups under each main are
                // appended first, then the products of the exArea groups, and that order becomes
                // the child positions.
                for (int k = 0; k < mProGroupBeans.size(); k++) {
                    List<ProGroupMainsBean> mMains = mProGroupBeans.get(k).getMains();
                    if (mMains != null) {
                        for (int j = 0; j < mMains.size(); j++) {
                            for (int z = 0; z < mMains.get(j).getGroups().size(); z++) {
                                ProGroupMainsGroupsBean proGroupMainsGroupsBean = mMains.get(j).getGroups().get(z);
                                ChildGroup.addAll(proGroupMainsGroupsBean.getProducts());
                            }
                        }
                    }
                    if (mProGroupBeans.get(k).getExArea() != null) {
                        List<ProGroupMainsGroupsBean> groups = mProGroupBeans.get(k).getExArea().getGroups();
                        for (int j = 0; j < groups.size(); j++) {
                            ProGroupMainsGroupsBean proGroupMainsGroupsBean = groups.get(j);
                            ChildGroup.addAll(proGroupMainsGroupsBean.getProducts());
                        }
                    }
                }
                return ChildGroup.size();
            } else
                return 0;
        } catch (Exception e) {
            // Any exception while walking the nested lists is logged, and the group reports zero
            // children, which also makes getChildView skip binding.
            e.toString();
            Log.e(TAG, "getChildrenCount()=" + e.toString() + "---");
        }
        return 0;
    }

    /**
     * 获取对应的一级列表项
     */
    @Override
    public Object getGroup(int i) {
        return group.get(i);
    }

    /**
     * 获取一级列表对应的id
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * 设置一级列表每项的布局，并默认展开
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        // Called on each group redraw, so a group collapsed by the user is reopened the next time
        // its view is requested.
        listView.expandGroup(groupPosition);//默认展开(Expand by default)
        if (view == null) {
            view = newGroupView(viewGroup);
        }
        bindGroupView(view, group.get(groupPosition));

        return view;
    }

    /**
     * 将一级列表的内容绑定到对象上，并显示(Binds the contents of a level one list to an object and displays it)
     */
    private void bindGroupView(View v, ProductsBean progrouo) {
        v.setVisibility(View.VISIBLE);
        TextView txtName = (TextView) v.findViewById(R.id.txt_Name);
        TextView txtCopies = (TextView) v.findViewById(R.id.txt_Copies);
        TextView txtPrice = (TextView) v.findViewById(R.id.txt_Price);
        ListView mViewById = (ListView) v.findViewById(R.id.list);
        // The row's property list gets its own adapter over a new specialBeans list. BuildProperty
        // then refills that same list.
        specialBeans = new ArrayList<>();
        mViewById.setAdapter(new SpecialInfoAdapter(mContext, specialBeans));
        mViewById.setVisibility(View.VISIBLE);
        txtName.setText(PublicMethods.AlterTitle(mContext, progrouo.getEditType()) + progrouo.getName());//显示父项的名字(Show name of father item)
        txtCopies.setText(copiesSymbol + progrouo.getNum());
        // Group price is priceSymbol plus formatPrice(price × num); unlike child rows, a zero
        // price still shows a formatted value.
        txtPrice.setText(priceSymbol + MathUtils.formatPrice(Float.valueOf(progrouo.getPrice()) * progrouo.getNum()));

        // Current properties take precedence, history properties are used only when there are no
        // current ones, and with neither the nested list is hidden.
        if (progrouo.getListPropertys() != null && progrouo.getListPropertys().size() > 0) {
            BuildProperty(progrouo, false);
        } else if (progrouo.getListHistoryPropertys() != null && progrouo.getListHistoryPropertys().size() > 0) {
            BuildProperty(progrouo, true);
        } else {
            mViewById.setVisibility(View.GONE);
        }

        //根据List中的子视图项动态设置ListView的高度(Dynamically set the height of ListView according to the sub view item in list)
        WindowManagerUtil.setListViewHeightBasedOnChildren(mViewById);
    }

    /**
     * Shared by both binders; specialBeans is replaced with a new list per bound row, so each
     * nested list's adapter keeps the list it was built over.
     */
    SpecialBean specialBean;
    List<SpecialBean> specialBeans = new ArrayList<>();
    int size = 0;

    /**
     * Fills specialBeans with one SpecialBean per property item of the product, reading history
     * properties when IsHistory is true. The caller sets the nested adapter over specialBeans
     * before this runs, so that adapter shows what is added here; no notification is made.
     */
    void BuildProperty(ProductsBean productsBean, boolean IsHistory) {
        listView.setVisibility(View.VISIBLE);
        listView.setDividerHeight(0);
        mListPropertysBeans.clear();
        if (IsHistory)
            mListPropertysBeans.addAll(productsBean.getListHistoryPropertys());
        else
            mListPropertysBeans.addAll(productsBean.getListPropertys());
        specialBeans.clear();
        for (int i = 0; i < mListPropertysBeans.size(); i++) {
            for (int j = 0; j < mListPropertysBeans.get(i).getPropertys().size(); j++) {
                for (int k = 0; k < mListPropertysBeans.get(i).getPropertys().get(j).getItems().size(); k++) {
                    specialBean = new SpecialBean();
                    // Unlike bindChildView, the edit-type title comes from the product for every
                    // row, not from the property or its item.
                    specialBean.setEditType(PublicMethods.AlterTitle(mContext, productsBean.getEditType()));
                    specialBean.setSpecial(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(k).getName());
                    specialBean.setPrice(mListPropertysBeans.get(i).getPropertys().get(j).getItems().get(k).getPrice() * productsBean.getNum());
                    specialBeans.add(specialBean);
                }
            }
        }
    }

    //创建一级列表的对象(Create a list of objects)
    private View newGroupView(ViewGroup viewGroup) {
        return inflater.inflate(glayout, viewGroup, false);
    }


}
