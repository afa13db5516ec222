/*
 * Shows a modal prompt with a title, one editable text field and cancel and enter buttons. The
 * setters only store values and return the dialog for chaining, and show() copies those values
 * into the views and installs the button handlers. Either button dismisses first and then calls
 * its listener with the dialog, so the listener can still read the typed text through
 * getInputText(). dismiss() removes the handlers again, which is why show() reinstalls them each
 * time it runs.
 */
package com.cydaria.smartaquariumpro.zhongke.smart_wave.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydaria.smartaquariumpro.R;

public class TextEditDialog extends BaseDialog{

    private TextView mViewTitle, mViewCancel, mViewEnter;
    private EditText mViewInput;
    private String titleText;
    private String cancelText;
    private String enterText;
    private String inputText;
    /**
     * Passed straight to setVisibility on the cancel button, so it takes View.VISIBLE,
     * View.INVISIBLE or View.GONE. The button is visible unless this is changed.
     */
    private int cancelVisibility = View.VISIBLE;
    private OnEnterListener enterListener;
    private OnCancelListener cancelListener;

    public TextEditDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from the constructor, so the four views exist before any setter or show() is called.
     * show() and dismiss() rely on this and use the views without a null check.
     */
    private void init(Context context) {
        setContentView(R.layout.smart_wave_layout_textedit_dialog);
        mViewTitle = findViewById(R.id.view_title);
        mViewInput = findViewById(R.id.view_input);
        mViewCancel = findViewById(R.id.view_cancel);
        mViewEnter = findViewById(R.id.view_enter);
    }

    public String getTitleText() {
        return titleText;
    }

    public TextEditDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public TextEditDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public String getEnterText() {
        return enterText;
    }

    public TextEditDialog setEnterText(String enterText) {
        this.enterText = enterText;
        return this;
    }

    /**
     * Only seeds the field's starting text at the next show(). It is not what getInputText()
     * returns.
     */
    public TextEditDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public int getCancelVisibility() {
        return cancelVisibility;
    }

    public TextEditDialog setCancelVisibility(int cancelVisibility) {
        this.cancelVisibility = cancelVisibility;
        return this;
    }

    /**
     * Reads the live field, so it returns what the user typed, not the value given to
     * setInputText(). The text is still there after the dialog is dismissed, which lets the enter
     * callback read it.
     */
    public String getInputText() {
        return mViewInput != null ? mViewInput.getText().toString() : "";
    }

    public TextEditDialog setOnEnterListener(OnEnterListener listener) {
        this.enterListener = listener;
        return this;
    }

    public TextEditDialog setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public void show() {
        // Values set after show() do not appear until the next show(), since they are copied into
        // the views only here.
        mViewTitle.setText(getTitleText());
        mViewCancel.setText(getCancelText());
        mViewEnter.setText(getEnterText());
        mViewInput.setText(inputText);
        mViewCancel.setVisibility(cancelVisibility);
        mViewEnter.setOnClickListener(view -> {
            dismiss();
            if (enterListener != null){
                enterListener.onEnter(this);
            }
        });
        mViewCancel.setOnClickListener(view -> {
            dismiss();
            if (cancelListener != null){
                cancelListener.onCancel(this);
            }
        });
        super.show();
    }

    @Override
    public void dismiss() {
        mViewEnter.setOnClickListener(null);
        mViewCancel.setOnClickListener(null);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the dialog and calls create() on it straight away, before any setter or show() is
     * used.
     */
    public static TextEditDialog create(Context context) {
        TextEditDialog alertDialog = new TextEditDialog(context);
        alertDialog.create();
        return alertDialog;
    }

    public interface OnEnterListener {
        void onEnter(TextEditDialog dialog);
    }

    public interface OnCancelListener {
        void onCancel(TextEditDialog dialog);
    }

}
