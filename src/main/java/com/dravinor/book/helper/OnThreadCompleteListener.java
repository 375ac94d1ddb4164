/*
 * Pairs a background step, runInThread, that returns a result with onComplete, which takes a
 * result, and carries an IntegerPacker flag.
 */
package com.dravinor.book.helper;

/**
 * 监听探测线程完成
 *
 */
public abstract class OnThreadCompleteListener {
		private  ThreadHandler.IntegerPacker  msg_flag;
		
		public abstract Object runInThread();
		public abstract void onComplete(Object result);

		public ThreadHandler.IntegerPacker getMsg_flag() {
			return msg_flag;
		}
		public void setMsg_flag(ThreadHandler.IntegerPacker msg_flag) {
			this.msg_flag = msg_flag;
		}
		
}
