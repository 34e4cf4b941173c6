/*
 * Overlays small label views, a gift image and text badges, in the corners of a RelativeLayout,
 * built from a list of Label objects. setLabels stores the list, the position style and an
 * optional click listener, empties every corner container, then rebuilds the labels. Each corner
 * has a vertical LinearLayout that is created on first use and kept afterwards. Clearing removes a
 * container's children but leaves the container attached. Style 1 shows only labels placed after
 * the title; any other style shows only corner labels.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.delegate.IEnumeValue;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.Label;

import java.util.List;

public class LabelsPositionView extends RelativeLayout {

    /**
     * Corner containers stay null until a label first lands in that corner; once created they are
     * reused and only emptied.
     */
    private LinearLayout topRightLayout;
    private LinearLayout topLeftLayout;
    private LinearLayout bottomLeftLayout;
    private LinearLayout bottomRightLayout;
    private List<Label> labels;

    /**
     * A value of 1 selects after-title labels only; any other value selects corner labels.
     */
    private int style;
    /**
     * When non-null, each label view gets this listener, with its Label set as the tag.
     */
    View.OnClickListener clickListener;

    public LabelsPositionView(Context context) {
        super(context);
    }


    public LabelsPositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelsPositionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the container at wrap size with two RelativeLayout rules; for example,
     * ALIGN_PARENT_RIGHT plus ALIGN_PARENT_TOP pins it to the top-right corner.
     */
    private void addToLayout(LinearLayout layout, int verb1, int verb2) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(verb1);
        params.addRule(verb2);

        addView(layout, params);
    }

    /**
     * Vertical orientation stacks several labels in one corner top to bottom, and the gravity
     * aligns them to that corner's side.
     */
    private LinearLayout createLayout(int gravity) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(gravity);
        return layout;
    }

    /**
     * The labels list must be non-null, because addLabels iterates it with a for-each loop.
     */
    public void setLabels(List<Label> labels, int posStyle, View.OnClickListener clickListener) {
        this.labels = labels;
        this.style = posStyle;
        this.clickListener = clickListener;
        // Clearing first keeps repeated calls on the same view from piling labels onto those
        // already shown.
        clearLayouts();
        addLabels();
    }

    /**
     * Each container exists only after a label has used it, so each one is checked for null before
     * it is emptied.
     */
    public void clearLayouts() {
        if (topRightLayout != null) {
            topRightLayout.removeAllViews();
        }
        if (bottomRightLayout != null) {
            bottomRightLayout.removeAllViews();
        }
        if (topLeftLayout != null) {
            topLeftLayout.removeAllViews();
        }
        if (bottomLeftLayout != null) {
            bottomLeftLayout.removeAllViews();
        }
    }

    private ImageView createImageLabel(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // A resId of 0 or less leaves the image without a drawable.
        if (resId > 0) {
            imageView.setImageResource(resId);
        }
        return imageView;
    }

    /**
     * Builds a badge with 8dp text, 13dp high and at least 24dp wide; a resId of 0 or less falls
     * back to the play badge background.
     */
    private TextView createSmallTextLabel(int resId, String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        textView.setMinWidth(UiUtil.dip2px(getContext(), 24));
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(params);
        textView.setHeight(UiUtil.dip2px(getContext(), 13));
        if (resId > 0) {
            textView.setBackgroundResource(resId);
        } else {
            textView.setBackgroundResource(R.drawable.ic_label_play_2);
        }
        textView.setTextColor(getResources().getColor(R.color.colorCardLabel));
        // The 1dp bottom padding shifts the centred text up by that amount within the fixed
        // height.
        textView.setPadding(0, 0, 0, UiUtil.dip2px(getContext(), 1));
        return textView;
    }

    /**
     * Builds a bold badge with 9dp text, 19dp high and at least 31dp wide, with a 6dp top margin
     * that spaces it from the view above in its column.
     */
    private TextView createHotTextLabel(int resId, String title) {
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        textView.setMinWidth(UiUtil.dip2px(getContext(), 31));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtil.dip2px(getContext(), 6);
        textView.setLayoutParams(params);
        textView.setHeight(UiUtil.dip2px(getContext(), 19));

        if (resId > 0) {
            textView.setBackgroundResource(resId);
        } else {
            textView.setBackgroundResource(R.drawable.ic_label_hot);
        }

        textView.setTextColor(getResources().getColor(R.color.colorCardLabel));
        // Text is centred only vertically, so the 5dp left padding sets where it starts, and the
        // 3dp bottom padding raises it.
        textView.setPadding(UiUtil.dip2px(getContext(), 5), 0, 0, UiUtil.dip2px(getContext(), 3));
        return textView;
    }

    private void addLabels() {
        for (Label label : labels) {
            // Labels missing a type or a position are skipped before any view is built.
            if (label.getLabelType() == null || label.getLabelPosition() == null) continue;
            // With style 1 a top-right label is skipped, and with any other style an after-title
            // label is skipped, so the two sets never mix.
            if (style == 1 && label.getLabelPosition() != IEnumeValue.LabelPosition.LABEL_POSITION_AFTER_TITLE) continue;
            if (style != 1 && label.getLabelPosition() == IEnumeValue.LabelPosition.LABEL_POSITION_AFTER_TITLE) continue;

            View v = null;
            // Types not listed here leave v null and are skipped; an empty title falls back to a
            // fixed default text for that type.
            switch (label.getLabelType()) {
                case LABEL_TYPE_LOCAL_GIFT:
                    v = createImageLabel(R.drawable.ic_card_gift);
                    break;
                case LABEL_TYPE_LEFT_REC:
                    v = createHotTextLabel(R.drawable.ic_label_hot,
                            TextUtils.isEmpty(label.getTitle()) ? "推荐" : label.getTitle());
                    break;
                case LABEL_TYPE_RIGHT_PLAY:
                    v = createSmallTextLabel(R.drawable.ic_label_play_2,
                            TextUtils.isEmpty(label.getTitle()) ? "试玩" : label.getTitle());
                    break;
                case LABEL_TYPE_RIGHT_TRIAL:
                    v = createSmallTextLabel(R.drawable.ic_label_trial_2,
                            TextUtils.isEmpty(label.getTitle()) ? "试用" : label.getTitle());
                    break;
                default:
                    break;
            }
            if (v == null) {
                continue;
            }
            if (clickListener != null) {
                // The tag lets one shared listener tell which Label was clicked.
                v.setTag(label);
                v.setOnClickListener(clickListener);
            }
            placeLabel(label.getLabelPosition(), v);
        }
    }

    /**
     * Creates the target corner container on first use, then appends the view, which goes below
     * any labels already in that corner.
     */
    private void placeLabel(IEnumeValue.LabelPosition position, View v) {
        if (position == null) return;
        switch (position) {
            case LABEL_POSITION_TOP_RIGHT:
                if (topRightLayout == null) {
                    topRightLayout = createLayout(Gravity.RIGHT);
                    addToLayout(topRightLayout, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
                }
                topRightLayout.addView(v);
                break;
            case LABEL_POSITION_TOP_LEFT:
                if (topLeftLayout == null) {
                    topLeftLayout = createLayout(Gravity.LEFT);
                    // The top-left column gets 3dp of top padding, applied once when the container
                    // is created.
                    topLeftLayout.setPadding(0, UiUtil.dip2px(getContext(), 3), 0, 0);
                    addToLayout(topLeftLayout, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
                }
                topLeftLayout.addView(v);
                break;
            case LABEL_POSITION_BOTTOM_RIGHT:
                if (bottomRightLayout == null) {
                    bottomRightLayout = createLayout(Gravity.RIGHT);
                    addToLayout(bottomRightLayout, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                bottomRightLayout.addView(v);
                break;
            case LABEL_POSITION_BOTTOM_LEFT:
                if (bottomLeftLayout == null) {
                    bottomLeftLayout = createLayout(Gravity.LEFT);
                    // The bottom-left column gets 8dp of bottom padding, applied once when the
                    // container is created.
                    bottomLeftLayout.setPadding(0, 0, 0, UiUtil.dip2px(getContext(), 8));
                    addToLayout(bottomLeftLayout, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                bottomLeftLayout.addView(v);
                break;
            case LABEL_POSITION_AFTER_TITLE:
                // Under style 1, after-title labels go into the same top-left container field.
                if (style == 1) {
                    if (topLeftLayout == null) {
                        topLeftLayout = createLayout(Gravity.LEFT);
                    }
                    topLeftLayout.addView(v);
                }
                break;
        }
    }
}
