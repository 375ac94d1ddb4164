/*
 * Plain data holder for one item. It keeps a name, icon and background image, separate Android and
 * iOS download links and sizes, an apk name and version, a push_online_time string, a category
 * number, an appoint_num count and an is_appoint flag. It has only getters and setters and does
 * not extend BaseBean.
 */
package com.dravinor.book.bean;

public class YuyueBean  {

    private int id;
    private String name;
    private String ico;
    private String background;
    /**
     * totalSize and currentSize start at 2 and 1 rather than 0. An instance whose fields are never
     * set therefore already reports currentSize below totalSize.
     */
    private int totalSize=2;
    private int currentSize=1;
    private int apk_size;
    private String game_abstract;
    private String apk_down;
    /**
     * The apk and ios sizes are kept separately, and each stays 0 until its setter is called.
     */
    private int ios_size;
    private String ios_down;
    private String apk_name;
    private String push_online_time;
    /**
     * cate is stored as a raw int code; unlike the gender and blood lookups in UserCenterUserInfo,
     * this class maps it to no text.
     */
    private int cate;
    private int appoint_num;
    private String apk_version;
    /**
     * is_appoint is an int flag, not a boolean, and this class gives its values no meaning.
     */
    private int is_appoint;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }



    public int getApk_size() {
        return apk_size;
    }

    public void setApk_size(int apk_size) {
        this.apk_size = apk_size;
    }



    public String getGame_abstract() {
        return game_abstract;
    }

    public void setGame_abstract(String game_abstract) {
        this.game_abstract = game_abstract;
    }

    public String getApk_down() {
        return apk_down;
    }

    public void setApk_down(String apk_down) {
        this.apk_down = apk_down;
    }

    public int getIos_size() {
        return ios_size;
    }

    public void setIos_size(int ios_size) {
        this.ios_size = ios_size;
    }

    public String getIos_down() {
        return ios_down;
    }

    public void setIos_down(String ios_down) {
        this.ios_down = ios_down;
    }

    public String getApk_name() {
        return apk_name;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public String getPush_online_time() {
        return push_online_time;
    }

    public void setPush_online_time(String push_online_time) {
        this.push_online_time = push_online_time;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getAppoint_num() {
        return appoint_num;
    }

    public void setAppoint_num(int appoint_num) {
        this.appoint_num = appoint_num;
    }

    public String getApk_version() {
        return apk_version;
    }

    public void setApk_version(String apk_version) {
        this.apk_version = apk_version;
    }

    public int getIs_appoint() {
        return is_appoint;
    }

    public void setIs_appoint(int is_appoint) {
        this.is_appoint = is_appoint;
    }
}
