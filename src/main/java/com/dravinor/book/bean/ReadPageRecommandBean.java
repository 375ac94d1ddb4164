package com.dravinor.book.bean;

/**
 * 漫画阅读页广告位上的推荐（阅读页推荐接口的一项）。由 BrowseAdHelper 取回，
 * ReadModelHelper 随机挑一条挂在广告/吐槽页节点的 bean_recommand 标记上；现有代码不读它的字段。
 */
public class ReadPageRecommandBean {
}
