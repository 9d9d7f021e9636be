/*
 * A horizontal search bar that inflates a layout holding a text field and a clear icon, and acts
 * as both the editor-action listener and the text-change listener for that field. Each text change
 * goes through afterTextChanged, which shows the clear icon only while the field is non-empty and
 * passes the Editable on to the SearchListener. Pressing the keyboard's search action hands the
 * current text to searchKeyword. The clear icon empties the field, which in turn fires
 * afterTextChanged. Styled attributes are read once in the constructor, and the listener may be
 * set at any time or left null.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;

public class SearchView extends LinearLayout implements TextView.OnEditorActionListener,
                                                        TextWatcher {

    private EditText mEdt_query;
    private ImageView mIv_clear;
    private boolean mHasFocus = false;
    /**
     * Optional; every callback site checks it for null, so events that happen before
     * setSearchListener is called are dropped.
     */
    private SearchListener searchListener;
    private String hint;
    private boolean showHint;
    private boolean showRight;

    public interface SearchListener {
        void onRightClick(View v);
        void searchKeyword(String keyword);

        void afterTextChanged(Editable s);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化展示方向
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        //初始化自定义属性（按 R.styleable.SearchView 中的下标读取）
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SearchView, defStyleAttr, 0);
        hint = ta.getString(R.styleable.SearchView_hint);
        // The field's current value, false, is passed as the default, so an absent attribute
        // leaves the flag false.
        showHint = ta.getBoolean(R.styleable.SearchView_showHint, showHint);
        showRight = ta.getBoolean(R.styleable.SearchView_showRight, showRight);
        // The TypedArray must be recycled once its values are copied out.
        ta.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views to this LinearLayout and
        // returns this, so the lookups below search the inflated children.
        View view = inflater.inflate(R.layout.search_titlebar, this);

        mEdt_query = view.findViewById(R.id.edt_query);
        mIv_clear = view.findViewById(R.id.iv_clear);

        //初始化提示
        if (!TextUtils.isEmpty(hint)) {
            // Only a non-empty hint replaces the hint already set in the layout.
            mEdt_query.setHint(hint);
        }

        mEdt_query.setOnEditorActionListener(this);
        mEdt_query.addTextChangedListener(this);

        // Clearing goes through setText, so afterTextChanged runs, hides the icon and gives the
        // listener an empty Editable.
        mIv_clear.setOnClickListener(v -> {
            mEdt_query.setText("");
        });
    }

    public void setKeyBoardType(int type) {
        mEdt_query.setInputType(type);
    }

    public void setTextMaxLength(int length) {
        // Replaces any existing filters on the field with a single length limit; with length 10,
        // input past the tenth character is dropped.
        mEdt_query.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setContent(String content) {
        // Triggers afterTextChanged just like typed input, so the clear icon and the listener are
        // updated.
        mEdt_query.setText(content);
    }

    public String getContent() {
        return mEdt_query.getText().toString();
    }

    private void setClearIconVisible(boolean clearIconVisible) {
        if(clearIconVisible) {
            mIv_clear.setVisibility(VISIBLE);
        } else {
            mIv_clear.setVisibility(GONE);
        }
    }

    public void setSearchBg(int resId) {

    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the search action is consumed; it returns true even when no listener is set. Other
        // actions return false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(searchListener != null) {
                searchListener.searchKeyword(mEdt_query.getText().toString());
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every change, including setContent and the clear icon, so the icon's visibility
        // follows whether the field is empty.
        setClearIconVisible(s.length() > 0);
        if(searchListener != null) {
            searchListener.afterTextChanged(s);
        }
    }

    public void hide() {

    }

    public void show() {

    }
}
