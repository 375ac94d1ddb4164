/*
 * Holds one game download record and carries it between screens and the download service. Its
 * fields are written to a Parcel in a fixed order, and CREATOR reads them back in that same order.
 * Equality and hash use only id, so two copies of the same game compare equal even when their
 * progress or state differ. The download service relies on this when it removes a bean from its
 * running list.
 */
package com.dravinor.book.ui.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一个游戏的下载记录：游戏信息、apk 地址、本地路径、大小、进度和下载状态。
 * 也是游戏下载表 game_down_work_wrapper 的一行；Parcelable（界面间传递）且 Serializable（交给下载服务），
 * 按 id 判断相等。
 */
public class GameDowmBean implements Parcelable, Serializable {

    private String id;
    private String appName;
    private String appIcon;
    /** 安装包名 */
    private String appPackage;
    /** 简介 */
    private String content;
    /** apk 下载地址 */
    private String url;
    /** 本地文件路径 */
    private String path;
    /** 接口给出的 apk 大小 */
    private int apk_size;
    /**
     * The total bytes reported when the download starts. It is 0 until then, and the service
     * resumes a partial file only when this is above 0.
     */
    private long totalSize;
    /** 已下载大小 */
    private long currentSize;
    /** 上次刷新以来下载的量 */
    private long speedSize;
    /** 下载状态，取值见 DownLoadState（8 为已安装） */
    private int downloadState;
    /** 1 表示服务器支持断点续传 */
    private int supportRange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * An int, unlike totalSize, so it holds sizes up to Integer.MAX_VALUE bytes.
     */
    public int getApk_size() {
        return apk_size;
    }

    public void setApk_size(int apk_size) {
        this.apk_size = apk_size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getSpeedSize() {
        return speedSize;
    }

    public void setSpeedSize(long speedSize) {
        this.speedSize = speedSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * 是否支持断点续传，1 为支持（按数字存进下载表，读回时用 getInt）
     */
    public int isSupportRange() {
        return supportRange;
    }

    /**
     * The download service sets this to 1 whenever a download reports its total.
     */
    public void setSupportRange(int supportRange) {
        this.supportRange = supportRange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameDowmBean)) {
            return false;
        }
        // Two beans with null ids are equal, and a bean with id "7" equals any other bean with id
        // "7" whatever its other fields.
        return id == null ? ((GameDowmBean) o).id == null : id.equals(((GameDowmBean) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, otherwise the id's own hash is used.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 CREATOR 中读取的顺序一致
        dest.writeString(id);
        dest.writeString(appName);
        dest.writeString(appIcon);
        dest.writeString(appPackage);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(path);
        // apk_size, downloadState and supportRange go as int and the three sizes as long; the
        // reads must use the same types.
        dest.writeInt(apk_size);
        dest.writeLong(totalSize);
        dest.writeLong(currentSize);
        dest.writeLong(speedSize);
        dest.writeInt(downloadState);
        dest.writeInt(supportRange);
    }

    /**
     * Parcelable looks up this static field by the name CREATOR.
     */
    public static final Creator<GameDowmBean> CREATOR = new Creator<GameDowmBean>() {
        @Override
        public GameDowmBean createFromParcel(Parcel in) {
            // Fields are set directly on a no-arg instance, in the same order they were written.
            GameDowmBean bean = new GameDowmBean();
            bean.id = in.readString();
            bean.appName = in.readString();
            bean.appIcon = in.readString();
            bean.appPackage = in.readString();
            bean.content = in.readString();
            bean.url = in.readString();
            bean.path = in.readString();
            bean.apk_size = in.readInt();
            bean.totalSize = in.readLong();
            bean.currentSize = in.readLong();
            bean.speedSize = in.readLong();
            bean.downloadState = in.readInt();
            bean.supportRange = in.readInt();
            return bean;
        }

        @Override
        public GameDowmBean[] newArray(int size) {
            // Required by Parcelable for arrays; every entry starts as null.
            return new GameDowmBean[size];
        }
    };
}
