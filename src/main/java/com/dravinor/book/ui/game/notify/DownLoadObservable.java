/*
 * Process-wide singleton that keeps the latest download record and pushes each new one to its
 * java.util.Observable observers, passing the record as the argument.
 */
package com.dravinor.book.ui.game.notify;

import com.dravinor.book.ui.game.bean.GameDowmBean;

import java.util.Observable;

public class DownLoadObservable extends Observable {
    private GameDowmBean data;

    private DownLoadObservable() {

    }

    /**
     * The holder class creates the instance lazily on the first getInstance call.
     */
    private static final class Instance {
        static final DownLoadObservable instance = new DownLoadObservable();
    }

    public static DownLoadObservable getInstance() {
        return Instance.instance;
    }

    public void setData(GameDowmBean data) {
        this.data = data;
        dataChange(this.data);
    }

    private void dataChange(GameDowmBean state) {
        // Without setChanged, notifyObservers would notify nobody.
        setChanged();
        notifyObservers(state);
    }

    public GameDowmBean getData() {
        return this.data;
    }
}
