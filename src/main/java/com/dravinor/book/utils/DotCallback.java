/*
 * Logs whether the click-tracking request for a book source succeeded or failed; it holds the
 * click handler that sent that request.
 */
package com.dravinor.book.utils;

import com.dravinor.book.net.MyCallBack1;

//书源点击打点
 class DotCallback implements MyCallBack1.NetDataCallback {
    final SourceItemClick outer;

     DotCallback(SourceItemClick outer) {
         this.outer=outer;

     }

     @Override
     public void onReceiveData(String data) {
         KLog.log("点击书源人数--打点成功");
     }

     @Override
     public void onReceiveError(String message, int status) {
         KLog.log("点击书源人数--打点失败"+message+status);
     }
 }
