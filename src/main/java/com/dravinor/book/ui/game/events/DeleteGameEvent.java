/*
 * Holds one GameDowmBean and an isDelete flag, both given to the constructor and both replaceable
 * through setters; it has no behaviour beyond carrying them.
 */
package com.dravinor.book.ui.game.events;

import com.dravinor.book.ui.game.bean.GameDowmBean;

public class DeleteGameEvent {

    private GameDowmBean gameDowmBean;
    /**
     * The false initializer is always overwritten, because the only constructor assigns the flag.
     */
    private boolean isDelete = false;

    public DeleteGameEvent(GameDowmBean gameDowmBean,boolean isDelete) {
        this.gameDowmBean = gameDowmBean;
        this.isDelete = isDelete;
    }

    public GameDowmBean getGameDowmBean() {
        return gameDowmBean;
    }

    public void setGameDowmBean(GameDowmBean gameDowmBean) {
        this.gameDowmBean = gameDowmBean;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }
}
