/*
 * Carries one tag shown on an item: its id, icon and title, plus a color and a position kept as
 * raw ints from JSON. The color and position getters turn those ints into IEnumeValue enum values,
 * while the setters take ints, so the get and set types differ.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;
import com.sdk.cloud.delegate.IEnumeValue;

import java.io.Serializable;

/**
 * 标签信息
 */
public class Label implements Serializable {

    /*
     * 标签颜色:0 : NONE  1 : BLUE  2 : PINK  3 : GREEN  4 : PURPLE  5 : YELLOW
     */
    public static final int TAG_BG_NULL = 0;
    /**
     * Color codes 0 to 5 match the comment above. The labelType field holds one of them in raw
     * form.
     */
    public static final int TAG_BG_BLUE = 1;
    public static final int TAG_BG_PINK = 2;
    public static final int TAG_BG_GREEN = 3;
    public static final int TAG_BG_PURPLE = 4;
    public static final int TAG_BG_YELLOW = 5;

    /*
     * labelId
     */
    @SerializedName("id")
    private String id;

    /**
     * 图标（上标/置顶）
     */
    @SerializedName("icon")
    private String icon;

    /**
     * 标题
     */
    @SerializedName("title")
    private String title;

    /*
     * 标签颜色
     */
    @SerializedName("lableType")
    private int labelType;

    /*
     * 标签位置
     */
    @SerializedName("lablePositions")
    private int labelPosition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Converts on every call through LabelType.value. The JSON key is spelled lableType, so
     * changing the annotation text would stop the color from loading.
     */
    public IEnumeValue.LabelType getLabelType() {
        return IEnumeValue.LabelType.value(labelType);
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    /**
     * Uses the same pattern for position, read from the key lablePositions, which ends in s.
     */
    public IEnumeValue.LabelPosition getLabelPosition() {
        return IEnumeValue.LabelPosition.value(labelPosition);
    }

    public void setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
    }
}
