/*
 * Plain holder for one row of the binding list, which UserBindingListAdapter reads to build that
 * row.
 */
package com.dravinor.book.ui.mine.bean;

/**
 * 账号绑定列表的一行：绑定方式（tel/email/wechat/weibo/qq）、绑定的账号、是否已绑定、邮箱是否已验证。
 */
public class UserBindingInfo {

    /** 绑定方式 */
    private String status;
    /** 绑定的账号名 */
    private String content;
    /** "1" 已绑定 */
    private String isBinding;
    /** "1" 已验证 */
    private String isVerification;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The flag is kept as a string; the adapter treats only "1" as bound, and null counts as not
     * bound.
     */
    public String getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(String isBinding) {
        this.isBinding = isBinding;
    }

    /**
     * Likewise, only "1" counts as verified, and the adapter checks this flag only for a bound
     * email row.
     */
    public String getIsVerification() {
        return isVerification;
    }

    public void setIsVerification(String isVerification) {
        this.isVerification = isVerification;
    }
}
