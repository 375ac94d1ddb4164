/*
 * Base holder for one reader page that exposes the ad container as a public field; getLayoutAd
 * returns null until a subclass assigns it.
 */
package com.dravinor.book.bean;

import android.widget.RelativeLayout;

/**
 * 漫画阅读页每一页的ViewHolder基类，持有页尾广告的容器。
 * 阅读页的ViewHolder(ViewPackerHelper.ViewHolder)继承它，并在创建时填入layout_ad。
 */
public class CartoonReadHolder {

    public RelativeLayout layout_ad;

    public RelativeLayout getLayoutAd() {
        return layout_ad;
    }
}
