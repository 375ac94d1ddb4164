package com.dravinor.book.bean;

/**
 * 阅读记录（漫画 ReadHistory、小说 ReadHistory4Novel）的共同类型，
 * 供 ReadHistoryTableImpl 一类的表接口统一存取、同步。
 */
public interface ReadHistoryImpl {
}
