/*
 * Holds the id, name and per-platform download fields (apk_down, apk_name, apk_size, ios_down,
 * ios_size) that YuyueBean also carries, as a smaller getter/setter bean with no other logic.
 */
package com.dravinor.book.bean;

public class YuyueDownBean {

    private int id;
    private String name;
    private String apk_down;
    private String apk_name;
    /**
     * Both size fields stay 0 until set, and the two platforms' values are independent.
     */
    private int apk_size;
    private String ios_down;
    private int ios_size;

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

    public String getApk_down() {
        return apk_down;
    }

    public void setApk_down(String apk_down) {
        this.apk_down = apk_down;
    }

    public String getApk_name() {
        return apk_name;
    }

    public void setApk_name(String apk_name) {
        this.apk_name = apk_name;
    }

    public int getApk_size() {
        return apk_size;
    }

    public void setApk_size(int apk_size) {
        this.apk_size = apk_size;
    }

    public String getIos_down() {
        return ios_down;
    }

    public void setIos_down(String ios_down) {
        this.ios_down = ios_down;
    }

    public int getIos_size() {
        return ios_size;
    }

    public void setIos_size(int ios_size) {
        this.ios_size = ios_size;
    }
}
