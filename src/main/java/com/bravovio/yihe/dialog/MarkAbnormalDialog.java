/*
 * Lets the user mark something as abnormal. The caller's reason list becomes radio buttons. A
 * reason with code 0 takes free text from the input box, and a photo can optionally be attached.
 * On confirm, the chosen reason is packed into a Reason bean. Without a photo, the bean goes
 * straight to the listener. With a photo, the image is compressed, scaled down if still 5 * 1024 *
 * 1024 bytes or more, and uploaded to OSS. The listener then receives the bean carrying the
 * object's public URL. The camera callback, preview, delete button and upload path all share the
 * photo in mCropImageFile.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ExceptionReasonBeans;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.manager.takePhoto.TakePhotoInterface;
import com.bravovio.yihe.manager.takePhoto.TakePhotoManger;
import com.bravovio.yihe.module.common.PreImageViewActivity;
import com.bravovio.yihe.util.BitmapUtils;
import com.bravovio.yihe.util.CompressUtil;
import com.bravovio.yihe.util.FileUtils;
import com.bravovio.yihe.util.LogOut;

import java.io.File;
import java.util.List;

/**
 * Function:标记异常
 */
public class MarkAbnormalDialog extends Dialog {

    private TextView btnEnsure, btnCancel, tvTitle;   //  标题
    private TextView tvTips, textNum;          //  提示 ， 字数
    private EditText edt;                      //  异常原因输入框
    private RadioGroup rg;                     //  异常原因选择框
    private RelativeLayout rvInputBg;

    /**
     * Holds the constructor's Context cast to Activity; it is used to start the preview activity
     * and the camera, and to load images with Glide.
     */
    private Activity context;
    private ImageView mIvAddImage;
    private ImageView mIvDeleteImage;
    /**
     * The attached photo, or null when none. The camera callback sets it, checkFileSize repoints
     * it to a scaled copy, and it is cleared by the delete button and after a successful upload.
     */
    private File mCropImageFile;


    private List<ExceptionReasonBeans.Reason> reasonStr;  // 异常原因
    private DialogClickListener mDialogClickListener;
    /**
     * Passed through unchanged as the second argument of OssFileManager.uploadFile.
     */
    private int ossFileName;

    /**
     * The context must be an Activity, since the cast throws otherwise; the reason list is only
     * read later, when onCreate builds the radio buttons.
     */
    public MarkAbnormalDialog(Context context, int ossFileName, List<ExceptionReasonBeans.Reason> reasonStr,DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
        this.reasonStr = reasonStr;
        this.ossFileName = ossFileName;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView creates the views and radio buttons that initData preselects,
        // and initListener runs last, so the preselection does not trigger the radio group's
        // listener.
        initView();
        initData();
        initListener();
        // Taps outside do not close the dialog, so it ends only through its buttons or the
        // listener.
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing is left to it; the dialog dismisses itself only
                // when there is none.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(MarkAbnormalDialog.this);
                }else {
                    dismiss();
                }
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExceptionReasonBeans.Reason reason = new ExceptionReasonBeans.Reason();
                // Each button's tag holds its reason code, set in initView; with nothing checked,
                // confirm does nothing.
                RadioButton radioButton = findViewById(rg.getCheckedRadioButtonId());
                if (radioButton == null) {
                    return;
                }
                // Code 0 is the free-text reason, so its name comes from the input box; any other
                // code uses the button's own label.
                if ((Integer) radioButton.getTag() == 0) {
                    reason.setName(edt.getText().toString().trim());
                } else {
                    reason.setName(radioButton.getText().toString());
                }
                reason.setCode((Integer) radioButton.getTag());
                // An empty reason stops the confirm: a toast asks for input, and the box becomes
                // an editable multi-line field with its background highlighted, as when code 0 is
                // chosen.
                if (TextUtils.isEmpty(reason.getReason())) {
                    LogOut.showToast(getContext(), R.string.input_orther_reason_pls);
                    edt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);  //多行输入
                    edt.setSingleLine(false);
                    edt.setHorizontallyScrolling(false);
                    rvInputBg.setSelected(true);
                    return;
                }
                if (mDialogClickListener != null) {

                    // A zero-length photo file counts as no photo. Compression runs
                    // asynchronously; success checks the compressed file, while an error falls
                    // back to the original photo.
                    if (mCropImageFile != null && mCropImageFile.length() > 0) {
                        CompressUtil.compressFile(mCropImageFile.getAbsolutePath(),new CompressUtil.OnCompressCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String filePath) {
                                File file = new File(filePath);
                                checkFileSize(reason, file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                checkFileSize(reason, mCropImageFile);
                            }
                        });

                    } else {
                        // Without a photo the listener is called at once, and the dialog stays
                        // open until the listener dismisses it.
                        mDialogClickListener.onConfirmClick(MarkAbnormalDialog.this, reason);
                    }
                }else {
                    dismiss();
                }
            }
        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(rg.getCheckedRadioButtonId());

                // Any code other than 0 makes the box non-editable, clears the highlight and hides
                // the soft keyboard; code 0 turns it into an editable multi-line field.
                if ((Integer) radioButton.getTag() != 0) {
                    edt.setInputType(InputType.TYPE_NULL);  // 不显示光标和软键盘
                    rvInputBg.setSelected(false);
                    //隐藏软键盘
                    InputMethodManager imm =  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(edt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    edt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);  //多行输入
                    edt.setSingleLine(false);
                    edt.setHorizontallyScrolling(false);
                    rvInputBg.setSelected(true);
                }
            }
        });
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             *    在输入框变化时结果输入框中自定义显示的字数
             * @param s
             * @param start
             * @param before
             * @param count
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the counter on every change with the current text length, 0 when
                // empty.
                textNum.setText(String.format(getContext().getString(R.string.input_num_30), TextUtils.isEmpty(s) ? 0 : s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIvAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a photo attached, tapping the image opens the preview activity with the
                // file path in the "image_url" extra; otherwise it starts the camera.
                if (mCropImageFile != null) {

                    Intent intent = new Intent(context, PreImageViewActivity.class);
                    intent.putExtra("image_url",mCropImageFile.getAbsolutePath());
                    context.startActivity(intent);
                }else {
                    takePhoto();
                }
            }
        });

        mIvDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the photo from disk, then restores the add-image placeholder and hides
                // this button.
                if (mCropImageFile != null) {
                    FileUtils.delete(mCropImageFile.getAbsolutePath());
                    mCropImageFile = null;
                }
                Glide.with(context).load(R.drawable.icon_add_image).into(mIvAddImage);
                mIvDeleteImage.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Files under 5 * 1024 * 1024 = 5,242,880 bytes are uploaded as they are. A 6,000,000-byte
     * file, for example, is scaled into a new tmp_*.jpg under FileUtils.getCardFile(), and the
     * source is deleted before the scaled copy is uploaded. A null file is ignored, so no upload
     * or listener call follows.
     */
    private void checkFileSize(ExceptionReasonBeans.Reason reason, File file) {
        if (file == null) {return;}

        if (file.length() < (5 * 1024 * 1024)) {
            upload2OSS(reason, file.getAbsolutePath());
        }else {
             File descFile = FileUtils.createFile(FileUtils.getCardFile(), "tmp_", ".jpg");


             BitmapUtils.FileChangeScale(file.getAbsolutePath(),descFile.getAbsolutePath());
             FileUtils.delete(file.getAbsolutePath());
             // When the deleted source was the attached photo itself, the field now points at the
             // scaled copy, so later preview and cleanup target a file that exists.
             if (file == mCropImageFile) {
                 mCropImageFile = descFile;
             }
             upload2OSS(reason,descFile.getAbsolutePath());
        }
    }
    private void upload2OSS(ExceptionReasonBeans.Reason reason, String compressPath) {
        OssFileManager.getInstance().uploadFile(1, ossFileName, compressPath, new OssFileManager.OnUploadCallback() {
            @Override
            public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL handed to the listener is a presigned public URL built from the uploaded
                // request's bucket and object key.
                String url = OssFileManager.getInstance().getOss().presignPublicObjectURL(request.getBucketName(), request.getObjectKey());
                reason.setUrl(url);
                mDialogClickListener.onConfirmClick(MarkAbnormalDialog.this, reason);
                // After the listener is told, both the attached photo and the uploaded file are
                // deleted and the field is cleared, so a later confirm sends no image.
                if (mCropImageFile != null) {
                    FileUtils.delete(mCropImageFile.getAbsolutePath());
                }
                FileUtils.delete(compressPath);
                mCropImageFile = null;
            }

            @Override
            public void onUploadFailure() {
                // On failure only a toast appears; the listener is not called and the photo is
                // kept, so the user can confirm again.
                LogOut.showToast(getContext(),"圖片上傳失敗，請重試");
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Preselects the first reason so a confirm right after opening has a checked button; the
        // input box starts non-editable.
        if (rg.getChildAt(0)!= null) {
            RadioButton radioButton = (RadioButton) rg.getChildAt(0);
            radioButton.setChecked(true);
        }
        edt.setInputType(InputType.TYPE_NULL);
        textNum.setText(String.format(getContext().getString(R.string.input_num_30), 0));

    }

    private void initView() {
        setContentView(R.layout.dialog_mark_abnormal);
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = findViewById(R.id.btn_cancel);
        tvTips = findViewById(R.id.tv_tips);
        textNum = findViewById(R.id.text_num);
        edt = findViewById(R.id.edt);
        rg = findViewById(R.id.rg);
        tvTitle = findViewById(R.id.title);
        rvInputBg = findViewById(R.id.rv_input_bg);

        mIvAddImage = findViewById(R.id.iv_add_image);
        mIvDeleteImage = findViewById(R.id.iv_delete_image);


        // Buttons are added in list order, each showing getReason() with getCode() as its tag. The
        // input area is shown only if some reason has code 0. A null or empty list leaves the
        // group empty, so confirm does nothing.
        if (reasonStr != null && !reasonStr.isEmpty()) {
            for (int i = 0; i < reasonStr.size(); i++) {
                RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, rg, false);
                button.setText(reasonStr.get(i).getReason());
                button.setTag(reasonStr.get(i).getCode());
                rg.addView(button, i);
                if (reasonStr.get(i).getCode() == 0) {
                    rvInputBg.setVisibility(View.VISIBLE);
                }
            }
        }

    }


    /**
     * The callback is registered on the shared TakePhotoManger before the camera opens; a null
     * file from it leaves the current photo unchanged.
     */
    private void takePhoto() {
        TakePhotoManger.getInstance().registerPhotoCallBack(new TakePhotoInterface() {
            @Override
            public void onFile(File file) {
                if(file!=null){
                    mCropImageFile = file;
                    Glide.with(context).load(file).into(mIvAddImage);
                    mIvDeleteImage.setVisibility(View.VISIBLE);
                }
            }
        });
        TakePhotoManger.getInstance().openCamera(context, false);
    }

    /**
     * Replaces the listener used by cancel, by confirm and by the upload success callback.
     */
    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    /**
     * Callbacks for the two buttons; implementations decide when the dialog is dismissed.
     */
    public interface DialogClickListener {
         void onConfirmClick(Dialog dialog, ExceptionReasonBeans.Reason reason);

         void onCancelClick(Dialog dialog);
    }
}
