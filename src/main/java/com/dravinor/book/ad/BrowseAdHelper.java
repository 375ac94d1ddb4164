/*
 * Builds the advertising and end-of-chapter comment views shown in the reader and in list screens.
 * The generateAdView, setAd and setNewsAd methods place an LTUnionADPlatform ad into a given
 * container, choosing a fixed number from the requested type constant. getTucaoView fills a
 * container with a full-screen page that loads voices from MyNetClient, wires the subscribe,
 * share, more and submit actions, and hands the voices to processVoices, which styles each one and
 * routes taps to doCartoonVoicePriase. A static title reference is kept only while its page is
 * attached, so setTxt_title reaches the current page.
 */
package com.dravinor.book.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinor.book.R;
import com.dravinor.book.ad.adv.LTUnionADPlatform;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.ADItemVoiceBean;
import com.dravinor.book.bean.CartoonReadHolder;
import com.dravinor.book.bean.LocalCookie;
import com.dravinor.book.bean.ReadModel;
import com.dravinor.book.bean.ReadPageRecommandBean;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.dbabst.db.LocalCookieTable;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.interaction.CartoonInteractionHelper;
import com.dravinor.book.interaction.InteractionsImpleable;
import com.dravinor.book.net.MyCallBack1;
import com.dravinor.book.net.MyNetClient;
import com.dravinor.book.ui.BrowseActivityAncestors;
import com.dravinor.book.ui.ShareActivityHelper;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.ImgUtils;
import com.dravinor.book.utils.JsonUtils;
import com.dravinor.book.utils.KLog;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.utils.ZzTool;
import com.dravinor.book.views.CircleBitmapDisplayer;
import com.dravinor.book.views.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class BrowseAdHelper {

    /**
     * Holds the title view of the most recently built tucao page while it is attached to a window;
     * setTxt_title updates only that view and does nothing otherwise.
     */
    private static TextView txt_title;

    /**
     * Type codes accepted by setAd and setNewsAd. setAd only distinguishes AD_NOVEL and
     * AD_CARTOON, while setNewsAd handles AD_NEW through AD_SUBSCRIBE_NOVEL.
     */
    public static final int AD_CARTOON = 0;
    public static final int AD_CARTOON_BOTTOM = 1;
    public static final int AD_NOVEL = 2;
    public static final int AD_NEW = 3;
    public static final int AD_UPDATE_CARTOON = 4;
    public static final int AD_UPDATE_NOVEL = 5;
    public static final int AD_SUBSCRIBE_CARTOON = 6;
    public static final int AD_SUBSCRIBE_NOVEL = 7;

    /**
     * Inflates the browse ad layout into the holder's ad container and starts an ad in its inner
     * dm_ad_container. A tap on the word image opens the activity's menu through onMenu. Returns
     * the platform object so the caller can keep it. Each call adds another child to the holder's
     * layout without removing earlier ones.
     */
    public static LTUnionADPlatform generateAdView(boolean isCartoonBrowse, final BrowseActivityAncestors context, CartoonReadHolder cartoonReadHolder, final ReadModel loadmodel) {
        KLog.log("generateAdView", "加载一次广告", cartoonReadHolder.getLayoutAd().getTag());
        View view = View.inflate(context, R.layout.layout_browse_ad, null);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.dm_ad_container);
        View view_lauch_word = view.findViewById(R.id.img_lauch_word);
        view_lauch_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.onMenu();
            }
        });
        cartoonReadHolder.getLayoutAd().addView(view);
        LTUnionADPlatform ltUnionADPlatform = new LTUnionADPlatform();
        ltUnionADPlatform.displayAd(layout, 523728);
        return ltUnionADPlatform;
    }

    /**
     * Makes the same ad request as the reader variant, placed directly into the given layout, with
     * no extra view and no return value.
     */
    public static void generateAdView(RelativeLayout layout) {
        KLog.log("generateAdView", "加载一次广告");
        LTUnionADPlatform ltUnionADPlatform = new LTUnionADPlatform();
        ltUnionADPlatform.displayAd(layout, 523728);
    }

    /**
     * Overwrites whatever the page title shows with the browse_ad_finally_title string.
     */
    public static void setTxt_title() {
        if (txt_title != null) {
            txt_title.setText(R.string.browse_ad_finally_title);
        }
    }

    /**
     * Replaces everything in layout with a screen-sized comment page for the current chapter. It
     * returns at once, building nothing, unless loadmodel, its book list, comic id and chapter id
     * are all non-null. The layout's context is cast to Activity for finishing, subscribing,
     * sharing and login, so it must be an Activity.
     */
    public static void getTucaoView(RelativeLayout layout, final ReadModel loadmodel) {

        final Context context = layout.getContext();

        if (loadmodel == null || loadmodel.getBookList() == null || loadmodel.getBookList().getComic_id() == null || loadmodel.getBookList().getId() == null) {
            return;
        }
        View view = View.inflate(layout.getContext(), R.layout.layout_browse_ad2, null);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The explicit pixel size from the screen dimensions overrides the MATCH_PARENT values
        // passed to the constructor.
        layoutParams2.width = AppUtils.getScreenWidth(context);
        layoutParams2.height = AppUtils.getScreenHeight(context);
        view.setLayoutParams(layoutParams2);
        KLog.log("generateAdView", "加载一次吐槽页");
        KLog.log("getTucaoView", loadmodel.getBookList().getComic_id() + "..." + loadmodel.getBookList().getId());

        // Removing the old children first keeps a single comment page in the container on repeated
        // calls.
        layout.removeAllViews();
        layout.addView(view);
        final TextView txt_icon_store = (TextView) view.findViewById(R.id.txt_icon_store);
        final TextView txt_icon_share = (TextView) view.findViewById(R.id.txt_icon_share);
        final TextView txt_more_voice = (TextView) view.findViewById(R.id.txt_more_voice);
        final FlowLayout layout_voice_car = (FlowLayout) view.findViewById(R.id.layout_voice_car);
        final EditText edit_reply_inputer = (EditText) view.findViewById(R.id.edit_reply_inputer);
        final TextView txt_submit = (TextView) view.findViewById(R.id.txt_submit);
        final ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // This local copy lets the attach listener tell whether the static field still points at
        // this page's title.
        final TextView pageTitle = txt_title;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                txt_title = pageTitle;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clears the field only if no newer page has taken it, so detaching an older page
                // leaves a newer page's title reachable.
                if (txt_title == pageTitle) {
                    txt_title = null;
                }
            }
        });

        // Voices arrive asynchronously and are appended to the flow layout. Errors are ignored,
        // which leaves the area empty.
        MyNetClient.getInstance().getTucao(loadmodel.getBookList().getComic_id(), loadmodel.getBookList().getId(), new MyCallBack1(context, new MyCallBack1.NetDataCallback() {

            @Override
            public void onReceiveData(String result) {
                List<ADItemVoiceBean> list = JsonUtils.parseList(result, ADItemVoiceBean.class);
                processVoices(list, loadmodel, layout_voice_car);
            }

            @Override
            public void onReceiveError(String msg, int status) {

            }
        }));
        // One manager serves both the status check and the two subscribe click paths.
        final SubScribeManager subscribeCartoonManager = new SubScribeManager((Activity) context);
        // Asks whether the comic is subscribed (type "0"), then sets the store button's label,
        // grey or blue icon, and click behavior to match.
        subscribeCartoonManager.whetherSubscribe("0", loadmodel.getBookList().getComic_id(), new SubScribeManager.IfSubscribeListener() {

            @Override
            public void ifSubscribed(final boolean isSubscribed) {
                // setCompoundDrawables draws nothing unless bounds are set, so each drawable gets
                // its minimum size as its bounds.
                Drawable drawable = context.getResources().getDrawable(R.drawable.img_ad_store_grey);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                final Drawable drawable2 = context.getResources().getDrawable(R.drawable.img_ad_store_blue);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

                txt_icon_store.setText(isSubscribed ? context.getString(R.string.browse_subscribed) : context.getString(R.string.browse_addview_club));
                txt_icon_store.setCompoundDrawables(null, isSubscribed ? drawable2 : drawable, null, null);
                txt_icon_store.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the comic is already subscribed, taps do nothing, so this listener
                        // never sends a second subscribe request.
                        if (isSubscribed) {
                            return;
                        }
                        subscribeCartoonManager.addCartoon(new SubScribeManager.OnOprationComplete() {
                            @Override
                            public void onSuccess() {
                                txt_icon_store.setCompoundDrawables(null, drawable2, null, null);
                                txt_icon_store.setText(context.getString(R.string.browse_subscribed));
                            }

                            @Override
                            public void onFailed() {

                            }
                        }, loadmodel.getBookList().getComic_id());
                    }
                });
            }
        });

        // A view holds only one click listener, so this one and the one set in ifSubscribed
        // replace each other, and whichever is assigned last handles taps. This one always tries
        // to subscribe and turns the icon blue on success.
        txt_icon_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeCartoonManager.addCartoon(new SubScribeManager.OnOprationComplete() {
                    @Override
                    public void onSuccess() {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.img_ad_store_blue);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        txt_icon_store.setCompoundDrawables(null, drawable, null, null);
                        txt_icon_store.setText(context.getString(R.string.browse_subscribed));
                    }

                    @Override
                    public void onFailed() {

                    }
                }, loadmodel.getBookList().getComic_id());
            }
        });
        txt_icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                String desc = "";
                // The comic id fills the format pattern, then the chapter id and ".html" are
                // appended directly, so the pattern must end where the chapter file name begins.
                url = String.format(context.getString(R.string.shared_novel_browse_url), loadmodel.getBookList().getComic_id()) + loadmodel.getBookList().getId() + ".html";
                desc = String.format(context.getString(R.string.shared_novel_browse_desc), loadmodel.getBookList().getChapter_name());
                ShareActivityHelper.share((Activity) context, loadmodel.getBookList().getChapter_name(), "img_url", url, desc, null, "comicview");
            }
        });

        txt_more_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for this chapter and page, using the same type,
                // sub_type, third_type and page values that a submitted comment carries.
                InteractionsImpleable.UsageData usageData = new InteractionsImpleable.UsageData();
                usageData.setType("0");
                usageData.setSub_type(loadmodel.getBookList().getComic_id());
                usageData.setThird_type(loadmodel.getBookList().getId());
                usageData.setPage(loadmodel.getOffset_local() + "");
                ActManager.startInteractionPublicActivity((Activity) context, usageData);
            }
        });

        // One interaction helper is created per page and reused for every submit.
        final CartoonInteractionHelper helper = new CartoonInteractionHelper(context);

        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected here with a toast, before any login check. The
                // text sent later is not trimmed.
                if (edit_reply_inputer.getText().toString().trim().length() == 0) {
                    if (context != null) {
                        Toast.makeText(context, "请输入观点", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Login may be required first. The post happens only in the online callback, with
                // the user's uid and token.
                UserHelper.checkIfUserOnLineOtherWiseGoLogin((Activity) context, new UserHelper.OnUserOnLineListener() {
                    @Override
                    public void onUserOnline(UserModel um) {
                        if (loadmodel == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("sub_type", loadmodel.getBookList().getComic_id());
                        bundle.putString("third_type", loadmodel.getBookList().getId());
                        bundle.putString("uid", um.getUid());
                        bundle.putString("content", edit_reply_inputer.getText().toString());
                        bundle.putString("page", loadmodel.getOffset_local() + "");
                        bundle.putString("dmzj_token", um.getDmzj_token());
                        // The text is checked again after login, on the untrimmed value, because
                        // the field can change while the login flow runs.
                        if (edit_reply_inputer.getText() == null || edit_reply_inputer.getText().toString().length() == 0) {
                            return;
                        }
                        helper.postInteractoin(new InteractionsImpleable.OnPostInteractionComplete() {
                            @Override
                            public void onFailed(String moreInfo, int status, int errorCode) {
                                // Status 2001 shows the real-name notice asking the user to bind a
                                // phone number. Other failures show the server's message, or a
                                // default text when that message is empty.
                                if (status == 2001) {
                                    UIUtils.show(context, "根据《互联网跟帖评论服务管理规定》，发表评需实名制，请绑定手机号后再评论。");
                                } else {
                                    moreInfo = "".equals(moreInfo) ? "发表失败" : moreInfo;
                                    Toast.makeText(context, moreInfo, Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onComplete(Bundle responseBundle) {
                                // On success the keyboard is hidden, the field is cleared, and a
                                // new hint invites another opinion.
                                Toast.makeText(context, "发表成功", Toast.LENGTH_SHORT).show();
                                AppUtils.hiddenInputMethod(context, edit_reply_inputer);
                                edit_reply_inputer.setText("");
                                edit_reply_inputer.setHint("输入其它观点");
                            }
                        },
                                bundle);
                    }
                });

            }
        });
    }


    /**
     * Adds one styled view per voice to the flow layout without clearing what is already there. A
     * random index from 1 to 3 picks the praise icon, background shape and text color together, so
     * the three always match. Tapping the text sends a praise through doCartoonVoicePriase, and
     * tapping the avatar opens that user's page. The list must be non-null.
     */
    public static void processVoices(List<ADItemVoiceBean> list, final ReadModel loadmodel, final FlowLayout layout_voice_car) {
        final Context context = layout_voice_car.getContext();
        for (int i = 0; i < list.size(); i++) {
            ADItemVoiceBean item = list.get(i);
            final ADItemVoiceBean model = item;
            View view = View.inflate(context, R.layout.layout_ad_voice_item, null);
            ImageView img_head_paraiser = (ImageView) view.findViewById(R.id.img_head_placer);
            final TextView txt_cartoon_item = (TextView) view.findViewById(R.id.txt_voice_item);


            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(300)
                    .cacheInMemory(true)
                    .displayer(new CircleBitmapDisplayer())
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            // The avatar is loaded only when a photo URL exists; otherwise the image view keeps
            // whatever the layout gives it.
            if (model != null && model.getPhoto() != null) {
                ImgUtils.setImg_ava(img_head_paraiser, model.getPhoto());
            }
            txt_cartoon_item.setText(model.getTitle());
            // For example, random 2 selects img_ad_praise2, shape_ad_voice_background_02 and
            // voice_color_02. Any value other than 1 or 2 falls through to the third set.
            int random = getRandomIn(1, 3);

            Drawable drawable = context.getResources().getDrawable(random == 1 ? R.drawable.img_ad_praise : random == 2 ? R.drawable.img_ad_praise2 : R.drawable.img_ad_praise3);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            int bgId = random == 1 ? R.drawable.shape_ad_voice_background_01 : random == 2 ? R.drawable.shape_ad_voice_background_02 : R.drawable.shape_ad_voice_background_03;
            int txtColor = context.getResources().getColor(random == 1 ? R.color.voice_color_01 : random == 2 ? R.color.voice_color_02 : R.color.voice_color_03);
            txt_cartoon_item.setCompoundDrawables(null, null, drawable, null);
            txt_cartoon_item.setBackgroundResource(bgId);
            txt_cartoon_item.setTextColor(txtColor);
            layout_voice_car.addView(view);

            txt_cartoon_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new helper is created on every tap, unlike the page-wide helper in
                    // getTucaoView.
                    CartoonInteractionHelper helper = new CartoonInteractionHelper(context);
                    BrowseAdHelper.doCartoonVoicePriase(((Activity) context), helper, model.getId(), loadmodel.getBookList().getComic_id());
                }
            });
            img_head_paraiser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActManager.startHisPageActivity((Activity) context, model.getUid());
                }
            });
        }
    }

    /**
     * Sends a praise for one voice at most once, as far as the local cookie table records. A null
     * voice id shows the publish_un_checked hint and stops. A LocalCookie of type 3, keyed by the
     * voice id followed by the work id, marks an earlier praise. If one exists, the
     * already-praised hint is shown and no request is made.
     */
    public static void doCartoonVoicePriase(final Activity context, InteractionsImpleable helper, final String priaiseId, final String workid) {
        if (priaiseId == null) {
            AlertManager.getInstance().showHint(context, AlertManager.HintType.HT_SUCCESS, context.getString(R.string.publish_un_checked));
            return;
        }

        // The key is plain concatenation, so voice "7" and work "120" give "7120".
        LocalCookie localCookie = LocalCookieTable.getInstance(context).getModelByTypeKey(3, priaiseId + workid);
        if (localCookie != null) {
            AlertManager.getInstance().showHint(context, AlertManager.HintType.HT_SUCCESS, context.getString(R.string.publish_view_prise_already_praised));
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("vote_id", priaiseId);
        bundle.putString("sub_type", workid);

        helper.postPraise(new InteractionsImpleable.OnPostInteractionComplete() {

            @Override
            public void onFailed(String moreInfo, int status, int errorCode) {
                // An empty message is replaced by a default failure text before the toast.
                moreInfo = "".equals(moreInfo) ? "操作失败!" : moreInfo;
                Toast.makeText(context, moreInfo, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(Bundle responseBundle) {
                AlertManager.getInstance().showHint(context, AlertManager.HintType.HT_SUCCESS, context.getString(R.string.publish_view_prise_success));

                // The cookie is written only after the server confirms, so a failed praise can be
                // retried.
                LocalCookie model = new LocalCookie();
                model.setType(3);
                model.setKey(priaiseId + workid);
                model.setValue("1");
                LocalCookieTable.getInstance(context).add(model);
            }
        }, bundle);

    }

    /**
     * Returns nextInt(n) % (n - m + 1) + m. For the call with 1 and 3, nextInt(3) gives 0 to 2,
     * the modulo by 3 leaves it unchanged, and adding 1 yields 1 to 3, each equally likely.
     */
    public static int getRandomIn(int m, int n) {
        Random rand = new Random();
        return rand.nextInt(n) % (n - m + 1) + m;
    }

    /**
     * Starts an ad for AD_NEW, AD_UPDATE_CARTOON, AD_UPDATE_NOVEL, AD_SUBSCRIBE_CARTOON or
     * AD_SUBSCRIBE_NOVEL, each with its own fixed number, and returns the platform object.
     * AD_CARTOON_BOTTOM, AD_NOVEL and any other value return null without touching the layout, so
     * callers must handle null.
     */
    public static LTUnionADPlatform setNewsAd(Activity context, RelativeLayout layout_ad, int type) {
        switch (type) {
            case AD_CARTOON_BOTTOM:
                break;
            case AD_NOVEL:
                break;
            case AD_NEW:
                LTUnionADPlatform ltUnionADPlatform2 = new LTUnionADPlatform();
                ltUnionADPlatform2.displayAd(layout_ad, 523729);
                return ltUnionADPlatform2;
            case AD_UPDATE_CARTOON:
                LTUnionADPlatform ltUnionADPlatform = new LTUnionADPlatform();
                ltUnionADPlatform.displayAd(layout_ad, 523711);
                return ltUnionADPlatform;
            case AD_UPDATE_NOVEL:
                LTUnionADPlatform ltUnionADPlatform3 = new LTUnionADPlatform();
                ltUnionADPlatform3.displayAd(layout_ad, 523712);
                return ltUnionADPlatform3;
            case AD_SUBSCRIBE_CARTOON:
                LTUnionADPlatform ltUnionADPlatform4 = new LTUnionADPlatform();
                ltUnionADPlatform4.displayAd(layout_ad, 523709);
                return ltUnionADPlatform4;
            case AD_SUBSCRIBE_NOVEL:
                LTUnionADPlatform ltUnionADPlatform5 = new LTUnionADPlatform();
                ltUnionADPlatform5.displayAd(layout_ad, 523710);
                return ltUnionADPlatform5;
        }
        return null;
    }

    /**
     * Sizes the layout to the screen width and a height derived from 100 and 640, then starts an
     * ad. Only AD_NOVEL and AD_CARTOON set a number; any other type leaves adID at 0.
     */
    public static LTUnionADPlatform setAd(Activity context, RelativeLayout layout, int type) {
        int adID = 0;
        if (type == AD_NOVEL) {
            adID = 523726;
        } else if (type == AD_CARTOON) {
            adID = 523730;
        }
        // If ZzTool.div returns the quotient 0.15625, a 1080-pixel-wide screen gives 168.75, which
        // the cast truncates to 168.
        int h = (int) (UIUtils.getScreenWidth() * ZzTool.div(100, 640));

        UIUtils.setViewWH(layout, UIUtils.getScreenWidth(), h);

        LTUnionADPlatform ltUnionADPlatform = new LTUnionADPlatform();
        ltUnionADPlatform.displayAd(layout, adID, context);
        return ltUnionADPlatform;
    }

    /**
     * Fetches the read-page recommendations and passes them to callBack as ReadPageRecommandBean
     * items. The callback fires only when the result is a JSONArray. Other results and failures
     * never call it, so callers cannot rely on getting a reply.
     */
    public static void getRecommandBeans(StepActivity context, final OnGetRecommandBeansCallBack callBack) {
        URLPathMaker pm = new URLPathMaker(context, URLPathMaker.URL_ENUM.HttpUrlTypeReadRecommand);
        pm.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof JSONArray) {
                    ArrayList beans = ObjectMaker.convert2List((JSONArray) result, ReadPageRecommandBean.class);
                    callBack.onCallback(beans);
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object result) {
            }
        });

    }


    /**
     * Implemented by callers of getRecommandBeans to receive the converted list.
     */
    public interface OnGetRecommandBeansCallBack {
        public void onCallback(List<ReadPageRecommandBean> beans);
    }

}
