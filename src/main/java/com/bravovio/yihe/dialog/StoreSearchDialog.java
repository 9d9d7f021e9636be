/*
 * Provides a dialog with a title, one text field and OK/Cancel buttons for entering a store search
 * term. onCreate inflates the layout, applies the title, hint and preset content, then wires the
 * buttons. The buttons pass the trimmed text or the cancel action to a DialogClickListener. The
 * emoji/symbol input filter is attached only when preset content was given through setContent
 * before the dialog is created.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 门店搜索框.
 */
public class StoreSearchDialog extends Dialog {
    /**
     * A boxed Integer is used so null can mean "no input type given". In that case initView falls
     * back to the UIUtils helper.
     */
    private Integer INPUT_TYPE = null;
    private TextView btnOk;
    private TextView btnCancel;
    private EditText editText;
    private String title;
    private String inputHint;
    /**
     * Preset text for the field. It must be set before onCreate runs to take effect, because
     * initData reads it only once.
     */
    private String mContent;
    private DialogClickListener mDialogClickListener;
    private TextView title1;
    /**
     * 不校验输入框是否为空
     */
    private boolean noCheckEmpty;

    public StoreSearchDialog(Context context, String title, String inputHint, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.inputHint = inputHint;
        this.mDialogClickListener = listener;
    }

    public StoreSearchDialog(Context context, String title, String inputHint, int inputType, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.inputHint = inputHint;
        this.mDialogClickListener = listener;
        this.INPUT_TYPE = inputType;
    }

    public StoreSearchDialog(Context context, String title, String inputHint, boolean noCheckEmpty, int inputType, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.inputHint = inputHint;
        this.mDialogClickListener = listener;
        this.INPUT_TYPE = inputType;
        this.noCheckEmpty = noCheckEmpty;

    }

    public void setContent(String content) {
        this.mContent = content;
    }

    /**
     * 创建
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
        // Touching outside does not dismiss the dialog; it closes only through the buttons or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        if (!TextUtils.isEmpty(title)) {
            title1.setText(title);

        }
        if (!TextUtils.isEmpty(inputHint)) {
            editText.setHint(inputHint);
        }

        // The filter and the focus request are tied to having preset content. A dialog opened
        // without setContent accepts input unfiltered.
        if (!TextUtils.isEmpty(mContent)) {
            editText.setText(mContent);
            editText.setFilters(new InputFilter[]{inputFilter});
            editText.setFocusable(true);  //设置输入框可聚集
            editText.setFocusableInTouchMode(true);     //设置触摸聚焦
            editText.requestFocus();                    //请求焦点
        }
    }

    /**
     * 设置监听.
     */
    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            /**
             * 取消监听
             */
            @Override
            public void onClick(View v) {
                // With a listener, cancelling is left to it; the dialog is passed in so the
                // listener can dismiss it. Without one, the dialog just closes.
                if (mDialogClickListener != null)
                    mDialogClickListener.onCancelClick(StoreSearchDialog.this);
                else
                    dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            /**
             * 确认点击监听.
             */
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // Leading and trailing spaces are trimmed before the empty check and before
                    // the text is passed on.
                    String targetString = editText.getText().toString().trim();
                    // An empty entry shows the hint text as the toast message and keeps the dialog
                    // open. The listener is not called and nothing is dismissed.
                    if (!noCheckEmpty && TextUtils.isEmpty(targetString)) {
                        LogOut.showToast(getContext(), "" + inputHint);
                    } else {
                        // The dialog is not closed here; the listener decides whether to dismiss
                        // it.
                        mDialogClickListener.onOkClick(StoreSearchDialog.this, targetString);
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        setContentView(R.layout.dialog_store_search);
        btnOk = ((TextView) findViewById(R.id.btn_ok));
        btnCancel = ((TextView) findViewById(R.id.btn_cancel));
        editText = ((EditText) findViewById(R.id.store_edit_text));
        title1 = findViewById(R.id.title);
        if (INPUT_TYPE != null) {
            // The explicit input type replaces the UIUtils default; only one of the two is
            // applied.
            editText.setInputType(INPUT_TYPE);
        } else {
            UIUtils.setEditTextInputSpeChat(editText);
        }
    }

    /**
     * The filter returns an empty string to drop the whole inserted text and null to accept it
     * unchanged. It checks the full inserted CharSequence rather than just the range from i to i1.
     */
    InputFilter inputFilter = new InputFilter() {
        //过滤表情
        Pattern emoji = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]");

        //过滤符号  不准 输入下列符号
        Pattern symbol = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            Matcher emojiMatcher = emoji.matcher(charSequence);
            Matcher symboMatcher = symbol.matcher(charSequence);
            // A single match anywhere rejects the entire insertion, so pasting text with one
            // banned symbol discards all of it and shows a toast.
            if (symboMatcher.find() ||emojiMatcher.find() ) {
                LogOut.showToast(getContext(), UIUtils.getString(R.string.do_not_enter_emojis_or_symbols));
                return "";
            }


            return null;
        }
    };

    /**
     * The listener can be swapped after construction; the buttons read this field at click time.
     */
    public void setmDialogClickListener(DialogClickListener listener) {
        this.mDialogClickListener = listener;
    }

    /**
     * 点击回调接口
     */
    public interface DialogClickListener {

        void onOkClick(Dialog dialog, String content);

        void onCancelClick(Dialog dialog);

    }

}
