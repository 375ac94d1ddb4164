/*
 * Turns taps and volume-key presses on the reading screen into page turns, in one of two reading
 * modes read from NovelConfig. Mode 1 moves a PullToRefreshViewPager one item at a time, and mode
 * 0 scrolls a PullToRefreshListView by about one screen. onPageTap checks the touch point against
 * the center menu view and the two tap-zone lists that setRightHandMode and setLeftHandMode fill.
 * At either end of the content it calls the activity's viewpagerPull instead of moving, with true
 * going back and false going forward. The constructor looks views up through the activity, so the
 * activity's layout must already be set.
 */
package com.dravinor.book.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.base.pull.PullToRefreshViewPager;
import com.dravinor.book.novel.NovelConfig;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.DemiUitls;
import com.dravinor.book.utils.UIUtils;
import com.dravinor.book.views.EventImageView;

import java.util.ArrayList;
import java.util.List;

public class NovelBrowseActivityOprationHelper implements View.OnClickListener {
	private NovelBrowseActivity activity;
	private PullToRefreshViewPager mViewPager;
    PullToRefreshListView mListView;

	private LinearLayout layour_page_warning_layer;
	private RelativeLayout layout_action_first;
	private TextView txtleft_main;
	private TextView txtleft_sub;
	private TextView txtcenter_menu;
	private TextView txtright_main;
	private TextView txtright_sub;

	/**
	 * Views whose screen areas count as "previous" (left_views) or "next" (right_views) tap zones;
	 * both hand-mode setters clear and refill them, and findViews starts in right-hand mode.
	 */
	private List<View> left_views = new ArrayList<View>();
	private List<View> right_views = new ArrayList<View>();

	public NovelBrowseActivityOprationHelper(NovelBrowseActivity a,PullToRefreshViewPager vp,PullToRefreshListView v) {
		activity = a;
		mViewPager = vp;
        mListView = v;
		findViews();
		setListeners();
	}

	private void findViews() {

		layour_page_warning_layer = (LinearLayout) findViewById(R.id.layour_page_warning_layer);
		layour_page_warning_layer.setVisibility(View.INVISIBLE);

		layout_action_first = (RelativeLayout) findViewById(R.id.layout_action_first);
		txtleft_main = (TextView) findViewById(R.id.txtleft_main);
		txtleft_sub = (TextView) findViewById(R.id.txtleft_sub);
		txtcenter_menu = (TextView) findViewById(R.id.txtcenter_menu);
		txtright_main = (TextView) findViewById(R.id.txtright_main);
		txtright_sub = (TextView) findViewById(R.id.txtright_sub);

		setRightHandMode();

	}

	public void setRightHandMode() {
		left_views.clear();
		right_views.clear();

		left_views.add(txtleft_main);
		left_views.add(txtleft_sub);

		right_views.add(txtright_main);
		right_views.add(txtright_sub);
	}

	/**
	 * Swaps only the tap zones, so the right-side text views go back and the left-side ones go
	 * forward; the labels are set separately in oprationLayer from the int_user_hand_mode
	 * preference.
	 */
	public void setLeftHandMode() {
		left_views.clear();
		right_views.clear();

		right_views.add(txtleft_main);
		right_views.add(txtleft_sub);

		left_views.add(txtright_main);
		left_views.add(txtright_sub);
	}

	public void onLeftPage(View currentView) {
		if (getActivity() == null)return;
		// Mode 1 pages the view pager and mode 0 scrolls the list; any other mode value makes the
		// tap do nothing.
		if(NovelConfig.get().getVerticalMode(getActivity()) == 1){
			if (mViewPager == null){
				return;
			}
			// On item 0 there is no earlier pager item, so the activity's viewpagerPull(true)
			// handles going back instead of setCurrentItem.
			if(mViewPager.getCurrentItem() > 0){
				int pre = mViewPager.getCurrentItem()-1;
				mViewPager.setCurrentItem(pre < 0 ? 0:pre, activity.getMenuHelper().isPageAnimation());
			}else if(mViewPager.getCurrentItem() == 0){
				getActivity().viewpagerPull(true);
			}
		}else if(NovelConfig.get().getVerticalMode(getActivity()) == 0){
			toListNumber(false,currentView);
		}
	}

	public boolean listenKeyVolume(int keyCode, KeyEvent event) {
		// When the int_volume_key_switchpage preference is 0 the key is not consumed and keeps its
		// normal volume behavior; a handled key returns true so the volume does not change.
		if(NovelJPrefreUtil.getInstance(getActivity()).getIntValue("int_volume_key_switchpage")==0)
			return false;

		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// A null view makes list mode scroll by a whole screen rather than measuring a tapped
			// item.
			onLeftPage(null);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			onRightPage(null);
			return true;
		}
		return false;
	}

	public void onRightPage(View currentView) {
		if (getActivity() == null)return;
		if(NovelConfig.get().getVerticalMode(getActivity()) == 1){
			if (mViewPager == null){
				return;
			}
			// The adapter count is needed for the last-item check, so without an adapter nothing
			// happens.
			if(mViewPager.getAdapter() == null)return;
			
			if(mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount() - 1){
				int next = mViewPager.getCurrentItem()+1;
				mViewPager.setCurrentItem(next,activity.getMenuHelper().isPageAnimation());
			}else if(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1){
				getActivity().viewpagerPull(false);
			}
		}else if(NovelConfig.get().getVerticalMode(getActivity()) == 0){
			toListNumber(true,currentView);
		}
	}


	private void setListeners() {
		layour_page_warning_layer.setOnClickListener(this);
	}

	public void oprationLayer() {
		// Only VISIBLE and INVISIBLE toggle, so a GONE layer is left as is; on showing, hand mode
		// 0 labels left "previous" and right "next", and any other value swaps the labels.
		if (layour_page_warning_layer.getVisibility() == View.VISIBLE) {
			layour_page_warning_layer.setVisibility(View.INVISIBLE);
		} else if (layour_page_warning_layer.getVisibility() == View.INVISIBLE) {
			layour_page_warning_layer.setVisibility(View.VISIBLE);
			int hand_mode = NovelJPrefreUtil.getInstance(getActivity())
					.getIntValue("int_user_hand_mode", 0);
			txtleft_main
					.setText(hand_mode == 0 ? getActivity().getString(
							R.string.novel_read_previous) : getActivity()
							.getString(R.string.novel_read_next));
			txtright_main.setText(hand_mode == 0 ? getActivity().getString(
					R.string.novel_read_next) : getActivity().getString(
					R.string.novel_read_previous));
		}
	}

	public void showOprationWarningLayer() {
		layour_page_warning_layer.setVisibility(View.VISIBLE);
	}

	public void hiddenOprationWarningLayer() {
		layour_page_warning_layer.setVisibility(View.INVISIBLE);
	}

	public void onPageTap(int x, int y, View v) {

		// The center menu is tested first, so it wins over an overlapping side zone; a tap outside
		// all zones is ignored.
		if (UIUtils.isInRange(getActivity(), txtcenter_menu, x, y)) {
			activity.getMenuHelper().showMenuLayer();
		} else if (UIUtils.isInRange(getActivity(), x, y, left_views)) {
			onLeftPage(v);
		} else if (UIUtils.isInRange(getActivity(), x, y, right_views)) {
			onRightPage(v);
		}
	}

	public NovelBrowseActivity getActivity() {
		return activity;
	}

	public View findViewById(int id) {
		return activity.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layour_page_warning_layer) {
			layour_page_warning_layer.setVisibility(View.INVISIBLE);
		}
	}

    public void toListNumber(boolean isNext,View currentView){
        // Any exception from the list or its adapter is printed and the page turn is dropped.
        try {
            if (mListView == null)return;
            if(mListView.getRefreshableView().getAdapter() == null)return;
            if(isNext){
                horOnNext(currentView);
            }else{
                horOnPrevious(currentView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void horOnNext(View currentView){
        // Volume-key path: if the last adapter item is visible, forward is handed to
        // viewpagerPull(false); otherwise the list scrolls one full screen in 300 ms.
        if(currentView == null){
            try {
                int lastVisible = mListView.getRefreshableView().getLastVisiblePosition();
                if(lastVisible == mListView.getRefreshableView().getAdapter().getCount() - 1){
                    getActivity().viewpagerPull(false);
                }else{
                    int screenHeight = AppUtils.getScreenHeight(getActivity());
                    mListView.getRefreshableView().smoothScrollBy(screenHeight,300);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        try {
            int screenHeight =  AppUtils.getScreenHeight(getActivity());
            int distance = 0;
            if (currentView == null){
                return;
            }
            int currentViewHeight = 0;
            try{
                currentViewHeight = currentView.getLayoutParams().height;
            }catch (Exception e){
                e.printStackTrace();
                return;
            }

            // loc[1] is the tapped item's top in window coordinates, so adding its layout height
            // gives its bottom edge, which picks the scroll distance below.
            int loc[] = new int[2];
            currentView.getLocationInWindow(loc);
            int script_bottom_hide = loc[1] + currentViewHeight;
            // Bottom on screen: scrolling by bottom minus 51dp puts that edge 51dp from the top,
            // e.g. screen 1920, bottom 1700, 51dp = 153 px gives a distance of 1547.
            if(script_bottom_hide > 0 && script_bottom_hide < screenHeight){
                distance = script_bottom_hide - DemiUitls.dip2px(getActivity(),51);
            }else if(script_bottom_hide > 0 && script_bottom_hide == screenHeight){
                if(currentView instanceof EventImageView){
                    int lastVisible = mListView.getRefreshableView().getLastVisiblePosition();
                    if(lastVisible == mListView.getRefreshableView().getAdapter().getCount() - 1){
                        getActivity().viewpagerPull(false);
                        return;
                    }else{
                        distance = script_bottom_hide - DemiUitls.dip2px(getActivity(),51);
                    }
                }else{
                    int lastVisible = mListView.getRefreshableView().getLastVisiblePosition();
                    if(lastVisible == mListView.getRefreshableView().getAdapter().getCount() - 1){
                        if(mListView.getRefreshableView().getLastVisiblePosition() - mListView.getRefreshableView().getFirstVisiblePosition() == 1 || mListView.getRefreshableView().getLastVisiblePosition() - mListView.getRefreshableView().getFirstVisiblePosition() == 0){
                            getActivity().viewpagerPull(false);
                            return;
                        }else{
                            distance = script_bottom_hide - DemiUitls.dip2px(getActivity(),51);
                        }
                    }else{
                        distance = script_bottom_hide - DemiUitls.dip2px(getActivity(),51);
                    }
                }
            }else if(script_bottom_hide > screenHeight && script_bottom_hide <= screenHeight*2){
                int lastVisible = mListView.getRefreshableView().getLastVisiblePosition();
                if(lastVisible == mListView.getRefreshableView().getAdapter().getCount() - 1){
                    distance = script_bottom_hide - screenHeight + DemiUitls.dip2px(getActivity(),1);
                    if(distance < 10){
                        getActivity().viewpagerPull(false);
                        return;
                    }
                }else{
                    distance = screenHeight - DemiUitls.dip2px(getActivity(),51);
                }
            }else{
                distance = screenHeight - DemiUitls.dip2px(getActivity(),51);
            }
            mListView.getRefreshableView().smoothScrollBy(distance,300);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void horOnPrevious(View currentView){
        // Volume-key path: with item 0 first visible, back is handed to viewpagerPull(true);
        // otherwise the list scrolls up one full screen.
        if(currentView == null){
            try {
                int firstVisible = mListView.getRefreshableView().getFirstVisiblePosition();
                if(firstVisible == 0){
                    getActivity().viewpagerPull(true);
                }else{
                    int screenHeight = AppUtils.getScreenHeight(getActivity());
                    mListView.getRefreshableView().smoothScrollBy(-screenHeight,300);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        try {
            int distance = 0;

            // screenHeight here already has 51dp taken off, so every distance below uses the
            // reduced height.
            int screenHeight = AppUtils.getScreenHeight(getActivity()) - DemiUitls.dip2px(getActivity(),51);

            int currentViewHeight = currentView.getLayoutParams().height;
            int[] loc = new int[2];
            currentView.getLocationInWindow(loc);
            int firstVisible = mListView.getRefreshableView().getFirstVisiblePosition();
            int script_top_hide = loc[1]+currentViewHeight;
            // Bottom above the reduced height: the negative distance brings that bottom down to
            // the reduced height, e.g. 1767 and bottom 1000 give -767.
            if(script_top_hide < screenHeight && loc[1]+currentViewHeight > 0){
                distance = -(screenHeight - (loc[1] + currentViewHeight));
            }else if (-loc[1] < screenHeight && -loc[1] > 0){
                if(firstVisible == 0){
                    if(Math.abs(loc[1]) > 6 ){
                        distance = loc[1];
                    }else{
                        distance = -1;
                    }
                }else{
                    distance = loc[1];
                }
            }else{
                if(firstVisible == 0){
                    if(Math.abs(loc[1]) > 10){
                        distance = -400;
                    }else{
                        distance = -1;
                    }
                }else{
                    distance = -screenHeight+DemiUitls.dip2px(getActivity(),1);
                }
            }

            // A distance under 2 px means the list is already at its start, so only the first item
            // hands off to viewpagerPull(true); distances under 10 px scroll a whole reduced
            // screen instead.
            if(Math.abs(distance) < 2){
                if(firstVisible == 0){
                    getActivity().viewpagerPull(true);
                }
            }else{
                if(Math.abs(distance) < 10){
                    mListView.getRefreshableView().smoothScrollBy(-screenHeight,300);
                }else{
                    mListView.getRefreshableView().smoothScrollBy(distance,300);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
