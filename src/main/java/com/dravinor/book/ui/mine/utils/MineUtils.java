/*
 * Provides static checks of account input and a phone-number masker; the boolean checks return
 * false for null and match the whole string.
 */
package com.dravinor.book.ui.mine.utils;

/**
 * 账号页面的输入校验
 */
public class MineUtils {

    /** 手机号: 1 开头的 11 位数字 */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 密码是否为纯数字 */
    public static boolean isPwdIsNumber(String text) {
        return text != null && text.matches("\\d+");
    }

    /** 昵称是否为纯数字 */
    public static boolean isNameIsNumber(String text) {
        return text != null && text.matches("\\d+");
    }

    /** 隐去手机号中间四位, 如 138****0001 */
    public static String isShowOrHide(String number) {
        // Null and strings shorter than 11 characters come back unchanged. From 11 characters up
        // the middle four are masked, so "13912345678" becomes "139****5678".
        if (number == null || number.length() < 11) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(7);
    }
}
