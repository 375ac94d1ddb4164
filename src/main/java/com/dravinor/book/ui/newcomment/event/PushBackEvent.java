/*
 * Carries the outcome of a comment submission: a success flag, a reply flag and the JSON payload,
 * each readable and replaceable after construction.
 */
package com.dravinor.book.ui.newcomment.event;

import org.json.JSONObject;

public class PushBackEvent {
    private boolean isSuccess;
    private boolean repley;
    private JSONObject jsonObject;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isRepley() {
        return repley;
    }

    public void setRepley(boolean repley) {
        this.repley = repley;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Argument order differs from field order: the reply flag comes first and the success flag
     * last.
     */
    public PushBackEvent(boolean repley, JSONObject jsonObject, boolean isSuccess) {
        this.repley = repley;
        this.jsonObject = jsonObject;
        this.isSuccess = isSuccess;
    }
}
