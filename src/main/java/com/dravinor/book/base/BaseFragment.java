package com.dravinor.book.base;

import android.support.v4.app.Fragment;

/**
 * 所有页面 Fragment 的共同基类（support 库的 Fragment）。<br>
 * FragmentTabUtil 按此类型创建并复用页面，SpecialCommentListActivity 的翻页适配器以此类型返回页面。
 */
public abstract class BaseFragment extends Fragment {

}
