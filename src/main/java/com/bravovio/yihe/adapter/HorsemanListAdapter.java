/*
 * Lists horsemen, one freshly inflated row per call, with a role label, enabled and on-duty check
 * states, a marker for the signed-in account's own row, and a certificate-error marker. Whether
 * the action button reads edit or look depends on the account's permissions, the account's own id
 * and role, and the row's horsemanType. A button tap hands the row's bean to the registered
 * ItemClickListener.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.HealthType;
import com.bravovio.yihe.base.NucleicAcidType;
import com.bravovio.yihe.base.VaccineType;
import com.bravovio.yihe.bean.HorsemanInfoData;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.LogOut;

import java.util.ArrayList;
import java.util.List;

public class HorsemanListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument, whose reference is kept and
     * not copied.
     */
    private List<HorsemanInfoData> mList = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public HorsemanListAdapter(Context mContext, List<HorsemanInfoData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Both view-type overrides only delegate to BaseAdapter, so every row has the single default
     * view type.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates and looks up a new row; the tagged
        // ViewHolder is never read back.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_horseman_list, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.position = view.findViewById(R.id.position);
        viewHolder.name = view.findViewById(R.id.name);
        viewHolder.status = view.findViewById(R.id.status);

        viewHolder.workStatus = view.findViewById(R.id.work_status);
        viewHolder.btnOperation = view.findViewById(R.id.btn_operation);
        viewHolder.selfFlagView = view.findViewById(R.id.is_self_flag);
        viewHolder.healthFlagValue = view.findViewById(R.id.health_flag_value);
        viewHolder.certificateError = view.findViewById(R.id.certificate_error);
        view.setTag(viewHolder);
        HorsemanInfoData bean = mList.get(position);
        // Default label: edit if the account may edit horsemen, the row is the account itself, or
        // the row is type 0. Types 1 and 2 below overwrite it.
        if (AccountInfoManager.hasCanEditHorseman() || AccountInfoManager.gethId() == bean.id || bean.horsemanType == 0) {
            viewHolder.btnOperation.setText(R.string.edit);
        } else {
            viewHolder.btnOperation.setText(R.string.look);
        }
        // Type 0 keeps the edit label set above. Type 1 shows edit for accounts that can edit, or
        // on the account's own row. Type 2 shows edit only when the account's role is 2 and the
        // row is its own. Other types get no position text and keep the default label.
        if (bean.horsemanType == 0) {
            viewHolder.position.setText(R.string.horseman_one);
        } else if (bean.horsemanType == 1) {
            viewHolder.position.setText(R.string.horseman_sir);
            if (AccountInfoManager.hasCanEditHorseman()) {
                viewHolder.btnOperation.setText(R.string.edit);
            } else if (bean.id == AccountInfoManager.gethId()) {
                viewHolder.btnOperation.setText(R.string.edit);
            } else {
                viewHolder.btnOperation.setText(R.string.look);
            }
        } else if (bean.horsemanType == 2) {
            viewHolder.position.setText(R.string.administration_manager);
            if (AccountInfoManager.getHorsemanRole() == 2) {
                if (bean.id == AccountInfoManager.gethId()) {
                    viewHolder.btnOperation.setText(R.string.edit);
                } else {
                    viewHolder.btnOperation.setText(R.string.look);
                }
            } else {
                viewHolder.btnOperation.setText(R.string.look);
            }
        }
        viewHolder.name.setText(bean.horsemanName);
        // Status 0 shows block_up unchecked. Any other value shows start_using, but the box is
        // checked only when status is exactly 1.
        viewHolder.status.setText(bean.status == 0 ? R.string.block_up : R.string.start_using);
        viewHolder.status.setChecked(bean.status == 1);
        // workStatus 0 shows off_duty. Otherwise canDelivery 1 shows state_break and anything else
        // shows on_duty. For example, workStatus 1 with canDelivery 1 reads state_break and is
        // checked.
        viewHolder.workStatus.setText(bean.workStatus == 0 ? R.string.off_duty : bean.canDelivery == 1 ? R.string.state_break : R.string.on_duty);
        viewHolder.workStatus.setChecked(bean.workStatus == 1);
        if (AccountInfoManager.gethId() == bean.id) {
            viewHolder.selfFlagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selfFlagView.setVisibility(View.GONE);
        }
        // Logs each term of the certificate check below separately, so the log shows which one
        // turned the marker on.
        LogOut.showLog("HorsemanInfoActivity","骑手："+bean.horsemanName+
                "| //健康证 : "+AccountInfoManager.healthCardOn()+" && "+HealthType.getHealthStatic(bean.healthCardQueryType) +
                " | // 身份证:"+(!bean.uploadIdCard)+
                " | //合同 :"+(!bean.contractOverTime)+
                " | //核酸 :"+(AccountInfoManager.getIsAssignNat() && (bean.natCard == null || NucleicAcidType.getHsStatic(bean.natCard.getWeight())))+
                " | //疫苗 :"+(AccountInfoManager.getIsAssignNat() && (bean.vaccinationCard == null || VaccineType.getYmStatic(bean.vaccinationCard.getWeight())))
        );
        // Since && binds tighter than ||, the marker shows if any of these holds: the health-card
        // switch is on and the health flag is true; the ID card is not uploaded; contractOverTime
        // is false; or, with the nucleic-acid switch on, both the nucleic-acid and the vaccine
        // terms hold, where a missing card counts as true. For example, switch on, natCard null
        // and a vaccine card whose check is false gives false for that last term.
        if (AccountInfoManager.healthCardOn()&& HealthType.getHealthStatic(bean.healthCardQueryType) || !bean.uploadIdCard || !bean.contractOverTime || (AccountInfoManager.getIsAssignNat() && (bean.natCard == null || NucleicAcidType.getHsStatic(bean.natCard.getWeight())) && AccountInfoManager.getIsAssignNat() && (bean.vaccinationCard == null || VaccineType.getYmStatic(bean.vaccinationCard.getWeight())))) {
            viewHolder.certificateError.setVisibility(View.VISIBLE);
        } else {
            viewHolder.certificateError.setVisibility(View.GONE);
        }
        // The anonymous listener captures this row's bean, so the callback receives the item that
        // was drawn.
        viewHolder.btnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemBtnClick(bean);
            }
        });


        return view;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemBtnClick(HorsemanInfoData horsemanInfoData);

        void onHealthItemClick(HorsemanInfoData horsemanInfoData);
    }

    private class ViewHolder {
        TextView position;
        TextView name;
        CheckBox status;
        CheckBox workStatus;
        TextView btnOperation;
        TextView selfFlagView;
        TextView healthFlagValue;
        LinearLayout certificateError;
    }
}
