/*
 * Shows a full-image interstitial ad in a dialog and turns taps into platform reports and
 * navigation. onCreate puts the supplied bitmap into the image view bound by ButterKnife. A tap on
 * the close icon reports the close to LTUnionADPlatform and cancels the dialog. A tap on the image
 * reports a click and then routes by the ext string of the ad response, which selects an external
 * browser, an in-app web page, or a detail screen whose id and title are parsed from the same
 * string. The news route first fetches the article's counters over the network before opening its
 * screen.
 */
package com.dravinor.book.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.bean.GuangGaoBean;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.H5Activity;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ActTo;
import com.dravinor.book.views.BaseDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogAd extends BaseDialog {

    @BindView(R.id.ivInterstitialAd)
    ImageView ivInterstitialAd;
    private LTUnionADPlatform platform;
    private GuangGaoBean parse;
    private Context context;
    private Bitmap bitmap;
    /**
     * Filled by getValue and only ever added to, so repeated taps overwrite the same keys with the
     * same values.
     */
    private HashMap<String,String>map =new HashMap<>();

    /**
     * The context must be an Activity and is kept as the navigation context; parse must carry
     * params with a non-null ext, because the click path calls trim on it.
     */
    public DialogAd(Activity context, int themeResId, Bitmap bitmap,
                    LTUnionADPlatform ltAdvSdkPlatform, GuangGaoBean parse) {
        super(context, themeResId);
        this.context = context;
        this.bitmap = bitmap;
        this.platform = ltAdvSdkPlatform;
        this.parse = parse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interstitial_ad);
        ButterKnife.bind(this);
        // A null bitmap leaves the image view showing whatever the layout sets.
        if (bitmap != null) {
            ivInterstitialAd.setImageBitmap(bitmap);
        }
    }

    @OnClick({R.id.ivInterstitialAd, R.id.ivClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                // The platform hears about the close before the dialog goes away; for the splash
                // slot that can start the version check and load the unified interstitial.
                platform.onAdCloseView();
                cancel();
                break;
            case R.id.ivInterstitialAd:
                // The click is reported first; the dialog is not cancelled here, so it stays open
                // behind any screen that judgeExtType opens.
                platform.onAdClick();

                judgeExtType();
                break;
        }
    }

    /**
     * Checks run in order and the first substring match wins: cate=1 opens the href in a browser,
     * cate=2 opens it in H5Activity, and cate=3 reads id and title from the ext pairs and picks a
     * screen by detail=1 to detail=4. An ext matching none of these does nothing.
     */
    private void judgeExtType() {
        if (parse.getParams().getExt().trim().contains("cate=1")) {
            ActTo.openLLQ(context, parse.getParams().getHref());
        } else if (parse.getParams().getExt().trim().contains("cate=2")) {
            ActTo.goH5(context, H5Activity.class, parse.getParams().getHref());
        } else if (parse.getParams().getExt().trim().contains("cate=3")) {
            getValue(parse.getParams().getExt().trim());
            if (parse.getParams().getExt().trim().contains("detail=1")) {
                ActManager.startCartoonDescriptionActivity(context,map.get("id"), map.get("title"));
            } else if (parse.getParams().getExt().trim().contains("detail=2")) {
                ActManager.startNovelDescriptionActivity(context,map.get("id"), map.get("title"));
            } else if (parse.getParams().getExt().trim().contains("detail=3")) {
                goTo(map.get("id"));
            } else if (parse.getParams().getExt().trim().contains("detail=4")) {
                ActManager.goGameActivity(context,map.get("id"));
            }
        }
    }

    /**
     * Splits on ';' into pieces and on '=' into key and value; a piece without '=' is skipped and
     * any text after a second '=' is dropped. For example "cate=3;detail=1;id=42;title=Foo" puts
     * cate, detail, id and title into map, with id 42 and title Foo.
     */
    private HashMap getValue(String data) {
        String del[] = data.split(";");
        for (String s : del) {
            String valus[] = s.split("=");
            if (valus.length > 1) {
                map.put(valus[0], valus[1]);
            }
        }
        return map;
    }

    /**
     * Looks up the news item by id, and on a code of 0 opens the details screen with the title,
     * picture, comment and mood counts from data, plus an article URL built from the id.
     */
    private void goTo(String newsId) {

        URLPathMaker  mPathMaker = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeNewsGetNumber);
        mPathMaker.setPathParam(newsId);
        mPathMaker.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object entity) {
                // An empty response opens nothing.
                if (entity.equals("")) return;
                try {
                    JSONObject jObject = new JSONObject(entity.toString());
                    // A missing code reads as -1 and opens nothing; missing counts default to 0.
                    int code = jObject.optInt("code", -1);
                    if (code == 0) {
                        JSONObject jd = jObject.optJSONObject("data");
                        int comment_amount = jd.optInt("comment_amount",0);
                        int mood_amount = jd.optInt("mood_amount",0);
                        String row_pic_url = jd.optString("row_pic_url");
                        String title = jd.optString("title");
                        ActManager.startNewsDetailsAcitivity(context, newsId, title, row_pic_url, "0",
                                "https://v2api.comics.example/v3/article/show/" + newsId + ".html", comment_amount, mood_amount);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the failure listener below does nothing,
                    // so a failed lookup leaves the user on the dialog.
                    e.printStackTrace();
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object entity) {

            }
        });

    }

}
