/*
 * Shows each dialog under Robolectric, works its fields and buttons, and checks the toast or
 * callback that results. Listeners copy what a dialog hands on into local arrays or lists, so a
 * refused confirm (a toast and no change) can be told apart from an accepted one. assertToast
 * compares only the latest toast with a string resource, so where a fresh toast must be proven,
 * the shown-toast count is checked first. The notice test advances the main looper's clock to step
 * through a countdown.
 */
package com.bravovio.yihe.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.ExceptionReasonBeans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The checks the dialogs make before they hand a value on: empty or bad fields, reasons that must
 * be given, which and how many stores may be chosen, the wait before a notice can be marked read.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void tipIsAtLeastOneYuanWithOneDecimal() {
        // A one-element array, so the anonymous listener can write the value back.
        float[] tip = {0};
        AddTipDialog dialog = new AddTipDialog(activity, new AddTipDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
            }

            @Override
            public void onOkClick(Dialog dialog, float value) {
                tip[0] = value;
                dialog.dismiss();
            }
        });
        dialog.show();
        EditText edit = dialog.findViewById(R.id.tip_edit_text);
        View ok = dialog.findViewById(R.id.btn_ok);
        // An empty field is refused with pls_input_tip.
        ok.performClick();
        assertToast(R.string.pls_input_tip);
        // 0.5 is below the minimum and is refused with min_tip.
        edit.setText("0.5");
        ok.performClick();
        assertToast(R.string.min_tip);
        // The field rewrites input as it is set: "05" collapses to "0", a lone dot gets a leading
        // 0, and anything past one decimal is cut off.
        edit.setText("05");
        assertEquals("0", edit.getText().toString());
        edit.setText(".");
        assertEquals("0.", edit.getText().toString());
        edit.setText("12.345");
        assertEquals("12.3", edit.getText().toString());
        edit.setText("12.34");
        assertEquals("12.3", edit.getText().toString());
        // 12.3 passes, and the listener's dismiss closes the dialog.
        ok.performClick();
        assertEquals(12.3f, tip[0], 0.001f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storeQtTimeIsAWholeNumberFromMinusOne() {
        List<Integer> saved = new ArrayList<>();
        // The dialog opens with 15 already in the field.
        QtTimeInputDialog dialog = new QtTimeInputDialog(activity, 15, new QtTimeInputDialog.DialogClickListener() {
            @Override
            public void onOkClick(Dialog dialog, int value) {
                saved.add(value);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        });
        dialog.show();
        EditText edit = dialog.findViewById(R.id.time_edit_text);
        View ok = dialog.findViewById(R.id.btn_ok);
        assertEquals("15", edit.getText().toString());
        // A fraction and a value below -1 are both refused with qt_value_rule. Counting toasts
        // proves each click raised a new toast rather than leaving an old one.
        for (String bad : new String[]{"1.5", "-2"}) {
            edit.setText(bad);
            int toasts = ShadowToast.shownToastCount();
            ok.performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertToast(R.string.qt_value_rule);
        }
        // -1 is accepted and passed on as -1.
        edit.setText("-1");
        ok.performClick();
        assertEquals(Arrays.asList(-1), saved);
        // An empty field closes the dialog without calling onOkClick, so saved still holds the
        // single -1.
        edit.setText("");
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, saved.size());
    }

    @Test
    public void forceCompleteNeedsAReasonAndTheOtherOneTyped() {
        String[] sent = {null};
        // The first text is the toast shown when confirm is pressed with no reason picked.
        ForceCompleteDialog dialog = new ForceCompleteDialog(activity, "请选择强制完成原因", "强制完成", new ForceCompleteDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String item) {
                sent[0] = item;
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        });
        dialog.show();
        RadioGroup reasons = dialog.findViewById(R.id.rg);
        EditText other = dialog.findViewById(R.id.edt_reason);
        View ok = dialog.findViewById(R.id.btn_ok);
        ok.performClick();
        assertEquals("请选择强制完成原因", ShadowToast.getTextOfLatestToast());
        ((RadioButton) reasons.getChildAt(reasons.getChildCount() - 1)).setChecked(true);
        // Checking the last radio button shows the other-reason field, and confirm then needs text
        // in it.
        assertEquals(View.VISIBLE, other.getVisibility());
        ok.performClick();
        assertToast(R.string.input_orther_reason_pls);
        assertNull(sent[0]);
        // Surrounding spaces are trimmed before the typed reason is passed on.
        other.setText(" 顾客拒收 ");
        ok.performClick();
        assertEquals("顾客拒收", sent[0]);
        // A preset reason hides the field and sends its text from force_complete_reasons.
        RadioButton first = (RadioButton) reasons.getChildAt(0);
        first.setChecked(true);
        assertEquals(View.GONE, other.getVisibility());
        ok.performClick();
        assertEquals(activity.getResources().getStringArray(R.array.force_complete_reasons)[0], sent[0]);
    }

    @Test
    public void abnormalMarkNeedsTheFreeTextReasonTyped() {
        List<ExceptionReasonBeans.Reason> confirmed = new ArrayList<>();
        MarkAbnormalDialog.DialogClickListener listener = new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason) {
                confirmed.add(reason);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        };
        // Code 0 marks the free-text reason here: checking it requires typed text.
        MarkAbnormalDialog dialog = new MarkAbnormalDialog(activity, 1, Arrays.asList(reason(3, "顾客电话无人接听"), reason(0, "其他")), listener);
        dialog.show();
        RadioGroup reasons = dialog.findViewById(R.id.rg);
        EditText text = dialog.findViewById(R.id.edt);
        View ensure = dialog.findViewById(R.id.btn_ensure);
        // The input area is visible as soon as the dialog opens.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rv_input_bg).getVisibility());
        // The first reason is already checked, so this confirm sends it immediately.
        ensure.performClick();
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        ensure.performClick();
        assertToast(R.string.input_orther_reason_pls);
        text.setText("门店已打烊");
        // The counter shows five typed characters against a limit of 30.
        assertEquals("5/30", ((TextView) dialog.findViewById(R.id.text_num)).getText().toString());
        ensure.performClick();
        assertEquals(2, confirmed.size());
        assertEquals(3, confirmed.get(0).getCode());
        assertEquals("顾客电话无人接听", confirmed.get(0).getReason());
        assertEquals(0, confirmed.get(1).getCode());
        assertEquals("门店已打烊", confirmed.get(1).getReason());

        // with no reasons from the server, nothing is checked and confirming does nothing
        MarkAbnormalDialog none = new MarkAbnormalDialog(activity, 1, new ArrayList<>(), listener);
        none.show();
        // With an empty reason list, the confirm adds nothing to confirmed.
        none.findViewById(R.id.btn_ensure).performClick();
        assertEquals(2, confirmed.size());
    }

    @Test
    public void searchBoxRefusesEmptyInputUnlessToldNotToCheck() {
        List<String> entered = new ArrayList<>();
        StoreSearchDialog.DialogClickListener listener = new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onOkClick(Dialog dialog, String content) {
                entered.add(content);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        };
        // This four-argument dialog checks its input. Spaces alone count as empty, and the hint
        // text doubles as the toast.
        StoreSearchDialog checked = new StoreSearchDialog(activity, "搜索订单", "请输入流水号", listener);
        checked.show();
        ((EditText) checked.findViewById(R.id.store_edit_text)).setText("  ");
        checked.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入流水号", ShadowToast.getTextOfLatestToast());
        assertTrue(entered.isEmpty());
        // This constructor, passed true, passes the empty field on as an empty string instead of
        // refusing it.
        StoreSearchDialog unchecked = new StoreSearchDialog(activity, "发送邮件", "请输入邮箱地址", true, 0, listener);
        unchecked.show();
        unchecked.findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList(""), entered);
    }

    @Test
    public void onDutyStoreChoiceTakesOneToFiveStores() {
        List<DeliveryStore> stores = new ArrayList<>();
        // Six stores, one more than may be chosen.
        for (int i = 1; i <= 6; i++) {
            DeliveryStore store = new DeliveryStore();
            store.storeId = i;
            store.storeName = "门店" + i;
            stores.add(store);
        }
        List<DeliveryStore> chosen = new ArrayList<>();
        SelectDeliveryStoreDialog dialog = new SelectDeliveryStoreDialog(activity, stores, new SelectDeliveryStoreDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStores) {
                chosen.addAll(selectedStores);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        });
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv);
        TextView ensure = dialog.findViewById(R.id.btn_ensure);
        // Confirm starts disabled while nothing is ticked.
        assertFalse(ensure.isEnabled());
        // Ticking all six puts the count of 6 into the label but leaves confirm disabled.
        for (int i = 0; i < 6; i++) {
            list.getAdapter().getView(i, null, list).performClick();
        }
        assertEquals(activity.getString(R.string.punch_to_work, 6), ensure.getText().toString());
        assertFalse(ensure.isEnabled());
        // Unticking store 3 leaves five, which enables confirm.
        list.getAdapter().getView(2, null, list).performClick();
        assertTrue(ensure.isEnabled());
        assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.cb_store).isSelected());
        assertTrue(list.getAdapter().getView(3, null, list).findViewById(R.id.cb_store).isSelected());
        ensure.performClick();
        List<Integer> ids = new ArrayList<>();
        for (DeliveryStore store : chosen) {
            ids.add(store.storeId);
        }
        // The chosen stores come back in list order, without store 3.
        assertEquals(Arrays.asList(1, 2, 4, 5, 6), ids);
    }

    @Test
    public void rosterStoreChoiceKeepsPicksThroughASearchAndNeedsOne() {
        List<CommonPickerBean> stores = Arrays.asList(new CommonPickerBean(1, "一号店"), new CommonPickerBean(2, "二号店"),
                new CommonPickerBean(3, "三号店"));
        List<Integer> chosen = new ArrayList<>();
        // Confirming with nothing picked toasts choose_store and keeps the dialog open.
        SelectMultiDialog<CommonPickerBean> dialog = new SelectMultiDialog<>(activity, stores, new ArrayList<>(), "门店", true);
        dialog.setSelectedListener(selected -> selected.forEach(store -> chosen.add(store.id)));
        dialog.show();
        dialog.findViewById(R.id.custom_confirm).performClick();
        assertToast(R.string.choose_store);
        assertTrue(dialog.isShowing());

        // Store 2 starts preselected.
        dialog = new SelectMultiDialog<>(activity, stores, Arrays.asList(new CommonPickerBean(2, "二号店")), "门店", true);
        dialog.setSelectedListener(selected -> selected.forEach(store -> chosen.add(store.id)));
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        ((EditText) dialog.findViewById(R.id.edt_query)).setText("一");
        // A query hides the select-all bar and filters the list down to the one matching store.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_All).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        // Ticking the filtered row adds store 1. Clearing the query restores all three rows and
        // keeps store 2's pick, so confirm reports 1 then 2 and closes the dialog.
        row.itemView.findViewById(R.id.ll_choice_item).performClick();
        ((EditText) dialog.findViewById(R.id.edt_query)).setText("");
        assertEquals(3, list.getAdapter().getItemCount());
        dialog.findViewById(R.id.custom_confirm).performClick();
        assertEquals(Arrays.asList(1, 2), chosen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noticeCanBeMarkedReadOnlyAfterFiveSeconds() {
        NoticeDialog dialog = new NoticeDialog(activity, new ArrayList<>());
        dialog.show();
        TextView read = dialog.findViewById(R.id.tv_read);
        String second = activity.getString(R.string.second);
        // The countdown starts at 5 seconds. After 4 seconds it reads 1 and the button is still
        // disabled; the fifth second enables it and shows have_read.
        assertEquals("5" + second, read.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("1" + second, read.getText().toString());
        assertFalse(read.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(read.isEnabled());
        assertEquals(activity.getString(R.string.have_read), read.getText().toString());
    }

    /**
     * The name given through setName is what getReason returns, as the abnormal-mark test checks.
     */
    private static ExceptionReasonBeans.Reason reason(int code, String name) {
        ExceptionReasonBeans.Reason reason = new ExceptionReasonBeans.Reason();
        reason.setCode(code);
        reason.setName(name);
        return reason;
    }

    private void assertToast(int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }
}
