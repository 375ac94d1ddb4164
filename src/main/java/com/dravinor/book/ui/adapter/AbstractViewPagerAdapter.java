/*
 * Turns a list of items into pager pages and keeps every page view it creates in a set. Each view
 * carries two tags: an in-use flag and the position it shows. instantiateItem builds a page
 * through the subclass's newView, tags it, runs the two update hooks and attaches it. destroyItem
 * finds the view by its position tag, marks it free with position -1 and detaches it. getFree and
 * getViewIn scan the set by those tags, and getCount follows the list given to setData or reLoad.
 */
package com.dravinor.book.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dravinor.book.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractViewPagerAdapter<T> extends PagerAdapter{
	protected List<T> mData ;	
	protected Set<View> mViewSet = new HashSet<View>();  
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.e("TAG------->", position+"======instantiateItem");
	    //创建一个ViewPage  
		View view = newView(position);
	    // The view is added before its tags are set, and both tags are set before it is attached,
	    // so any view that getFree or getViewIn reads has them.
	    mViewSet.add(view);   
	    view.setTag(R.id.bool_inuse, true);
	    view.setTag(R.id.id01, position);
	    updateView(view, position);
	    updateImageView(view, position);
	    container.addView(view);
	    return view;
	}
	
	public abstract View newView(int postion);
	
	public void notifyUpdateView(int position){
		
	}
	// 依listView的item修改對應的view值
	public View updateView(View view,int pos){
		return view;
	}
	public View updateImageView(View view,int pos){
		return view;
	}
	// get free item in mViewSet
	public View getFree(){
		Iterator<View> iterator = mViewSet.iterator();
		View v = null;
		while (iterator.hasNext()) {
			v = iterator.next();
			if (!(Boolean) v.getTag(R.id.bool_inuse)) {
				return v;
			}
		}
		return null;
	}
	public View getViewIn(int position){
		Iterator<View> iterator = mViewSet.iterator();
		View v = null;
		while (iterator.hasNext()) {
			v = iterator.next();
			if ((Integer) v.getTag(R.id.id01) == position) {
				return v;
			}
		}
		return null;
	}
	 
	public void destroyItem(ViewGroup container, int position, Object object) { 
		View view = getViewIn(position);
		// The view stays in mViewSet after removal, so getFree can hand it out again while
		// getViewIn no longer matches its old position.
		view.setTag(R.id.id01, -1);
	    view.setTag(R.id.bool_inuse, false);   
	    container.removeView(view);  
	} 
	
	public Set<View> getItemViews(){
		return mViewSet;
	}
	
    @Override  
	public boolean isViewFromObject(View view, Object object) {  
	    return view == object;  
	}  
    
    
	@Override
	public int getCount() {
		// A list that was never set counts as zero pages.
		return mData == null ? 0 : mData.size();
	}

	public  T  getItem(int position){
		return mData.get(position);
	}

	public void setData(List<T> list){
		this.mData = list;
	}
	
	public void reLoad(List<T> list) {
		setData(list);
	}

}
