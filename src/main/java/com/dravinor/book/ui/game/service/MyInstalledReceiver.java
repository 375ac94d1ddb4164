/*
 * Broadcast receiver that, on a package-added broadcast, reads the stored download records and
 * commits an install-finish event titled with the app name for each record whose package matches
 * the installed one.
 */
package com.dravinor.book.ui.game.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravinor.book.ui.game.bean.GameDowmBean;
import com.dravinor.book.ui.game.utils.DataBaseUtil;
import com.dravinor.book.utils.EventBean;

import java.util.ArrayList;

public class MyInstalledReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing action throws here and is caught and printed below, like any other
            // failure.
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String pkgName = intent.getDataString();
                ArrayList<GameDowmBean> array = DataBaseUtil.getDownLoad(context);
                if(array!=null && !array.isEmpty()){
                    for(int i=0;i<array.size();i++){
                        GameDowmBean item = array.get(i);
                        // The intent data string has the form "package:" followed by the name, so
                        // the stored package gets that prefix before comparing; duplicate records
                        // each send their own event.
                        if(item!=null && pkgName.equals("package:"+item.getAppPackage())){
                            new EventBean(null, context, "game_install_finish").put("title",item.getAppName()).commit2();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
