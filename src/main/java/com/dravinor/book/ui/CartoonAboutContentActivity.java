/*
 * Shows content related to one comic: works by its authors, comics of the same theme and related
 * novels. initData fetches the data for the comic id extra and converts it into a
 * CommicAboutContent. refreshUI then appends one block per section to the vertical layout that
 * findViews placed in the scroll view, so findViews must run first. Each item becomes a ShowModel
 * tagged "0" for a comic or "1" for a novel. Taps arrive in onHandleMessage as
 * MSG_WHAT_ONITEM_CLICK, where that tag picks the description screen to open.
 */
package com.dravinor.book.ui;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.CommicAboutContent;
import com.dravinor.book.helper.LayoutGenrator;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 动漫关于内容
 * */
public class CartoonAboutContentActivity extends StepActivity {
	/**
	 * Extras: the comic id sent as the path parameter, and an optional author uid that takes
	 * priority over each entry's author id when opening an author's works.
	 */
	public static final String INTENT_EXTRA_ID = "intent_extra_id";
	public static final String INTENT_EXTRA_AUTHOR_UID = "intent_extra_author_uid";
	/**
	 * Message code given to every generated block and matched in onHandleMessage.
	 */
	public static final int MSG_WHAT_ONITEM_CLICK = 13606;
	private String intent_extra_id;
	private ScrollView scrollview;
	private URLPathMaker mCartoonProtocol;
	private LinearLayout contentLayout;
	private CommicAboutContent aboutContent;
	private String intent_extra_author_uid;

	@Override
	protected void createContent() {
		setContentView(R.layout.activity_common_scrollview);
	}

	@Override
	protected void findViews() {
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// A ScrollView holds a single child, so one vertical container is added here and refreshUI
		// puts every block into it.
		contentLayout = new LinearLayout(getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollview.addView(contentLayout);
	}

	@Override
	protected void initData() {
		setTitle(getString(R.string.about_content_title));
		mCartoonProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeCartoonAboutContent);
		intent_extra_id = getIntent().getStringExtra(INTENT_EXTRA_ID);
		intent_extra_author_uid = getIntent().getStringExtra(INTENT_EXTRA_AUTHOR_UID);
		mCartoonProtocol.setPathParam(intent_extra_id);
		mCartoonProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {

			@Override
			public void onSuccess(Object result) {
				// Any exception from the cast, the conversion or building the blocks is caught and
				// printed, leaving whatever blocks were already added.
				try {
					JSONObject re = (JSONObject) result;
					aboutContent = ObjectMaker.convert(re, CommicAboutContent.class);
					refreshUI();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new URLPathMaker.OnFailedListener() {

			@Override
			public void onFailed(Object result) {
			}
		});
	}

	private void refreshUI() {

		// One block per author entry, titled with that author's name; a null list adds none. Its
		// MORE action opens the author's works with the intent's author uid when present and the
		// entry's author id otherwise, passing true as the last argument only when the intent gave
		// no uid.
		for (int i = 0; aboutContent.getAuthor_comics() != null && i < aboutContent.getAuthor_comics().size(); i++) {
			final CommicAboutContent.Author_comics model = aboutContent.getAuthor_comics().get(i);
			List<LayoutGenrator.ShowModel> aboutModels = getShowModels(model.getData(), "0");
			View.OnClickListener onclike = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActManager
							.startHisWorksActivity(
									getActivity(),
									intent_extra_author_uid != null ? intent_extra_author_uid : model.getAuthor_id(),
									intent_extra_author_uid == null);
				}
			};
			View view = LayoutGenrator.genrateClassifyModelBlockLayout(getActivity(), 0,
					String.format(getString(R.string.about_content_author_other_works), model.getAuthor_name()),
					LayoutGenrator.OPR_TYPE.MORE, getDefaultHandler(), MSG_WHAT_ONITEM_CLICK, aboutModels, onclike);
			contentLayout.addView(view);
			// A block with no items is still added, but hidden.
			view.setVisibility(aboutModels.size() == 0 ? View.GONE : View.VISIBLE);
		}

		// Same-theme comics are tagged "0" and get no MORE action; the novels block below is
		// tagged "1", so taps on it open the novel screen.
		List<LayoutGenrator.ShowModel> aboutModels = getShowModels(aboutContent.getTheme_comics(), "0");
		View sameKind = LayoutGenrator.genrateClassifyModelBlockLayout(getActivity(), 0,
				getString(R.string.about_content_same_kinkd), LayoutGenrator.OPR_TYPE.NONE, getDefaultHandler(),
				MSG_WHAT_ONITEM_CLICK, aboutModels, null);
		contentLayout.addView(sameKind);
		sameKind.setVisibility(aboutModels.size() == 0 ? View.GONE : View.VISIBLE);

		List<LayoutGenrator.ShowModel> novelModels = getShowModels(aboutContent.getNovels(), "1");
		View aboutNovels = LayoutGenrator.genrateClassifyModelBlockLayout(getActivity(),
				0, getString(R.string.about_content_abount_novels),
				LayoutGenrator.OPR_TYPE.NONE, getDefaultHandler(), MSG_WHAT_ONITEM_CLICK, novelModels, null);
		contentLayout.addView(aboutNovels);
		aboutNovels.setVisibility(novelModels.size() == 0 ? View.GONE : View.VISIBLE);

	}

	/**
	 * Copies each entry's id, cover and name (as title) into a new ShowModel and gives every model
	 * the same type string.
	 */
	private List<LayoutGenrator.ShowModel> getShowModels(List<CommicAboutContent.AboutModel> list, String type) {
		List<LayoutGenrator.ShowModel> showModels = new ArrayList<LayoutGenrator.ShowModel>();
		// A null list yields no models.
		for (int i = 0; list != null && i < list.size(); i++) {
			LayoutGenrator.ShowModel showModel = new LayoutGenrator.ShowModel();
			showModel.setId(list.get(i).getId());
			showModel.setCover(list.get(i).getCover());
			showModel.setTitle(list.get(i).getName());
			showModel.setType(type);
			showModels.add(showModel);
		}
		return showModels;
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case MSG_WHAT_ONITEM_CLICK:
			LayoutGenrator.ShowModel model = (LayoutGenrator.ShowModel) msg.obj;
			// The model comes from msg.obj; a type other than "0" or "1" opens nothing.
			if (model.getType().equals("0")) {
				ActManager.startCartoonDescriptionActivity(getActivity(), model.getId(), model.getTitle());
			} else if (model.getType().equals("1")) {
				ActManager.startNovelDescriptionActivity(getActivity(), model.getId(), model.getTitle());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void free() {
	}

}
