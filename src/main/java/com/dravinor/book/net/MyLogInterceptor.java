/*
 * Logs each OkHttp call through a pluggable Logger at one of three levels. NONE just forwards the
 * request. BASIC logs the method and URL, then the status, message, URL and elapsed time. BODY
 * also logs the response body text. The no-arg constructor uses BASIC and writes to the Android
 * debug log.
 */
package com.dravinor.book.net;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络日志拦截器：按级别把请求行、响应码与耗时、响应体交给 Logger
 */
public class MyLogInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /** 不记录 */
        NONE,
        /** 请求行与响应行 */
        BASIC,
        /** 另加响应体 */
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Level level;
    private final Logger logger;

    /** 记录请求行与响应行到 Android 日志 */
    public MyLogInterceptor() {
        this(Level.BASIC, new Logger() {
            @Override
            public void log(String message) {
                android.util.Log.d("MyLogInterceptor", message);
            }
        });
    }

    public MyLogInterceptor(Level level, Logger logger) {
        this.level = level;
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        // The timing wraps chain.proceed, so it covers the rest of the chain and the network.
        // Dividing nanoseconds by 1,000,000 truncates to milliseconds, for example 250,400,000 ns
        // gives 250ms.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long ms = (System.nanoTime() - start) / 1000000;
        // The URL comes from the response's own request, which can differ from the one logged
        // above if the chain replaced it.
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + ms + "ms)");
        if (level == Level.BODY && response.body() != null) {
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // Pulls the whole body into the source's buffer without consuming it. Reading a clone
            // then leaves the bytes in place for the caller of the response.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            MediaType type = body.contentType();
            // Uses the charset declared in Content-Type, and falls back to UTF-8 when there is no
            // content type.
            Charset charset = type != null && type.charset(UTF8) != null ? type.charset(UTF8) : UTF8;
            logger.log(buffer.clone().readString(charset));
        }
        return response;
    }
}
