/*
 * Collects request parameters in a map and turns them into OkHttp requests. A GET puts every pair,
 * URL-encoded, into the query string; a form POST puts them in the body; a multipart POST also
 * carries image files. Callers chain add or addBundle and then call a build method. buildGet also
 * adds channel, timestamp, version and _debug, buildPost adds only _debug, and the multipart build
 * adds none. All build methods share the map and the url field, and buildGet rewrites url to
 * include its query.
 */
package com.dravinor.book.net;

import android.os.Bundle;

import com.dravinor.book.ui.messagecenter.util.DateTimeUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ZzTool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <p>
 * 功能 : 请求参数
 */
public class MyRequestParams {
    /**
     * Starts as the address from Api.local; buildGet replaces it with the address plus query, so
     * any later build on this instance starts from that longer URL.
     */
    private String url;
    private final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private Headers.Builder headersBuilder;
    private String bodyJson;

    public MyRequestParams(String baseUrl) {
        url = Api.local(baseUrl);
    }

    private void addHeader(String key, String headers) {
        if (headersBuilder == null) {
            headersBuilder = new Headers.Builder();
        }
        headersBuilder.add(key, headers);
    }

    /**
     * Wraps bodyJson as a UTF-8 JSON body, and sends an empty body when no JSON was set.
     */
    private RequestBody buildJson() {
        if (bodyJson == null) {
            bodyJson = "";
        }
        return RequestBody.create(MEDIA_TYPE_JSON, bodyJson);
    }


    /**
     * A HashMap, so parameters come out in hash order rather than the order they were added, and
     * adding an existing key replaces its value.
     */
    private Map<String, String> mapSs = new HashMap<>();

    public MyRequestParams add(String key, String value) {
        mapSs.put(key, value);
        return this;
    }

    /**
     * Bundle.getString yields null for values that are not strings, and those nulls are stored;
     * GET then writes them as the text null, while the POST builders send an empty value.
     */
    public MyRequestParams addBundle(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                String s = bundle.getString(key);
                mapSs.put(key, s);
            }
        }
        return this;
    }

    public Request buildGet(String tag) {
        // tag is compared with equals, so it must not be null; only this tag gets a page size of
        // 15.
        if (tag.equals("漫画吐糟Index")) {
            mapSs.put("size", 15 + "");
        }
        mapSs.put("channel", "Android");
        mapSs.put("timestamp", DateTimeUtil.getTime() + "");
        mapSs.put("version", AppUtils.APP_VERSION());
        mapSs.put("_debug", "0");
        String linkString = createLinkStringByGet(url);

        // Stored back into the field so the request and the log both use the full query.
        url = linkString;
        KLog.log(tag, "url", url);
        String userAgent = ("Version/" + AppUtils.getLocalVersion() + "   " + AppUtils.getUserAgent());
        Request request = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", userAgent)
                .build();
        return request;
    }

    public Request buildPost(String tag) {
        FormBody.Builder builder = new FormBody.Builder();
        mapSs.put("_debug", "0");
        for (String key : mapSs.keySet()) {
            String s = mapSs.get(key);
            if (s == null) {
                s = "";
            }
            builder.add(key, s);
        }
        // Used only for the log line; the POST itself goes to the bare url, with the parameters in
        // the form body.
        String linkString = createLinkStringByGet(url);
        KLog.log(tag, "url", linkString);

        FormBody body = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return request;
    }

    public Request buildPostImgUrls(Map<String, File> mapUrl, String tag) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : mapSs.keySet()) {
            String s = mapSs.get(key);
            if (s == null) {
                s = "";
            }
            builder.addFormDataPart(key, s);
        }
        for (String picKey : mapUrl.keySet()) {
            File f = mapUrl.get(picKey);
            // Entries whose value is null or not a regular file are logged and left out instead of
            // failing the request.
            if (f != null && f.isFile()) {
                // Every file is labelled image/png whatever its real format, and the part's
                // filename is the file's own name.
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), f);
                String name = f.getName();
                ZzTool.isHaveChinese(name);
                builder.addFormDataPart(picKey, name, fileBody);
            } else {
                KLog.log("f.isFile()", "上传,不是文件");
            }
        }
        KLog.log(tag, "url", url);
        MultipartBody body = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        return request;
    }

    /**
     * get请求 单个参数 拼接
     */
    private String createLinkStringByGet(String url) {
        for (String key : mapSs.keySet()) {
            String s = mapSs.get(key);
            try {
                // UTF-8 is always supported, so the catch is not expected to run; if it did, the
                // raw value would be kept.
                s = s == null ? null : URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            if (!url.contains("?")) {
                url = (url + "?" + key + "=" + s);
            } else {
                url = (url + "&" + key + "=" + s);
            }
        }
        return url;
    }
}
