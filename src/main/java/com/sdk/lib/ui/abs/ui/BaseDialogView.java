/*
 * Reusable dialog body view. It inflates a fixed layout with icon, title, message, custom panel,
 * buttons and a close button, and callers configure it through setters before putting it into a
 * dialog. The message and the custom panel are shown one at a time, and whichever of setMessage or
 * setCustomView ran last decides which one is visible. All three buttons start hidden and appear
 * once a listener is registered for them, and onClick routes taps by view id to the stored
 * listeners. setStyle can collapse everything but the panel.
 */
package com.sdk.lib.ui.abs.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbeto.appmarket.R;

public class BaseDialogView extends FrameLayout implements View.OnClickListener,IBaseDialog{


    ImageView icon;
    TextView title;
    TextView message;
    LinearLayout titleLayout;
    FrameLayout panelLayout;
    LinearLayout buttonLayout;
    TextView positiveButton;
    TextView negativeButton;
    ImageView closeButton;

    LinearLayout dialogLayout;

    View divider;

    OnPositiveButtonClickListener positiveListener;
    OnNegativeButtonClickListener negativeListener;
    OnCloseButtonClickListener closeListener;


    /**
     * 1 is the starting value; setStyle changes visibility only for styles 3 to 6.
     */
    int style = 1;


    public BaseDialogView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public BaseDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    private void initViews(Context context) {

        // Inflating with this as root attaches the layout as a child of this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_dialog_view, this);

        icon = findViewById(R.id.icon);
        closeButton = findViewById(R.id.close);
        // The title and message ids come from another module's R class, unlike the rest. If the
        // layout has no views with those ids, these fields stay null.
        title = findViewById(com.obtatec.account.R.id.title);
        message = findViewById(com.obtatec.account.R.id.message);
        titleLayout = findViewById(R.id.layout_title);
        panelLayout = findViewById(R.id.layout_panel);
        buttonLayout = findViewById(R.id.layout_button);
        positiveButton = findViewById(R.id.positive);
        negativeButton = findViewById(R.id.negative);

        dialogLayout = findViewById(R.id.layout_dialog);

        divider = findViewById(R.id.divider);

        closeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // The buttons start hidden, so the dialog shows only those that get a listener.
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
    }


    public void setDialogPadding(int left, int top, int right, int bottom) {
        dialogLayout.setPadding(left, top, right, bottom);
    }


    /**
     * Edits the margins on the existing params object in place, which requires the panel's parent
     * to be a LinearLayout. No layout request is made here, so the new margins take effect at the
     * next layout pass.
     */
    public void setPanelMargin(int left, int top, int right, int bottom) {
        if (panelLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
            params.leftMargin = left;
            params.rightMargin = right;
            params.topMargin = top;
            params.bottomMargin = bottom;
        }
    }


    @Override
    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }


    @Override
    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    @Override
    public void setTitle(CharSequence s) {
        title.setText(s);
    }


    @Override
    public void setMessage(int resId) {
        setMessage(getResources().getString(resId));
    }

    /**
     * Switches to message mode by hiding the panel. Text containing "<font" is parsed as HTML and
     * anything else is shown as plain text; an empty or null s keeps the previous text. The link
     * movement method makes links in the text clickable.
     */
    @Override
    public void setMessage(CharSequence s) {
        panelLayout.setVisibility(GONE);
        message.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(s)) {
            if (s.toString().contains("<font")) {
                message.setText(Html.fromHtml(s.toString()));
            } else {
                message.setText(s.toString());
            }
        }
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sets the text as given, without the HTML check or the panel switching that setMessage does.
     */
    public void setMessageSupportLink(CharSequence s) {
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(s);
    }

    public void setMsgAlign(int gravity) {
        if(message != null)
            message.setGravity(gravity);
    }


    /**
     * Views are added and never replaced, so calling this twice stacks both views in the panel.
     */
    @Override
    public void setCustomView(View view) {
        panelLayout.setVisibility(VISIBLE);
        message.setVisibility(GONE);
        panelLayout.addView(view);
    }

    @Override
    public void setOnPositiveButtonClickListener(String text, OnPositiveButtonClickListener listener) {
        positiveButton.setVisibility(VISIBLE);
        positiveButton.setText(text);
        positiveListener = listener;
    }

    @Override
    public void setOnNegativeButtonClickListener(String text, OnNegativeButtonClickListener listener) {
        negativeButton.setVisibility(VISIBLE);
        negativeButton.setText(text);
        negativeListener = listener;
    }

    @Override
    public void setOnCloseButtonClickListener(OnCloseButtonClickListener listener) {
        closeButton.setVisibility(VISIBLE);
        closeListener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.positive) {
            if (positiveListener != null) {
                positiveListener.onClick(this, 1);
            }
        } else if (viewId == R.id.negative) {
            if (negativeListener != null) {
                negativeListener.onClick(this);
            }
        }else if(viewId == R.id.close){
            if(closeListener != null){
                closeListener.onClick(this,Dialog.BUTTON1);
            }
        }
    }

    public void setStyle(int style) {
        this.style = style;
        // 样式3到6只显示自定义面板
        if (this.style == 3 || this.style == 4 || this.style == 6 || this.style == 5) {
            titleLayout.setVisibility(GONE);
            buttonLayout.setVisibility(GONE);
            message.setVisibility(GONE);
            panelLayout.setVisibility(VISIBLE);
            if(divider != null)
                divider.setVisibility(GONE);
        }
    }

    /**
     * Exposes the message view for settings the setters above do not cover.
     */
    public TextView getMessageTextView() {
        return message;
    }
}
