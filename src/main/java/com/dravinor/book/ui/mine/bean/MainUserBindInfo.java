/*
 * Carries one bound account, a type and a name, through a Parcel. writeToParcel writes type and
 * then name, and CREATOR reads them back in that same order. A field added to one side must be
 * added to the other at the same position.
 */
package com.dravinor.book.ui.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户资料里的一个第三方绑定：type 为 wechat/qq/weibo/tel/email，name 为绑定的账号名。
 * Parcelable，随 UserCenterUserInfo 一起写进 Parcel。
 */
public class MainUserBindInfo implements Parcelable {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
    }

    public static final Creator<MainUserBindInfo> CREATOR = new Creator<MainUserBindInfo>() {
        @Override
        public MainUserBindInfo createFromParcel(Parcel in) {
            MainUserBindInfo info = new MainUserBindInfo();
            // The read order must match the write order in writeToParcel; swapping these two lines
            // would put the name into type.
            info.type = in.readString();
            info.name = in.readString();
            return info;
        }

        @Override
        public MainUserBindInfo[] newArray(int size) {
            return new MainUserBindInfo[size];
        }
    };
}
