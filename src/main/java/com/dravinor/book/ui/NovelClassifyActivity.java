/*
 * Shows novel categories in a grid that is filled from a classify request. initData logs an event,
 * builds the URLPathMaker, and either rebinds the categories already held or calls loadData.
 * loadData registers a local-result listener and runs the request, and both results go to
 * onClassifyInfoDetached, which rebuilds the list and adapter. The adapter posts to the default
 * handler, and message 65 opens NovelClassifyFilterActivity with the chosen tag.
 */
package com.dravinor.book.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.bean.ClassifyBrief;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.ClassifyMainAdapter;
import com.dravinor.book.utils.EventBean;
import com.dravinor.book.utils.ObjectMaker;

import java.util.ArrayList;

import org.json.JSONArray;

public class NovelClassifyActivity extends StepActivity implements View.OnClickListener{
    private GridView mGridView;
    private ClassifyMainAdapter mainAdapter;
    private URLPathMaker mClassifyNovelProtocol;
    private ArrayList<ClassifyBrief> mBriefs = new ArrayList<ClassifyBrief>();

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_common_gridview);
        setTitle(R.string.novel_navi_classify_title);
    }

    @Override
    protected void findViews() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setNumColumns(getResources().getInteger(R.integer.classify_main_item_columns));
        mGridView.setSelector(R.drawable.trans_pic);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
        new EventBean(getActivity(),"novel_classify").commit();
        mClassifyNovelProtocol = new URLPathMaker(getActivity(),URLPathMaker.URL_ENUM.HttpUrlTypeNovelClassify);
        // mBriefs is only filled by onClassifyInfoDetached, which also creates mainAdapter, so
        // this branch never finds the adapter null.
        if(mBriefs.size() > 0){
            mainAdapter.reLoad(mBriefs);
            mGridView.setAdapter(mainAdapter);
        }else{
            loadData();
        }
    }

    private void loadData(){
        // A local result and a network result can both arrive, and each replaces the whole list,
        // so the later one is what the grid shows; a failure leaves the grid as it was.
        mClassifyNovelProtocol.setOnLocalFetchScucessListener(new URLPathMaker.OnLocalFetchScucessListener() {
            @Override
            public void onSuccess(Object obj) {
                onClassifyInfoDetached(obj);
            }
        });
        mClassifyNovelProtocol.runProtocol(URLPathMaker.PAIR,new URLPathMaker.OnSuccessListener() {
                    @Override
                    public void onSuccess(Object targetObject) {
                        onClassifyInfoDetached(targetObject);
                    }
                }, new URLPathMaker.OnFailedListener() {
                    @Override
                    public void onFailed(Object targetObject) {
                    }
                });
    }

    private void onClassifyInfoDetached(Object object){
        // Clearing first keeps repeated callbacks from duplicating entries; a result that is not a
        // JSONArray leaves an empty grid, and a fresh adapter is built each time.
        mBriefs.clear();
        if(object instanceof JSONArray){
            JSONArray array = (JSONArray) object;
            for(int i = 0;i < array.length();i++){
                mBriefs.add(ObjectMaker.convert(array.optJSONObject(i),ClassifyBrief.class));
            }
        }

        mainAdapter = new ClassifyMainAdapter(getActivity(),getDefaultHandler());
        mainAdapter.reLoad(mBriefs);
        mGridView.setAdapter(mainAdapter);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        int what = msg.what;
        if(what == 65){// open the filter screen for the selected classify tag
            // These bundle keys must match what the adapter puts in the message; a missing key
            // gives a null extra.
            String tagId = msg.getData().getString("msg_bundle_key_id");
            String tagName = msg.getData().getString("msg_bundle_key_title");
            Intent intent = new Intent(getActivity(),NovelClassifyFilterActivity.class);
            intent.putExtra("intent_extra_default_tagid",tagId);
            intent.putExtra("intent_extra_default_tagname",tagName);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void free() {

    }
}
