/*
 * Shows the detail screen of one book list, whose id, name and type come from the launching
 * intent. The detail is fetched once and converted into a BookListDescription. refreshUI then
 * fills the header, the subscriber avatars and a grid of works from it. Every click handler reads
 * that shared description, so they expect the fetch to have finished; only the author handler
 * checks for null. The list type picks which description screen, comment list and subscribe call
 * each action uses. initData shows the loading cover found in findViews, so findViews must run
 * first.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.BookListDescription;
import com.dravinor.book.bean.UserModel;
import com.dravinor.book.helper.AlertManager;
import com.dravinor.book.helper.ImageLoaderHelper;
import com.dravinor.book.helper.SubScribeManager;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.helper.UserHelper;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DateAboutUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.FlowLayout;
import com.dravinor.book.views.olderImageView;

import java.util.List;

import org.json.JSONObject;

public class BookListDescriptioActivity extends StepActivity implements View.OnClickListener {

	/**
	 * Intent extra keys a caller sets: the book list id sent as the request path parameter, the
	 * name shown as the title, and the list type, one of the BOOKLIST_TYPE values.
	 */
	public static final String INTENT_EXTRA_BOOKLISTID = "intent_extra_booklistid";
	public static final String INTENT_EXTRA_BOOKLISTNAME = "intent_extra_booklistname";
	public static final String INTENT_EXTRA_BOOKLISTYPE = "intent_extra_booklistype";

	/**
	 * onBookListItemClick and comment treat any type other than BOOKLIST_TYPE_NOVEL as a cartoon
	 * list, while subscribeAll and txt_store_header test for BOOKLIST_TYPE_CARTOON (1) instead.
	 */
	public static final int BOOKLIST_TYPE_NOVEL = 0;
	public static final int BOOKLIST_TYPE_CARTOON = 1;
	private URLPathMaker mBookListDetailProtocol;

	private ImageView img_cover;
	private TextView txt_title;
	private TextView txt_author_name;
	private olderImageView img_author_head;
	private TextView txt_creat_time;
	private TextView txt_store_num;
	private TextView txt_desc;
	private TextView btn_open_desc;

	private LinearLayout layout_stores;
	private TextView txt_store_header;

	private TextView op_txt_first;
	private TextView op_txt_second;
	private TextView op_txt_third;
	private TextView op_txt_forth;

	private FlowLayout flowlayout;

	/**
	 * Set by loadData's success callback and read by every click handler; its tag key 1 holds
	 * whether the description text is currently expanded.
	 */
	private BookListDescription mDescription;
	private TextView loading_cover;
	/**
	 * List type from the intent, defaulting to BOOKLIST_TYPE_NOVEL when the extra is missing.
	 */
	private int intent_extra_booklistype;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_booklist_description);
	}

	@Override
	protected void findViews() {
		img_cover = (ImageView) findViewById(R.id.img_cover);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_author_name = (TextView) findViewById(R.id.txt_author_name);
		img_author_head = (olderImageView) findViewById(R.id.img_author_head);
		txt_creat_time = (TextView) findViewById(R.id.txt_creat_time);
		txt_store_num = (TextView) findViewById(R.id.txt_store_num);
		// The subscriber count line and the avatar row start hidden; refreshUI fills them but does
		// not change their visibility.
		txt_store_num.setVisibility(View.GONE);
		txt_desc = (TextView) findViewById(R.id.txt_desc);
		btn_open_desc = (TextView) findViewById(R.id.btn_open_desc);

		layout_stores = (LinearLayout) findViewById(R.id.layout_stores);
		layout_stores.setVisibility(View.GONE);
		txt_store_header = (TextView) findViewById(R.id.txt_store_header);

		op_txt_first = (TextView) findViewById(R.id.op_txt_first);
		op_txt_second = (TextView) findViewById(R.id.op_txt_second);
		op_txt_third = (TextView) findViewById(R.id.op_txt_third);
		op_txt_forth = (TextView) findViewById(R.id.op_txt_forth);

		flowlayout = (FlowLayout) findViewById(R.id.flowlayout);
		loading_cover = (TextView) findViewById(R.id.loading_cover);
	}

	@Override
	protected void initData() {
		// Creates the request for the book list detail; its path parameter is set later in
		// loadData.
		mBookListDetailProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeNovelBookDescriptin);
		// 设置标题
		setTitle(getIntent().getStringExtra(INTENT_EXTRA_BOOKLISTNAME) == null ? "" : getIntent().getStringExtra(INTENT_EXTRA_BOOKLISTNAME));
		intent_extra_booklistype = getIntent().getIntExtra(INTENT_EXTRA_BOOKLISTYPE, BOOKLIST_TYPE_NOVEL);
		// The cover stays over the content until the last step of refreshUI, so a failed request
		// leaves it showing, since the failure callback does nothing.
		loading_cover.setVisibility(View.VISIBLE);
		loadData();
	}

	private void loadData() {
		// The book list id extra is the only path parameter; the success callback casts the result
		// to JSONObject without checking its type.
		mBookListDetailProtocol.setPathParam(getIntent().getStringExtra(INTENT_EXTRA_BOOKLISTID));
		mBookListDetailProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
			@Override
			public void onSuccess(Object result) {
				// 转换数据
				JSONObject re = (JSONObject) result;
				mDescription = ObjectMaker.convert(re, BookListDescription.class);
				// refreshUI reads every field from mDescription, so the conversion has to finish
				// first.
				refreshUI();

			}
		}, new URLPathMaker.OnFailedListener() {
			@Override
			public void onFailed(Object result) {
			}
		});
	}

	/**
	 * 数据加载完成后更新UI
	 * */
	private void refreshUI() {
		// 封面
		ImageLoaderHelper.getInstance().showRoundCornerImage(img_cover, mDescription.getCover());
		// 标题
		txt_title.setText(mDescription.getTitle());
		// 作者名称
		txt_author_name.setText(mDescription.getAuthor_name());
		// 作者头像
		ImageLoaderHelper.getInstance().showRouncShapeImage(img_author_head, mDescription.getAuthor_cover());
		// 创建时间
		txt_creat_time.setText(getString(R.string.booklist_create_time) + ":" + DateAboutUtils.getDateSubstr(mDescription.getCreate_time()));
		// 多少人收藏
		txt_store_num.setText(String.format(getString(R.string.booklist_how_store_num_people), mDescription.getSubscribe_amount() + ""));
		// 描述
		txt_desc.setText(mDescription.getDescription().length() <= getResources().getInteger(R.integer.introduction_introduction_min_text_size) ? mDescription.getDescription() : mDescription.getDescription()
				.substring(0, getResources().getInteger(R.integer.introduction_introduction_min_text_size))
				+ "...");
		// The text above keeps at most introduction_introduction_min_text_size characters and gets
		// "..." only when it is longer: with a limit of 100, a 150-character description shows its
		// first 100 characters plus "...". Tag 1 set to false records this collapsed state, which
		// btn_open_desc needs for its cast and toggle.
		mDescription.setTag(1, false);

		// 收藏者头像
		txt_store_header.setText(String.format(getString(R.string.booklist_how_store_num_people), mDescription.getSubscribe_amount() > 0 ? mDescription.getSubscribe_amount() + "" : 0 + ""));

		// The comment count fills the fourth action label; the subscriber header set above shows 0
		// for any amount that is not positive.
		op_txt_forth.setText(String.format(getString(R.string.booklist_comment_with_count), mDescription.getComment_amount() + ""));

		// 头像
		for (int i = 0; i < mDescription.getSubscribe().size(); i++) {
			// Each subscriber adds a 25dp round avatar with a 20dp left margin to layout_stores;
			// tapping it opens HisPageActivity with that subscriber's uid.
			final BookListDescription.Subscribe description = mDescription.getSubscribe().get(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(25), dip2px(25));
			layoutParams.leftMargin = dip2px(20);
			olderImageView iv = new olderImageView(getActivity());
			ImageLoaderHelper.getInstance().showRouncShapeImage(iv, description.getCover());
			layout_stores.addView(iv, layoutParams);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), HisPageActivity.class);
					intent.putExtra("intent_extra_uid", description.getUid());
					startActivity(intent);
				}
			});
		}

		// 书籍
		addBookLists();

		// The loading cover is removed only after every section above has been filled.
		loading_cover.setVisibility(View.GONE);
	}

	private void addBookLists() {
		int colums = getResources().getInteger(R.integer.grid_colum);
		flowlayout.setVerticalSpacing(dip2px(10));
		flowlayout.setHorizontalSpacing(dip2px(10));
		// Cell width leaves colums + 1 gaps of 10dp, one at each edge and one between each pair of
		// cells: a 1080px screen, 3 columns and 10dp = 30px give (1080 - 4 * 30) / 3 = 320px.
		int itemWidth = (AppUtils.getScreenWidth(getActivity()) - (colums + 1) * dip2px(10)) / colums;
		for (int i = 0; i < mDescription.getCollection().size(); i++) {
			final BookListDescription.Collection collection = mDescription.getCollection().get(i);
			RelativeLayout layout = new RelativeLayout(getActivity());
			layout.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// Inflating with layout as the parent attaches the item to it and returns layout, so
			// the lookups below search inside this one cell; only the cover image responds to
			// taps.
			View root = View.inflate(getActivity(), R.layout.item_commic_briefinfo, layout);
			olderImageView coverImage = (olderImageView) root.findViewById(R.id.img_main_pic);
			ImageLoaderHelper.getInstance().showRoundCornerImage(coverImage, collection.getCover());
			TextView bookNameTextView = (TextView) root.findViewById(R.id.txt_first);
			TextView otherTextView = (TextView) root.findViewById(R.id.txt_second);
			bookNameTextView.setText(collection.getName());
			otherTextView.setText(collection.getAuthors());
			coverImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBookListItemClick(collection);
				}
			});
			flowlayout.addView(layout);
		}
	}

	/**
	 * 当书籍列表的Item被点击
	 * */
	private void onBookListItemClick(BookListDescription.Collection collection) {
		// A novel list opens the novel description for the tapped work; every other type opens the
		// cartoon description.
		if (intent_extra_booklistype == BOOKLIST_TYPE_NOVEL) {
			ActManager.startNovelDescriptionActivity(getActivity(), collection.getId(), collection.getName());
		} else {
			ActManager.startCartoonDescriptionActivity(getActivity(), collection.getId(), collection.getName());
		}
	}

	@Override
	protected void setListener() {
		// These views all route to onClick, which dispatches on the view id.
		btn_open_desc.setOnClickListener(this);
		txt_desc.setOnClickListener(this);
		txt_store_header.setOnClickListener(this);
		img_author_head.setOnClickListener(this);
		txt_author_name.setOnClickListener(this);
		op_txt_forth.setOnClickListener(this);
		op_txt_first.setOnClickListener(this);
		op_txt_second.setOnClickListener(this);
		op_txt_third.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The description text and its toggle button share one action, as do the author's avatar
		// and name.
		switch (v.getId()) {
		case R.id.op_txt_second:
			// 收藏全部
			subscribeAll();
			break;
		case R.id.op_txt_forth:
			// 评论
			comment();
			break;
		case R.id.txt_store_header:
			txt_store_header();
			break;
		case R.id.btn_open_desc:
		case R.id.txt_desc:
			btn_open_desc();
			break;
		case R.id.img_author_head:
		case R.id.txt_author_name:
			img_author_head();
			break;
		}
	}

	private void btn_open_desc() {
		// Tag 1 true means the full text is showing: collapse it back to the truncated form and
		// show the open icon; otherwise show the full text and the close icon.
		// setCompoundDrawables draws with the drawable's own bounds, so setBounds must come first
		// or the icon has empty bounds.
		if ((Boolean) mDescription.getTag(1)) {
			txt_desc.setText(mDescription.getDescription().length() <= getResources().getInteger(R.integer.introduction_introduction_min_text_size) ? mDescription.getDescription() : mDescription.getDescription().substring(0,
					getResources().getInteger(R.integer.introduction_introduction_min_text_size))
					+ "...");
			mDescription.setTag(1, false);
			Drawable open = getActivity().getResources().getDrawable(R.drawable.img_open_btn);
			open.setBounds(0, 0, open.getMinimumWidth(), open.getMinimumHeight());
			btn_open_desc.setCompoundDrawables(null, null, null, open);
		} else {
			Drawable close = getActivity().getResources().getDrawable(R.drawable.img_close_btn);
			close.setBounds(0, 0, close.getMinimumWidth(), close.getMinimumHeight());
			txt_desc.setText(mDescription.getDescription());
			mDescription.setTag(1, true);
			btn_open_desc.setCompoundDrawables(null, null, null, close);
		}
	}

	private void txt_store_header() {
		// 收藏我的人物头像
		if (mDescription.getSubscribe_amount() > 0) {
			// Runs only when the subscribe amount is positive. The type extra is "0" for a cartoon
			// list (type 1) and "1" for any other type.
			Intent intent = new Intent(getActivity(), BookListStoreUserListActivity.class);
			intent.putExtra(BookListStoreUserListActivity.INTENT_EXTRA_BOOKID, mDescription.getId());
			intent.putExtra(BookListStoreUserListActivity.INTENT_EXTRA_TYPE, intent_extra_booklistype == 1 ? "0" : "1");
			startActivity(intent);
		}
	}

	private void img_author_head() {
		// Does nothing until the description has loaded, since the author uid comes from it.
		if (mDescription != null) {
			ActManager.startHisPageActivity(getActivity(), mDescription.getAuthor_uid());
		}
	}

	/**
	 * 收藏所有书籍
	 * */
	private void subscribeAll() {
		// The subscribe happens inside onUserOnline, so it runs only when UserHelper calls back
		// with a user.
		UserHelper.checkIfUserOnLineOtherWiseGoLogin(getActivity(), new UserHelper.OnUserOnLineListener() {

			@Override
			public void onUserOnline(UserModel user) {
				List<BookListDescription.Collection> collections = mDescription.getCollection();
				// A null or empty collection skips the request; otherwise every work id is
				// gathered in list order.
				if (mDescription.getCollection() != null && mDescription.getCollection().size() > 0) {
					String[] ids = new String[collections.size()];
					for (int i = 0; i < ids.length; i++) {
						ids[i] = mDescription.getCollection().get(i).getId();
					}
					SubScribeManager subScribeManager = new SubScribeManager(getActivity());
					// The type is read from the intent again here: value 1 subscribes the ids as
					// cartoons, any other value as novels. Both failure callbacks do nothing, so
					// the label keeps its old icon.
					if (getIntent().getIntExtra(INTENT_EXTRA_BOOKLISTYPE, BOOKLIST_TYPE_NOVEL) == BOOKLIST_TYPE_CARTOON) {
						subScribeManager.addCartoon(new SubScribeManager.OnOprationComplete() {

							@Override
							public void onSuccess() {
								subscribeWorksSuccessful();
							}

							@Override
							public void onFailed() {
							}
						}, ids);
					} else {
						subScribeManager.addNovel(new SubScribeManager.OnOprationComplete() {

							@Override
							public void onSuccess() {
								subscribeWorksSuccessful();
							}

							@Override
							public void onFailed() {
							}
						}, ids);
					}

				}
			}
		});

	}

	/**
	 * 收藏成功
	 * */
	private void subscribeWorksSuccessful() {
		// Swaps the left icon of the subscribe-all label to the subscribed one and shows a success
		// hint; bounds are set first because setCompoundDrawables uses the drawable's current
		// bounds.
		Drawable subscribe_icon = getResources().getDrawable(R.drawable.img_subscribe_blue);
		subscribe_icon.setBounds(0, 0, subscribe_icon.getMinimumWidth(), subscribe_icon.getMinimumHeight());
		op_txt_second.setCompoundDrawables(subscribe_icon, null, null, null);
		AlertManager.getInstance().showHint(getActivity(), AlertManager.HintType.HT_SUCCESS, getString(R.string.subscribe_success));

	}

	/**
	 * 评论
	 * */
	private void comment() {
		// Opens the comments keyed by this book list's id: novel book-list comments for a novel
		// list, cartoon book-list comments for every other type.
		if (intent_extra_booklistype == BOOKLIST_TYPE_NOVEL) {
			ActManager.startCommentListActivity(getActivity(), mDescription.getId(), ActManager.COMMENT_TYPE.NOVEL_BOOKLIST, false);
		} else {
			ActManager.startCommentListActivity(getActivity(), mDescription.getId(), ActManager.COMMENT_TYPE.CARTOON_BOOKLIST, false);
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {

	}

	@Override
	public void free() {

	}

}
