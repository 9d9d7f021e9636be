/*
 * Adapts StorePickerDialog to the picker library's BasePickerView interface, so callers can show,
 * dismiss, query and feed it like the library's other pickers. The context must be an Activity
 * because initViews casts it to build the dialog. Data and the selection listener pass straight
 * through to that dialog.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.content.Context;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bravovio.yihe.bean.StoreBean;

import java.util.List;

public class StoreOptionsPickerView extends BasePickerView {

    private final Context mContext;
    private StorePickerDialog mStorePickerDialog;

    public StoreOptionsPickerView(Context context){
        super(context);
        mContext=context;
        // Called here, after mContext is set, because the dialog is built from that context.
        initViews();
    }

    @Override
    protected void initViews() {
        mStorePickerDialog=new StorePickerDialog((Activity)mContext);
    }

    @Override
    public void show() {
        mStorePickerDialog.show();
    }

    public void setPicker(List<StoreBean> options){
        mStorePickerDialog.setData(options);
    }

    public void setSelectOptions(int option){

    }

    @Override
    public boolean isShowing() {
        return mStorePickerDialog.isShowing();
    }

    @Override
    public void dismiss() {
        mStorePickerDialog.dismiss();
    }

    public void setSelectedListener(StorePickerView.SelectedListener selectedListener) {
        mStorePickerDialog.setSelectedListener(selectedListener);
    }
}
