/*
 * Describes one display card from the server: its type code, title, images, and the apps or
 * articles it carries. Gson fills the fields by their @SerializedName keys. getAppList stamps each
 * app with this card's id, type and list index before returning, so code that reads apps through
 * the getter sees each one tagged with its card. The int constants name the card type codes and
 * the showTitle flag value.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CardInfo implements Serializable {

    /**
     * Type codes do not form one range: list cards use 200 to 213 and 216 to 222, while detail and
     * uninstall cards use 40 to 42 and 51. A range check on type would miss some of them.
     */
    public static final int CARD_TYPE_DEFAULT = 200;/* 默认类型 */
    public static final int CARD_TYPE_IMAGE_LARGE = 201;/* 大图 */
    public static final int CARD_TYPE_IMAGE_SMALL = 202;/* 小图 */
    public static final int CARD_TYPE_IMAGE_SINGLE = 203;/* 单张图片(文章,资讯等) */

    public static final int CARD_TYPE_BROADCAST_TEXT = 204;/* 广播 */
    public static final int CARD_TYPE_MENU = 205;/* 精选首页 标签的选择 */
    public static final int CARD_TYPE_CATEGORY_1 = 206;/* 共用类型 游戏 应用 服务*/
    public static final int CARD_TYPE_GRID = 207;/* 多图 2*2 */
    public static final int CARD_TYPE_LIST = 208;/* 列表 */
    public static final int CARD_TYPE_HOT_WORD = 209;/* 热词 */
    public static final int CARD_TYPE_MULTIPLE_IMAGE_HORIZONTAL = 210;/* 连续的多张图（横滑） */
    public static final int CARD_TYPE_RANK = 211;/* 列表 -> 排行 */
    public static final int CARD_TYPE_SINGLE = 212;/* 单列 */
    public static final int CARD_TYPE_CATEGORY_2 = 213;/* 共用类型 */
    public static final int CARD_TYPE_DETAIL_PROFILE = 40;/* 详情 -> 简介 */
    public static final int CARD_TYPE_DETAIL_SCREENSHOT = 41;/* 详情 -> 截图 */
    public static final int CARD_TYPE_DETAIL_GRID = 42;/* 详情 -> 网格 包括应用分类,专题,开发者,相关应用 */
    public static final int CARD_TYPE_UNINSTALL = 51;/* 卸载 */

    public static final int CARD_TYPE_SPLASH_AD = 217;/* 开屏广告 */
    public static final int CARD_TYPE_EXIT_SCREEN = 218;/* 退出闪屏 */
    public static final int CARD_TYPE_ESSENTIAL = 220;/* 必备应用 */
    public static final int CARD_TYPE_ARTICLE = 216;//文章type
    public static final int CARD_TYPE_SEARCH_FLIP_WORDS = 219;/* 搜索翻转词 */
    public static final int CARD_TYPE_GRID_HORZONTAL = 222;/* 横向网格卡片 */
    public static final int CARD_TYPE_SEARCH_THINK = 221;/*搜索联想词*/

    /**
     * 是否显示Title(默认:不显示)
     */
    public static final int TITLE_SHOW = 1;


    /*
     * card 数据
     */
    @SerializedName("id")
    private String id; // 卡片ID

    @SerializedName("baseResType")
    private int baseResType; // 内容类型

    @SerializedName("title")
    private String title; // 卡片标题

    @SerializedName("type")
    private int type; // 卡片类型

    @SerializedName("icon")
    private String icon; // 小图标类型（地址）

    @SerializedName("bannerUrl")
    private String bannerUrl;// 大图标或列表标题栏图标类型（地址）

    @SerializedName("shortDesc")
    private String shortDesc;// 简要描述

    /**
     * Stored as an int. Only TITLE_SHOW (1) makes isShowTitle true, so 0, any other number, or an
     * absent key hides the title.
     */
    @SerializedName("showTitle")
    private int showTitle;// 是否显示卡片标题

    /* 应用列表 */
    @SerializedName("appList")
    private ArrayList<AppInfo> appList;

    /*攻略列表*/
    @SerializedName("resList")
    private ArrayList<ArticleInfo> articleList;


	/**
	 * Filled from the JSON key resList, not articleList, and returned as parsed, which may be
	 * null.
	 */
	public ArrayList<ArticleInfo> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<ArticleInfo> articleList) {
		this.articleList = articleList;
	}

	public int getBaseResType() {
        return baseResType;
    }

    public void setBaseResType(int baseResType) {
        this.baseResType = baseResType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    /**
     * Changes the held AppInfo objects on every call: each gets this card's id, its type, and its
     * index in the list. For example, the app at index 2 in a card with id x and type 208 ends
     * with position 2. A null or empty list is returned unchanged. Changing the card's id or type
     * after parsing changes what the next call writes.
     */
    public ArrayList<AppInfo> getAppList() {
    	if (appList != null && appList.size() > 0) {
        	for (int i = 0; i < appList.size(); i++) {//把卡片信息和位置写入每个应用
				AppInfo entity = appList.get(i);
				entity.setCardId(getId());
				entity.setCardType(getType());
                entity.setPosition(i);
			}
        }
        return appList;
    }

    public void setAppList(ArrayList<AppInfo> appList) {
        this.appList = appList;
    }

    public int getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(int showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * For example, showTitle 1 gives true, and 0 or 2 gives false.
     */
    public boolean isShowTitle() {
        return showTitle == TITLE_SHOW;
    }
}
