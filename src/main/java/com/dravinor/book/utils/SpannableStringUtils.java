/*
 * Builds styled text from segments in a single SpannableStringBuilder. Each append records where
 * its segment starts, and each style setter spans from that start to the current end, so it
 * affects only the newest segment. create returns that same builder, not a copy.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 分段设置样式的文字：getBuilder(ctx, 第一段).append(下一段).setXxx(对最近一段生效)...create()
 */
public class SpannableStringUtils {

    public static Builder getBuilder(Context context, CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
        /**
         * Start offset of the newest segment; it moves forward on every append.
         */
        private int mStart;

        Builder(CharSequence text) {
            append(text);
        }

        /** 新的一段，之后的 setXxx 作用于这一段 */
        public Builder append(CharSequence text) {
            mStart = mBuilder.length();
            mBuilder.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            // For example, getBuilder(ctx, "ab").append("cd").setForegroundColor(c) colours
            // offsets 2 to 4, only "cd". EXCLUSIVE_EXCLUSIVE keeps text inserted later at either
            // edge unstyled.
            mBuilder.setSpan(new ForegroundColorSpan(color), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /** 字号相对倍数 */
        public Builder setProportion(float proportion) {
            // Calling a setter twice on one segment adds a second span rather than replacing the
            // first.
            mBuilder.setSpan(new RelativeSizeSpan(proportion), mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return mBuilder;
        }
    }
}
