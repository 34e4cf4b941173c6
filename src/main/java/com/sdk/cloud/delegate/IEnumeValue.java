/*
 * Groups the integer-coded enums for gift state, label placement, label type and animation type.
 * Each stores its code and offers a static value(int) lookup that turns a raw number back into a
 * constant. GiftState, LabelPosition and AnimType match the code exactly by scanning values() and
 * return null when no constant has it, so callers must handle null. LabelType maps ranges instead,
 * and any unmatched code falls back to LABEL_TYPE_NONE.
 */
package com.sdk.cloud.delegate;

public interface IEnumeValue {

    /**
     * 礼包状态
     */
    public enum GiftState {
        GIFT_STATE_NONE(0),         //0没有礼包或默认
        GIFT_STATE_OK(1),           //1礼包可领取
        GIFT_STATE_EMTPY(2),        //2礼包领完
        GIFT_STATE_OVERTIME(3),     //3礼包过期
        GIFT_STATE_GETTED(4);       //4礼包已领取

        /**
         * The initializer is overwritten by the constructor for every constant.
         */
        int value = 0;

        GiftState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear scan over the five constants: value(3) returns GIFT_STATE_OVERTIME, while
         * value(7) returns null.
         */
        public static GiftState value(int value) {
            for (GiftState enumValue : GiftState.values()) {
                if (enumValue.getValue() == value) {
                    return enumValue;
                }
            }
            return null;
        }
        //1、state    礼包状态
        //0 无礼包
        //1 有礼包正常显示
        //2 礼包已领完，暂无礼包
        //3 礼包已过期
        //4 已领取礼包
    }

    /**
     * 标签对齐
     */
    public enum LabelPosition {
        LABEL_POSITION_NONE(0),         //0
        LABEL_POSITION_TOP_RIGHT(1),   //1@后端
        LABEL_POSITION_BOTTOM_RIGHT(2), //2
        LABEL_POSITION_TOP_LEFT(3),     //3
        LABEL_POSITION_BOTTOM_LEFT(4),  //4
        LABEL_POSITION_AFTER_TITLE(5);   //5自定义

        int value = 0;

        LabelPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * value(5) gives LABEL_POSITION_AFTER_TITLE; any code outside 0 to 5 gives null.
         */
        public static LabelPosition value(int value) {
            for (LabelPosition enumValue : LabelPosition.values()) {
                if (enumValue.getValue() == value) {
                    return enumValue;
                }
            }
            return null;
        }
    }

    /**
     * 标签类型
     */
    public enum LabelType {
        LABEL_TYPE_NONE(0),         //0
        LABEL_TYPE_LOCAL_GIFT(1),   //1@后端   礼包
        LABEL_TYPE_LEFT_REC(100),     //100+自定义
        LABEL_TYPE_RIGHT_PLAY(200), //200+自定义===> 200、金币试玩、201、进入游戏、202、VIP专享、
        LABEL_TYPE_RIGHT_TRIAL(300);  //300+自定义===>>300、礼包

        int value = 0;

        LabelType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 is matched exactly. Codes 0, negatives, 2 to 99 and anything from 400 up all end
         * in LABEL_TYPE_NONE.
         */
        public static LabelType value(int value) {
            //本地专用
            if (value == 1) {
                return LABEL_TYPE_LOCAL_GIFT;
            }

            // Each range includes its lower bound and excludes its upper one, so 201 maps to
            // LABEL_TYPE_RIGHT_PLAY and 300 maps to LABEL_TYPE_RIGHT_TRIAL. The constants' own
            // codes are the lower bounds of these ranges.
            if (value >= 100 && value < 200) {
                return LABEL_TYPE_LEFT_REC;
            }

            if (value >= 200 && value < 300) {
                return LABEL_TYPE_RIGHT_PLAY;
            }

            if (value >= 300 && value < 400) {
                return LABEL_TYPE_RIGHT_TRIAL;
            }


            return LABEL_TYPE_NONE;
        }
    }

    /**
     * 动画类型
     */
    public enum AnimType {
        ANIM_TYPE_ERROR(-1),
        ANIM_TYPE_NONE(0),
        ANIM_TYPE_ZOOM_CENTER(1),
        ANIM_TYPE_ZOOM_START(2),
        ANIM_TYPE_FLIP_X(3),
        ANIM_TYPE_FLIP_Y(4),
        ANIM_TYPE_ROTATE(5),
        ANIM_TYPE_ALPHA(6);

        int value = 0;

        AnimType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * ANIM_TYPE_ERROR is a real constant with code -1, so value(-1) returns it, while codes
         * above 6 return null.
         */
        public static AnimType value(int value) {
            for (AnimType enumValue : AnimType.values()) {
                if (enumValue.getValue() == value) {
                    return enumValue;
                }
            }
            return null;
        }
    }
}
