/*
 * Shows a full-screen transfer image for 1.5 seconds, then reads intent extras to decide where to
 * go and finishes. A "cate" extra of "2" opens a url. Otherwise, the ';'-separated "ext" extra
 * names a cartoon, novel, news or game target and carries its id and, for cartoons and novels, a
 * title. News targets first fetch their details through goTo, which opens the news page from the
 * request callback.
 */
package com.dravinor.book.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravinor.book.R;
import com.dravinor.book.base.BaseGestureBackActivity;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActTo;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends BaseGestureBackActivity {
    @BindView(R.id.ivTransfer)
    ImageView ivTransfer;//页面

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature has to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_transfer);
        // Binds ivTransfer after the layout is set, so the view can be found.
        ButterKnife.bind(this);
        Handler handler = new Handler();
        // Routing waits 1500 ms so the transfer image stays on screen first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception in here is swallowed, such as a missing extra or an ext with too
                // few or too short fields. finish() is then skipped and the activity stays open.
                try {
                        // A "cate" of "2" opens "url" through ActTo.openLLQ, then finishes this
                        // activity.
                        if(getIntent().getStringExtra("cate").equals("2")) {
                            String url = getIntent().getStringExtra("url");
                            ActTo.openLLQ(TransferActivity.this,url);
                            finish();
                        }else{
                            // "ext" is ';'-separated; the second field selects the target page
                            String[] splits = getIntent().getStringExtra("ext").split(";");



                            // Example: an ext of "a;detail=2;xyzN1;abcdefT" maps to item 1 and
                            // opens the novel page with id "N1" and title "T", since the third and
                            // fourth fields lose their first three and six characters.
                            int item = -1;
                            switch (splits[1]){
                                case "detail=1":
                                    item = 0;
                                    break;
                                case "detail=2":
                                    item = 1;
                                    break;
                                case "detail=3":
                                    item = 2;
                                    break;
                            }

                            switch (item){
                                case 0:
                                    ActManager.startCartoonDescriptionActivity(TransferActivity.this, splits[2].substring(3), splits[3].substring(6));
                                    break;
                                case 1:
                                    ActManager.startNovelDescriptionActivity(TransferActivity.this, splits[2].substring(3), splits[3].substring(6));
                                    break;
                                case 2:
                                    goTo(splits[2].substring(3));
                                    break;
                                    // Any second field other than detail=1, detail=2 or detail=3
                                    // leaves item at -1 and opens the game activity with the
                                    // trimmed third field.
                                    default:
                                        ActManager.goGameActivity(TransferActivity.this, splits[2].substring(3));
                                        break;
                            }

                            // Runs right after goTo has only started its request, so the news page
                            // is opened from the callback after this activity has been finished.
                            finish();
                        }

                } catch (Exception e) {

                }
            }
        },1500);
    }

    private void goTo(final String newsId) {
        URLPathMaker httpUrlTypeNewsDetailsMaker = new URLPathMaker(TransferActivity.this, URLPathMaker
                .URL_ENUM.HttpUrlTypeNewsGetNumber);
        httpUrlTypeNewsDetailsMaker.setPathParam(newsId);
        httpUrlTypeNewsDetailsMaker.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object result) {
                // An empty response is dropped without opening anything.
                if (result.equals("")) return;
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // Only a code of 0 counts as success; a missing code reads as -1 and is
                    // skipped.
                    if (0 == jsonObject.optInt("code", -1)) {
                        JSONObject json = jsonObject.optJSONObject("data");
                        // Missing counts default to 0.
                        int comment_amount = json.optInt("comment_amount",0);
                        int mood_amount = json.optInt("mood_amount",0);
                        String url = json.optString("row_pic_url");
                        String title = json.optString("title");
                        // The share url is built by appending the news id and an .html suffix to a
                        // fixed path.
                        String shareUrl = "https://v2api.dmzj.com/v3/article/show/"+newsId+".html";
                        ActManager.startNewsDetailsAcitivity(TransferActivity.this, newsId, title, url,
                                "0", shareUrl,comment_amount,mood_amount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            // Failures are ignored, so nothing opens and this activity has already finished.
            @Override
            public void onFailed(Object result) {

            }
        });

    }

}
