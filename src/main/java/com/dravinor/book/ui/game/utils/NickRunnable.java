/*
 * Base for named tasks: while execute runs, the current thread's name is prefixed with this task's
 * name.
 */
package com.dravinor.book.ui.game.utils;

import com.dravinor.book.ui.game.bean.GameDowmBean;

import java.util.Locale;

public abstract class NickRunnable implements Runnable {
    protected final String name;

    NickRunnable(String format, Object... args) {
        this.name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(name + " --- " + oldName);

        // E.g. format "down-%s" with "42" on thread "pool-1-thread-2" gives "down-42 ---
        // pool-1-thread-2"; finally restores the old name even when execute throws.
        try {
            execute();
        } finally {
            Thread.currentThread().setName(oldName);
        }
    }

    protected abstract void execute();

    protected abstract GameDowmBean getBean();
}
