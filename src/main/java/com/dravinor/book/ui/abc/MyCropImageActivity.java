/*
 * Shows an image file in a CropImageView and, when the button is pressed, saves the cropped bitmap
 * and returns its path to the caller. The source path comes from ActTo.title(ctx). The result
 * Intent carries the saved file's absolute path under the key "data", with RESULT_OK, before the
 * activity finishes. The isSelectShowInfo flag chooses between a fixed square crop and a dialog
 * where the user types the ratio.
 */
package com.dravinor.book.ui.abc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;

import com.dravinor.book.R;
import com.dravinor.book.base.MyBaseActivity;
import com.dravinor.book.base.MyOnClick;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.utils.BitmapUtils;
import com.dravinor.book.utils.DialogHelp;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.CropImageView;

import java.io.File;

public class MyCropImageActivity extends MyBaseActivity {

    // 是用户控制图片裁切吗
    private boolean isSelectShowInfo = false;

    @Override
    protected int initView() {
        return R.layout.mycropimage_activity;
    }

    @Override
    protected void bindEvent() {
        setTVTitle("");

        final String path = ActTo.title(ctx);
        final CropImageView mCropView = (CropImageView) findViewById(R.id.CropImageView);
        final Button button = (Button) findViewById(R.id.Button_crop);

        // With the flag false, the crop ratio is fixed at 1:1 and the output height is set to 100,
        // so the saved result is square.
        if (!isSelectShowInfo) {// 使用默认的配置
            mCropView.setCustomRatio(1, 1);
            mCropView.setOutputHeight(100);
        }
        mCropView.setSelectShowInfo(isSelectShowInfo);

        mCropView.setImageBitmap(BitmapFactory.decodeFile(path));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (isSelectShowInfo) {
                    DialogHelp.getEditTextDialog(ctx, "输入选择区域宽高比以#号分割", "确定", new MyOnClick.title() {
                        @Override
                        public void OnClick(String data) {
                            KLog.log("data", data);
                            // The typed text must hold two numbers separated by a #, such as 16#9,
                            // which sets a 16:9 selection; each half is parsed with
                            // ZzTool.parseInt.
                            String[] split = data.split("#");
                            mCropView.setCustomRatio(ZzTool.parseInt(split[0]), ZzTool.parseInt(split[1]));
                        }
                    });
                } else {
                    File bitmap = BitmapUtils.saveBitmap(mCropView.getCroppedBitmap());

                    Intent intent = new Intent();
                    intent.putExtra("data", bitmap.getAbsolutePath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void initData() {

    }

}
