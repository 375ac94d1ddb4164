/*
 * Test screen that loads a layout, puts a ChapterTextView for a chapter with a fixed title into
 * the linear layout, and attaches click listeners to two buttons.
 */
package com.dravinor.book.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dravinor.book.R;
import com.dravinor.book.bean.ChapterInfo;
import com.dravinor.book.views.ChapterTextView;

import java.io.File;
import java.net.URI;

public class ABLocalImgTActivity extends Activity
{
	private Button button1;
	private Button button2;
	private LinearLayout layout_linear;
	
	public static final String TAG="ABLocalImgTActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ablocalimage);
		button1=(Button) findViewById(R.id.button1);
		button2=(Button) findViewById(R.id.button2);
		layout_linear=(LinearLayout) findViewById(R.id.layout_linear);
		ChapterInfo chapterInfo=new ChapterInfo();
		chapterInfo.setChapter_title("测试标题");
		
		// The Handler is created in onCreate, so it is bound to the UI thread's looper; the view
		// starts in the NORMAL status.
		ChapterTextView chapterTextView=new ChapterTextView(getActivity(), chapterInfo, new Handler(), ChapterTextView.CVSATUS.NORMAL);
		// The chapter view spans the layout's full width at a fixed height of 100 pixels.
		LinearLayout.LayoutParams linearParams =new  LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,100);
		layout_linear.addView(chapterTextView,linearParams);
		
		
		button1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				try
				{
					File file=new File(URI.create(""));
				}
				catch (IllegalArgumentException e)
				{
				}
				
			}
		});
		button2.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
			}
		});
	}
	
	
	/**
	 * Returns this activity; onCreate passes it as the context when constructing the chapter view.
	 */
	public Activity getActivity(){
		return this;
	}
}
