/*
 * Collects key/value pairs for a named analytics event and then sends them to MobclickAgent with a
 * debug log line. put() returns this, so calls can be chained before a commit. commit() runs the
 * send on the StepActivity's default handler. commit2() runs it on the shared thread pool from
 * CApplication. Any exception thrown while scheduling is swallowed, so a failed commit does
 * nothing.
 */
package com.dravinor.book.utils;

import android.content.Context;
import android.util.Log;

import com.dravinor.book.api.CApplication;
import com.dravinor.book.base.StepActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventBean {
    private StepActivity context;
    private Context context2;
    /**
     * The map is created with the object and is never replaced, so repeated puts to the same key
     * overwrite earlier values.
     */
    private HashMap<String,String> map=new HashMap<>();
    private String eventName;

    public EventBean(StepActivity context,Context context2,String eventName){
        this.context=context;
        this.context2=context2;
        this.eventName=eventName;
    }
    public EventBean(StepActivity context,String eventName){
        this.context=context;
        this.eventName=eventName;
    }
    public EventBean put(String key,String value){
        map.put(key,value);
        return this;
    }
    public void commit(){
        try {
            // With no activity, or with an activity that has no handler, the event is dropped
            // without a trace.
            if (context==null){
                return;
            }
            if (context.getDefaultHandler()==null){
                return;
            }
            context.getDefaultHandler().post(new Runnable() {
                @Override
                public void run() {
                    // With no keys, only a log line is written and nothing is sent to analytics.
                    if (map==null||map.size()==0){
                        Log.d("EventBean",eventName+" keys = null ");
                    }else {
                        StringBuilder ss=new StringBuilder();
                        for (String key: map.keySet()){
                            ss.append("  "+key+" : "+map.get(key)+" , ");
                        }
                        MobclickAgent.onEvent(context,eventName,map);
                        Log.d("EventBean",eventName+ss.toString());
                    }
                }
            });
        }catch (Exception e){

        }
    }
    public void commit2(){
        try {
            if (context2==null){
                return;
            }
            // The only precondition is that context2 is non-null; the event send and the logging
            // then run off the calling thread.
            CApplication.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (map==null||map.size()==0){
                        Log.d("EventBean",eventName+" keys = null ");
                    }else {
                        StringBuilder ss=new StringBuilder();
                        for (String key: map.keySet()){
                            ss.append("  "+key+" : "+map.get(key)+" , ");
                        }
                        Log.d("EventBean",eventName+ss.toString());
                        MobclickAgent.onEvent(context,eventName,map);
                    }
                }
            });
        }catch (Exception e){

        }
    }
}
