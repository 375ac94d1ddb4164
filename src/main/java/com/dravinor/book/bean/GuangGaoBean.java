/*
 * Describes one ad slot setting as a status code, a channel name and a nested parameter block, all
 * plain mutable fields. Nothing here validates or converts any value. Ids and keys stay Strings,
 * and splitting ext into its parts is left to the caller.
 */
package com.dravinor.book.bean;

/**
 * 广告位配置：code 为 1 时有广告，ad 为广告渠道，params 为渠道参数。
 */
public class GuangGaoBean {

    /**
     * It defaults to 0 when absent, which is not 1, so a missing code reads as no ad.
     */
    private int code;
    private String ad;
    /**
     * This is null until set, and getParams returns it as is, so check it before reading channel
     * values.
     */
    private ParamsBean params;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * 广告渠道参数，ext 里带 type=/cate= 等附加说明
     */
    public static class ParamsBean {
        /**
         * Every channel value is a String, numeric ids included, so compare them as text or parse
         * them first.
         */
        private String adtype;
        private String channeladid;
        private String appid;
        private String appkey;
        private String posid;
        private String adid;
        private String ext;
        /**
         * The link is stored with no format check and may be null.
         */
        private String href;

        public String getAdtype() {
            return adtype;
        }

        public void setAdtype(String adtype) {
            this.adtype = adtype;
        }

        public String getChanneladid() {
            return channeladid;
        }

        public void setChanneladid(String channeladid) {
            this.channeladid = channeladid;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppkey() {
            return appkey;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public String getPosid() {
            return posid;
        }

        public void setPosid(String posid) {
            this.posid = posid;
        }

        public String getAdid() {
            return adid;
        }

        public void setAdid(String adid) {
            this.adid = adid;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }
    }
}
