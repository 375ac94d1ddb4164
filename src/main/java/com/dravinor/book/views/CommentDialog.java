/*
 * Bottom-anchored reply dialog with a text field and a send button. The keyboard opens when the
 * dialog shows and closes when it dismisses. Send trims the input and shows a prompt if the text
 * is empty. Otherwise it passes the text to the caller's listener and closes the dialog.
 */
package com.dravinor.book.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.KeyBoardUtils;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;

public class CommentDialog extends MyCommonDialog
{
    public EditText content;
    public TextView send;

    public CommentDialog(@NonNull final Context context, final MyOnClick.title listener)
    {
        super(context, R.layout.layout_commentdetail_reply, Gravity.BOTTOM);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);

        // The send listener is registered through ImgUtils together with a 5000 value.
        ImgUtils.setOnClick(send, 5000, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String content2 = content.getText().toString().trim();
                // Whitespace-only input is trimmed to empty first, so it gets the prompt too and
                // the dialog stays open.
                if (ZzTool.isEmpty(content2))
                {
                    UIUtils.show(context, "请输入内容");
                    return;
                }
                listener.OnClick(content2);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss()
    {
        // The keyboard is closed while the field is still attached, before the dialog goes away.
        KeyBoardUtils.closeKeybord(content);
        super.dismiss();
    }

    @Override
    public void show()
    {
        super.show();
        // Opened after super.show(), once the field is on screen and can take focus.
        KeyBoardUtils.openKeybord(content);
    }
}
