/*
 * Mutable pair of an image address and a caption, with no checks; both stay null until set.
 */
package com.dravinor.book.bean;

/**
 * 推荐页轮播里的原生广告：图片地址和文字。
 */
public class NativeAdsimp {

    private String url;
    private String text;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
