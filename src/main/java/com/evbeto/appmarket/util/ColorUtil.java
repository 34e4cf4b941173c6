/*
 * Supplies colors for word labels and category tiles. getWordRandomColor hands out the seven
 * colors loaded at class load in a shuffled order and reshuffles after each full pass, using
 * randomArray and two static fields as shared state. The two category methods map a position to a
 * fixed pair of drawable and color. The static block reads resources through App.getInstance(), so
 * the application instance must exist before this class is first used.
 */
package com.evbeto.appmarket.util;

import android.util.Pair;

import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * description：背景色确定工具类
 */

public class ColorUtil {
    /**
     * Filled once by the static block; its size of seven sets the length of each shuffled pass.
     */
    private static ArrayList<Integer> wordColors = new ArrayList<>();
    /**
     * Next slot to read in randomOrder; reaching the list size triggers a reshuffle.
     */
    private static int wordColorIndex = 0;
    /**
     * Current permutation of color indices; it is null until the first call.
     */
    private static int[] randomOrder = null;

    static {
        wordColors.add(App.getInstance().getResources().getColor(R.color.hot_word_31b794));
        wordColors.add(App.getInstance().getResources().getColor(R.color.hot_word_f3b733));
        wordColors.add(App.getInstance().getResources().getColor(R.color.hot_word_9963c6));
        wordColors.add(App.getInstance().getResources().getColor(R.color.hot_word_f05777));
        wordColors.add(App.getInstance().getResources().getColor(R.color.hot_word_ff5837));
        wordColors.add(App.getInstance().getResources().getColor(R.color.hot_word_ec851e));
        wordColors.add(App.getInstance().getResources().getColor(R.color.hot_word_f16683));
    }

    /**获取分类标签随机色**/
    public static int getWordRandomColor() {
        // On the first call, or once all seven colors have been handed out, a new permutation of 0
        // to 6 is drawn. Within one pass each color appears exactly once.
        if (randomOrder == null || wordColorIndex >= wordColors.size()) {
            randomOrder = randomArray(0, wordColors.size() - 1, wordColors.size());
            wordColorIndex = 0;
        }
        int index = randomOrder[wordColorIndex];
        wordColorIndex++;
        return wordColors.get(index);
    }

    /**
     * Returns a drawable resource id paired with a resolved color int. Positions cycle every 14,
     * so position 15 picks case 1. A negative position leaves a negative remainder, such as -1,
     * and falls to the default.
     */
    public static Pair<Integer, Integer> getAppCategoryColor(int position){
        switch (position % 14) {
            case 0:
               return new Pair<>(R.drawable.bg_category_f2a224, App.getInstance().getResources().getColor(R.color.category_f2a224));
            case 1:
                return new Pair<>(R.drawable.bg_category_f97f4f, App.getInstance().getResources().getColor(R.color.category_f97f4f));
            case 2:
                return new Pair<>(R.drawable.bg_category_57c96f, App.getInstance().getResources().getColor(R.color.category_57c96f));
            case 3:
                return new Pair<>(R.drawable.bg_category_4cb0de, App.getInstance().getResources().getColor(R.color.category_4cb0de));
            case 4:
                return new Pair<>(R.drawable.bg_category_7f64d8, App.getInstance().getResources().getColor(R.color.category_7f64d8));
            case 5:
                return new Pair<>(R.drawable.bg_category_32cbe7, App.getInstance().getResources().getColor(R.color.category_32cbe7));
            case 6:
                return new Pair<>(R.drawable.bg_category_48669c, App.getInstance().getResources().getColor(R.color.category_48669c));
            case 7:
                return new Pair<>(R.drawable.bg_category_a7c55f, App.getInstance().getResources().getColor(R.color.category_a7c55f));
            case 8:
                return new Pair<>(R.drawable.bg_category_ff7776, App.getInstance().getResources().getColor(R.color.category_ff7776));
            case 9:
                return new Pair<>(R.drawable.bg_category_e7c06b, App.getInstance().getResources().getColor(R.color.category_e7c06b));
            case 10:
                return new Pair<>(R.drawable.bg_category_ab86bb, App.getInstance().getResources().getColor(R.color.category_ab86bb));
            case 11:
                return new Pair<>(R.drawable.bg_category_56cec5, App.getInstance().getResources().getColor(R.color.category_56cec5));
            case 12:
                return new Pair<>(R.drawable.bg_category_f97664, App.getInstance().getResources().getColor(R.color.category_f97664));
            case 13:
                return new Pair<>(R.drawable.bg_category_ffc64b, App.getInstance().getResources().getColor(R.color.category_ffc64b));
            default:
                return new Pair<>(R.drawable.bg_category_6d90e9, App.getInstance().getResources().getColor(R.color.category_6d90e9));
        }
    }

    /**
     * Uses the same cycle of 14 as the app variant in a different order, so one position can give
     * different colors for games and apps. Negative positions also reach the default.
     */
    public static Pair<Integer, Integer> getGameCategoryColor(int position){
        switch (position % 14) {
            case 0:
                return new Pair<>(R.drawable.bg_category_ffc64b, App.getInstance().getResources().getColor(R.color.category_ffc64b));
            case 1:
                return new Pair<>(R.drawable.bg_category_4cb0de, App.getInstance().getResources().getColor(R.color.category_4cb0de));
            case 2:
                return new Pair<>(R.drawable.bg_category_57c96f, App.getInstance().getResources().getColor(R.color.category_57c96f));
            case 3:
                return new Pair<>(R.drawable.bg_category_f97f4f, App.getInstance().getResources().getColor(R.color.category_f97f4f));
            case 4:
                return new Pair<>(R.drawable.bg_category_7f64d8, App.getInstance().getResources().getColor(R.color.category_7f64d8));
            case 5:
                return new Pair<>(R.drawable.bg_category_32cbe7, App.getInstance().getResources().getColor(R.color.category_32cbe7));
            case 6:
                return new Pair<>(R.drawable.bg_category_a7c55f, App.getInstance().getResources().getColor(R.color.category_a7c55f));
            case 7:
                return new Pair<>(R.drawable.bg_category_48669c, App.getInstance().getResources().getColor(R.color.category_48669c));
            case 8:
                return new Pair<>(R.drawable.bg_category_ff7776, App.getInstance().getResources().getColor(R.color.category_ff7776));
            case 9:
                return new Pair<>(R.drawable.bg_category_e7c06b, App.getInstance().getResources().getColor(R.color.category_e7c06b));
            case 10:
                return new Pair<>(R.drawable.bg_category_ab86bb, App.getInstance().getResources().getColor(R.color.category_ab86bb));
            case 11:
                return new Pair<>(R.drawable.bg_category_56cec5, App.getInstance().getResources().getColor(R.color.category_56cec5));
            case 12:
                return new Pair<>(R.drawable.bg_category_6d90e9, App.getInstance().getResources().getColor(R.color.category_6d90e9));
            case 13:
                return new Pair<>(R.drawable.bg_category_f97664, App.getInstance().getResources().getColor(R.color.category_f97664));
            default:
                return new Pair<>(R.drawable.bg_category_6d90e9, App.getInstance().getResources().getColor(R.color.category_6d90e9));
        }
    }

    /**
     * Draws n distinct values from min to max inclusive in random order. Returns null when max is
     * below min or n exceeds the size of the range.
     */
    public static int[] randomArray(int min, int max, int n) {
        int len = max - min + 1;
        if (max < min || n > len) {
            return null;
        }
        int[] source = new int[len];

        for (int i = min; i < min + len; i++) {
            source[i - min] = i;
        }
        int[] result = new int[n];
        Random rd = new Random();
        int index = 0;
        for (int i = 0; i < result.length; i++) {
            // The modulus uses len before the decrement, so after Math.abs the index lies in 0 to
            // len-1. The decrement then shrinks the pool of unused values.
            index = Math.abs(rd.nextInt() % len--);
            result[i] = source[index];
            // The last unused value moves into the slot just taken, so no value is drawn twice.
            // Example: min 0, max 2, source [0,1,2]. Drawing index 1 gives result[0]=1, and source
            // becomes [0,2,2] with len 2, so the next draw picks from [0,2].
            source[index] = source[len];
        }
        return result;
    }
}
