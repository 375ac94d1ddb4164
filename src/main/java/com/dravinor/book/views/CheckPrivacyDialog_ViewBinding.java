/*
 * Wires the privacy dialog's layout to its fields and click handler. The constructor looks up the
 * group view and the three clickable texts in the source view and stores the group on the dialog.
 * Each clickable text gets a debouncing listener that forwards to onViewClicked. unbind reverses
 * this once: it drops the target, the group field and every listener.
 */
package com.dravinor.book.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravinor.book.R;

public class CheckPrivacyDialog_ViewBinding implements Unbinder {
    private CheckPrivacyDialog target;

    private View tvPrivacyView;
    private View tvUnAgreeView;
    private View tvAgreeView;

    @UiThread
    public CheckPrivacyDialog_ViewBinding(CheckPrivacyDialog target) {
        // With no source view given, the dialog window's decor view is used as the root for all
        // lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckPrivacyDialog_ViewBinding(final CheckPrivacyDialog target, View source) {
        this.target = target;

        // The findRequired lookups fail when an id is absent from the layout. The description
        // string names the field or method that needed it.
        target.llGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'llGroup'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_privacy, "method 'onViewClicked'");
        tvPrivacyView = view;
        // Each listener forwards to onViewClicked, which tells the three texts apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_un_agree, "method 'onViewClicked'");
        tvUnAgreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_agree, "method 'onViewClicked'");
        tvAgreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CheckPrivacyDialog target = this.target;
        // A second unbind finds target already null and throws, so bindings are released exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.llGroup = null;

        tvPrivacyView.setOnClickListener(null);
        tvPrivacyView = null;
        tvUnAgreeView.setOnClickListener(null);
        tvUnAgreeView = null;
        tvAgreeView.setOnClickListener(null);
        tvAgreeView = null;
    }
}
