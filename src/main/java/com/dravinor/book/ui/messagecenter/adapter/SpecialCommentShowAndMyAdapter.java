/*
 * Comment adapter for SpecialComment groups; it only adds the lookup that turns a group and child
 * position into a comment.
 */
package com.dravinor.book.ui.messagecenter.adapter;

import android.app.Activity;
import android.os.Handler;

import com.dravinor.book.bean.CommentAbstract;
import com.dravinor.book.bean.SpecialComment;

public class SpecialCommentShowAndMyAdapter extends
		CommentShowAndMyAbstractAdapter<SpecialComment> {

	public SpecialCommentShowAndMyAdapter(Activity acty, Handler handler,
			int needHisPgStatus, int himId) {
		super(acty, handler, needHisPgStatus, himId);
	}

	@Override
	public CommentAbstract getChildCommentModel(int groupPostion,
			int childPosition) {
		// Children come from the group's master-comment list, indexed by group position and then
		// by child position; an index outside either list throws.
		return this.getDaList().get(groupPostion).getMasterComment()
				.get(childPosition);
	}

}
