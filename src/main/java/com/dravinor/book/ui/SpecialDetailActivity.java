/*
 * Shows the detail page of a special: a header with cover image, title, description and three
 * action labels, above a list of its comics. initData reads the id and display extras from the
 * intent and requests the special's details. On success the JSON becomes a SpecialDescription, and
 * refreshUI fills the header, loads the comics and attaches both to the list. The adapter reports
 * item clicks and subscribe taps through the default handler to onHandleMessage. The labels
 * subscribe to every comic after confirmation, share the special, or open its comment list, and
 * free() cancels the pending request.
 */
package com.dravinor.book.ui;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.bean.SpecialDescription;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.SpecialDetailBottomCartoonAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.ObjectMaker;

import org.json.JSONObject;

public class SpecialDetailActivity extends StepActivity implements View.OnClickListener {
    private ListView listview;
    /**
     * Inflated on its own in initHeaderView and only added to the list once the details arrive.
     */
    private View headerView;
    private SpecialDetailBottomCartoonAdapter mBottomCartoonAdapter;

    private ImageView title_img;

    private TextView txt_title;
    private TextView txt_desc;
    private TextView op_txt_first;
    private TextView op_txt_second;
    private TextView op_txt_third;

    private SubScribeManager mSubScribeManager;
    private String intent_extra_special_title;
    public static final String INTENT_EXTRA_SPECIAL_TITLE = "intent_extra_special_title";
    private String intent_extra_page_url;
    public static final String INTENT_EXTRA_PAGE_URL = "intent_extra_page_url";
    private String intent_extra_special_cover;
    public static final String INTENT_EXTRA_SPECIAL_COVER = "intent_extra_special_cover";

    private URLPathMaker mHttpUrlTypeSpecialProtocol;
    public static final String INTENT_EXTRA_SPECIAL_ID = "intent_extra_special_id";
    private String spcial_id;
    private SpecialDescription mDescription;
    private CommonAppDialog confirmDialog;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_common_list);
    }

    @Override
    protected void findViews() {
        // Runs first because the header's child views below are looked up in headerView, not in
        // the activity layout.
        initHeaderView();
        listview = (ListView) findViewById(R.id.listview);
        Drawable divider = getActivity().getResources().getDrawable(R.drawable.img_common_list_divider);
        listview.setDivider(divider);

        title_img = (ImageView) headerView.findViewById(R.id.title_img);
        resetHeaderImageViewSize();
        txt_title = (TextView) headerView.findViewById(R.id.txt_title);
        txt_desc = (TextView) headerView.findViewById(R.id.txt_desc);
        op_txt_first = (TextView) headerView.findViewById(R.id.op_txt_first);
        op_txt_second = (TextView) headerView.findViewById(R.id.op_txt_second);
        op_txt_third = (TextView) headerView.findViewById(R.id.op_txt_third);
    }

    private void resetHeaderImageViewSize() {
        // The cast assumes the image's parent in the header layout is a LinearLayout.
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) title_img.getLayoutParams();
        int margin = mLayoutParams.leftMargin + mLayoutParams.rightMargin;
        // The height comes from getAnoHeigh with 680, 340 and the width the image can use, which
        // is the screen width minus its left and right margins, e.g. 1080 - (24 + 24) = 1032 on a
        // 1080-pixel-wide screen.
        mLayoutParams.height = LayoutGenrator.getAnoHeigh(680, 340, AppUtils.getScreenWidth(getActivity()) - margin);
        title_img.setLayoutParams(mLayoutParams);
    }

    @Override
    protected void initData() {
        spcial_id = getIntent().getStringExtra(INTENT_EXTRA_SPECIAL_ID);
        intent_extra_special_title = getIntent().getStringExtra(INTENT_EXTRA_SPECIAL_TITLE);
        intent_extra_page_url = getIntent().getStringExtra(INTENT_EXTRA_PAGE_URL);
        intent_extra_special_cover = getIntent().getStringExtra(INTENT_EXTRA_SPECIAL_COVER);

        // The intent title is shown at once; refreshUI replaces it with the fetched title only
        // when this one is null or empty.
        setTitle(intent_extra_special_title);
        mSubScribeManager = new SubScribeManager(getActivity());

        // The adapter gets the default handler so that its click and subscribe events arrive in
        // onHandleMessage.
        mBottomCartoonAdapter = new SpecialDetailBottomCartoonAdapter(getActivity(), getDefaultHandler());

        mHttpUrlTypeSpecialProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeSpecialDetails);
        // The special id becomes the path parameter of the details request.
        mHttpUrlTypeSpecialProtocol.setPathParam(spcial_id);
        mHttpUrlTypeSpecialProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

            @Override
            public void onSuccess(Object result) {
                // A result that is not a JSONObject is ignored, and so is a failed request,
                // leaving the page with only the intent title.
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    mDescription = ObjectMaker.convert(object, SpecialDescription.class);
                    refreshUI();
                }
            }
        }, new URLPathMaker.OnFailedListener() {

            @Override
            public void onFailed(Object result) {

            }
        });
    }

    private void refreshUI() {
        // Nothing is shown until a description has been parsed.
        if (mDescription == null) {
            return;
        }

        ImageLoaderHelper.getInstance().showRoundCornerImage(title_img, mDescription.getMobile_header_pic());
        txt_title.setText(mDescription.getTitle());
        txt_desc.setText(mDescription.getDescription());
        // The comment amount is turned into a string and inserted into the formatted discuss
        // label.
        op_txt_third.setText((String.format(getResources().getString(R.string.special_discuss_and_amount), "" + mDescription
                .getComment_amount())));

        mBottomCartoonAdapter.reLoad(mDescription.getComics());

        // The header is added before setAdapter, which older ListView versions require for header
        // views to appear.
        listview.addHeaderView(headerView);
        listview.setAdapter(mBottomCartoonAdapter);

        if (intent_extra_special_title == null || "".equals(intent_extra_special_title)) {
            setTitle(mDescription.getTitle());
        }
    }


    @Override
    protected void setListener() {
        op_txt_first.setOnClickListener(this);
        op_txt_second.setOnClickListener(this);
        op_txt_third.setOnClickListener(this);
    }

    @Override
    public void free() {
        // Stops the details request so its callback does not update views after the activity is
        // freed.
        mHttpUrlTypeSpecialProtocol.cancelRequest();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // 4370: a cartoon item was clicked, 589825: a cartoon should be subscribed
        switch (msg.what) {
            case 4370:
                String id = msg.getData().getString("msg_bundle_key_commic_id");
                String name = msg.getData().getString("msg_bundle_key_commic_title");
                ActManager.startCartoonDescriptionActivity(getActivity(), id, name);
                break;
            // A subscribe tap from the adapter carries one comic id in the message bundle, under
            // the same key the item click uses.
            case SpecialDetailBottomCartoonAdapter.MSG_WHAT_SUBSCRIBE:
                String obj_id = msg.getData().getString("msg_bundle_key_commic_id");
                mSubScribeManager.addCartoon(new SubScribeManager.OnOprationComplete() {
                    @Override
                    public void onSuccess() {
                        mSubScribeManager.showSubscribeSuccessHint();
                    }

                    @Override
                    public void onFailed() {
                        mSubScribeManager.showSubscribeFailedHint();
                    }
                }, obj_id);
                break;
        }
    }

    private void initHeaderView() {
        headerView = View.inflate(getActivity(), R.layout.block_special_detail_header, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.op_txt_first:
                op_txt_first();
                break;
            case R.id.op_txt_second:
                op_txt_second();
                break;
            case R.id.op_txt_third:
                // Opens the comment list for this special id with the CARTOON_SPECIAL comment
                // type.
                ActManager.startCommentListActivity(getActivity(), spcial_id, ActManager.COMMENT_TYPE.CARTOON_SPECIAL, false);
                break;
            default:
                break;

        }
    }

    /**
     * Returns without a dialog when the special has no comics. After confirmation, every comic's
     * id is copied into one array, so a single addCartoon call subscribes all of them. The dialog
     * is dismissed without waiting for the result.
     */
    private void op_txt_first() {
        if (mDescription.getComics() == null || mDescription.getComics().size() == 0) {
            return;
        }
        confirmDialog = new CommonAppDialog(getActivity());
        confirmDialog.setTitle(getActivity().getString(R.string.txt_warning)).setMessage(getActivity().getString(R
                .string.special_cartoon_whether_subscribe_all)).setOnCinfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each list element is cast to CommicBrief to read its id, and the array length
                // equals the list size; for example, three comics give three ids.
                String[] paramString = new String[mDescription.getComics().size()];
                for (int i = 0; i < mDescription.getComics().size(); i++) {
                    paramString[i] = ((CommicBrief) mDescription.getComics().get(i)).getId();
                }
                mSubScribeManager.addCartoon(new SubScribeManager.OnOprationComplete() {
                    @Override
                    public void onSuccess() {
                        mSubScribeManager.showSubscribeSuccessHint();
                    }

                    @Override
                    public void onFailed() {
                        mSubScribeManager.showSubscribeFailedHint();
                    }
                }, paramString);
                confirmDialog.dismiss();
            }
        }).show();
    }

    private void op_txt_second() {
        // Title, share text, url and image all come from intent extras rather than the fetched
        // description, so sharing does not depend on the request. The text and url are built by
        // formatting string resources with the title and the page url.
        String title = intent_extra_special_title;
        String content = String.format(getString(R.string.shared_spec_desc), intent_extra_special_title);
        String url = String.format(getString(R.string.shared_spec_url), intent_extra_page_url);
        String imgPath = intent_extra_special_cover;
        ShareActivityHelper.share(getActivity(), title, imgPath, url, content, "zhuanti");
    }

}
