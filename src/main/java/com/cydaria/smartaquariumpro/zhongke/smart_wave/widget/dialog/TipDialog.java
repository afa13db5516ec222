/*
 * Shows a confirmation message with a title, body text, enter and cancel buttons and a separate
 * close view. Values given to the setters are held in fields and applied to the views only when
 * show() runs. Only the enter button reports back, through its listener after the dialog is
 * dismissed, while cancel and close just dismiss. dismiss() detaches all three click handlers, so
 * each show() sets them up again.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;

public class TipDialog extends BaseDialog {
    private TextView mViewTitle, mViewCancel, mViewEnter, mViewContent;
    private View mViewClose;
    private String title;
    private String content;
    private String enterText;
    private String cancelText;
    private OnEnterListener listener;

    public TipDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers.
     */
    protected void init(Context context){
        setContentView(R.layout.smart_wave_layout_resetfactory_dialog);
        mViewClose = findViewById(R.id.view_close);
        mViewTitle = findViewById(R.id.view_title);
        mViewContent = findViewById(R.id.view_content);
        mViewCancel = findViewById(R.id.view_cancel);
        mViewEnter = findViewById(R.id.view_enter);
    }

    public String getTitle() {
        return title;
    }

    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public String getEnterText() {
        return enterText;
    }

    public TipDialog setEnterText(String enterText) {
        this.enterText = enterText;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public TipDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TipDialog setOnEnterListener(OnEnterListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // Title, content and enter label are always applied, so a null value shows empty text.
        mViewTitle.setText(title);
        mViewContent.setText(content);
        mViewEnter.setText(enterText);
        // The cancel label is only replaced when one was set; otherwise the layout's own text
        // stays.
        if (cancelText != null) {
            mViewCancel.setText(cancelText);
        }
        mViewEnter.setOnClickListener(view -> {
            dismiss();
            if (listener != null){
                listener.onEnter(this);
            }
        });
        mViewCancel.setOnClickListener(view -> {
            dismiss();
        });
        mViewClose.setOnClickListener(view -> {
            dismiss();
        });

        super.show();
    }

    @Override
    public void dismiss() {
        mViewCancel.setOnClickListener(null);
        mViewEnter.setOnClickListener(null);
        mViewClose.setOnClickListener(null);
        super.dismiss();
    }

    /**
     * Builds the dialog and calls create() on it at once, before any setter or show().
     */
    public static TipDialog create(Context context) {
        TipDialog alertDialog = new TipDialog(context);
        alertDialog.create();
        return alertDialog;
    }

    public interface OnEnterListener {
        void onEnter(TipDialog dialog);
    }

}
