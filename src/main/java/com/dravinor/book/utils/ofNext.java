package com.dravinor.book.utils;

import com.dravinor.book.base.MyOnClick;

/**
 * Carries one value through a chain of transforms. Once the value turns null, later steps skip
 * their callbacks. index starts at 1 and counts the transforms applied.
 */
public class ofNext{
    Object obj;
    String msg;
    int index = 1;
    public ofNext(Object obj, String msg) {
        this.obj = obj;
        this.msg = msg;

    }

    public static ofNext form(Object obj) {
        return new ofNext(obj,  "");
    }

    public static ofNext form(Object obj, String msg) {
        return new ofNext(obj, msg);
    }

    /**
     * A null result from the transform turns every later next and nextdo call into a no-op.
     */
    public ofNext next(MyOnClick.transform transform){
        if(obj!=null){
            obj = transform.call(obj);
            index++;
        }else{
            if(ZzTool.isEmpty(msg)){
                KLog.log(msg,"nextStep"+index);
            }
        }
        return this;
    }

    public void nextdo(MyOnClick.next callback){
        if(obj!=null){
            callback.call(obj);
        }else{
            if(ZzTool.isEmpty(msg)){
                KLog.log(msg,"nextDo");
            }
        }
    }
    public void nextdo(MyOnClick.next2 listener){
        if(obj!=null){
            listener.success(obj);
        }else{
            if(ZzTool.isEmpty(msg)){
                KLog.log(msg,"nextDo");
            }
            // This is the only path where a null value still reaches a callback.
            listener.failure("失败");
        }
    }

}
