/*
 * Search screen for comics or novels, selected by a type string normalised to "0" or "1". With an
 * empty box it shows hot keywords and local history; while the user types it shows suggestions;
 * after a search it shows paged results in a pull-to-refresh grid. All three network calls use the
 * same type value as their first path parameter. The keyword and page counter are shared by the
 * callbacks, and stale responses are dropped by comparing them with values captured when each
 * request was sent.
 */
package com.dravinor.book.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.R;
import com.dravinor.book.base.StepActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.base.pull.PullToRefreshGridView;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.bean.NovelBrief;
import com.dravinor.book.bean.SearchKeyWord;
import com.dravinor.book.dbabst.db.SearchKeyWordTable;
import com.dravinor.book.helper.URLPathMaker;
import com.dravinor.book.ui.adapter.CommicBriefInfoAdapter;
import com.dravinor.book.ui.adapter.KDBaseAdapter;
import com.dravinor.book.ui.adapter.NovelBriefInfoAdapter;
import com.dravinor.book.utils.ActManager;
import com.dravinor.book.utils.AppUtils;
import com.dravinor.book.utils.ObjectMaker;
import com.dravinor.book.views.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索页：intent_extra_type "0" 搜漫画、"1" 搜小说。未输入时显示热搜词和搜索历史，
 * 输入时显示联想结果，搜索后分页显示结果，点击进入详情页。intent_extra_keyword 有值时直接搜索。
 */
public class SearchActivity extends StepActivity implements View.OnClickListener {

    public static final String INTENT_EXTRA_TYPE = "intent_extra_type";
    public static final String INTENT_EXTRA_KEYWORD = "intent_extra_keyword";

    private EditText edit_search;
    private TextView txt_search;
    private View layout_search_start;
    private FlowLayout layout_hot;
    private ListView list_history;
    private ListView list_fuzzy;
    private PullToRefreshGridView pull_refresh_grid;
    private TextView txt_no_result;

    /**
     * 0 漫画  1 小说
     */
    private String intent_extra_type = "0";

    /**
     * The last submitted keyword; result callbacks compare against it to ignore replies to earlier
     * searches.
     */
    private String keyword = "";

    /**
     * Zero-based page of the latest results request; a pull-up raises it and a failed pull-up
     * lowers it again.
     */
    private int load_page = 0;

    private URLPathMaker mSearchHotProtocol;
    private URLPathMaker mFuzzySearchProtocol;
    private URLPathMaker mSearchProtocol;

    private CommicBriefInfoAdapter mCartoonAdapter;
    private NovelBriefInfoAdapter mNovelAdapter;

    private ArrayAdapter<String> mHistoryAdapter;
    private ArrayAdapter<String> mFuzzyAdapter;
    private List<JSONObject> mFuzzyItems = new ArrayList<JSONObject>();

    /**
     * 搜索结果显示中时不再出联想
     */
    private boolean isSettingKeyword = false;

    @Override
    protected void createContent() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void findViews() {
        edit_search = (EditText) findViewById(R.id.edit_search);
        txt_search = (TextView) findViewById(R.id.txt_search);
        layout_search_start = findViewById(R.id.layout_search_start);
        layout_hot = (FlowLayout) findViewById(R.id.layout_hot);
        list_history = (ListView) findViewById(R.id.list_history);
        list_fuzzy = (ListView) findViewById(R.id.list_fuzzy);
        pull_refresh_grid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
        txt_no_result = (TextView) findViewById(R.id.txt_no_result);
    }

    @Override
    protected void initData() {
        String type = getIntent().getStringExtra(INTENT_EXTRA_TYPE);
        // Any value other than "1", null included, becomes "0", so the Integer.parseInt calls on
        // this field later cannot fail.
        intent_extra_type = "1".equals(type) ? "1" : "0";
        edit_search.setHint(getString(isNovel() ? R.string.search_hint_novel : R.string.search_hint_cartoon));

        mSearchHotProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeComicSearchHot);
        mFuzzySearchProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeComicFuzzySearch);
        mSearchProtocol = new URLPathMaker(getActivity(), URLPathMaker.URL_ENUM.HttpUrlTypeComicSearch);

        // Only the adapter for the current type is created; the other field stays null, and
        // isNovel picks which one is used.
        if (isNovel()) {
            mNovelAdapter = new NovelBriefInfoAdapter(getActivity(), getDefaultHandler());
            pull_refresh_grid.setAdapter(mNovelAdapter);
        } else {
            mCartoonAdapter = new CommicBriefInfoAdapter(getActivity(), getDefaultHandler());
            pull_refresh_grid.setAdapter(mCartoonAdapter);
        }

        mHistoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list_history.setAdapter(mHistoryAdapter);
        mFuzzyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list_fuzzy.setAdapter(mFuzzyAdapter);

        showStart();
        loadHistory();
        loadHot();

        String intent_extra_keyword = getIntent().getStringExtra(INTENT_EXTRA_KEYWORD);
        if (intent_extra_keyword != null && intent_extra_keyword.trim().length() > 0) {
            // A passed keyword is searched right away, after the history and hot-keyword loads
            // have been started.
            search(intent_extra_keyword.trim());
        }
    }

    @Override
    protected void setListener() {
        txt_search.setOnClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    searchInput();
                    return true;
                }
                return false;
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suppresses the watcher while search writes the keyword into the box, which would
                // otherwise start a suggestion request for it.
                if (isSettingKeyword) {
                    return;
                }
                String text = s.toString().trim();
                // Clearing the box returns to the hot keyword and history view.
                if (text.length() == 0) {
                    showStart();
                } else {
                    fuzzySearch(text);
                }
            }
        });
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(mHistoryAdapter.getItem(position));
            }
        });
        list_fuzzy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mFuzzyItems is filled in the same order as the suggestion adapter, so the
                // clicked row's position indexes the matching JSON item.
                JSONObject item = mFuzzyItems.get(position);
                openDetail(item.optString("id"), itemTitle(item));
            }
        });
        pull_refresh_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadResult(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadResult(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_search) {
            searchInput();
        }
    }

    private boolean isNovel() {
        return "1".equals(intent_extra_type);
    }

    private void searchInput() {
        String text = edit_search.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        search(text);
    }

    /**
     * 记下关键字并搜索第一页
     */
    private void search(String key) {
        keyword = key;
        // The flag is set around setText and setSelection because the watcher fires during
        // setText.
        isSettingKeyword = true;
        edit_search.setText(key);
        edit_search.setSelection(key.length());
        isSettingKeyword = false;
        AppUtils.hiddenInputMethod(getActivity(), edit_search);

        // Saving the keyword before reloading history makes the new search appear in the list
        // straight away.
        SearchKeyWordTable.getInstance(getActivity()).saveKeyWord(key, Integer.parseInt(intent_extra_type));
        loadHistory();

        layout_search_start.setVisibility(View.GONE);
        list_fuzzy.setVisibility(View.GONE);
        pull_refresh_grid.setVisibility(View.VISIBLE);
        txt_no_result.setVisibility(View.GONE);
        loadResult(false);
    }

    private void showStart() {
        layout_search_start.setVisibility(View.VISIBLE);
        list_fuzzy.setVisibility(View.GONE);
        pull_refresh_grid.setVisibility(View.GONE);
        txt_no_result.setVisibility(View.GONE);
    }

    private void loadHistory() {
        List<SearchKeyWord> keyWords = SearchKeyWordTable.getInstance(getActivity()).getRecentKeyWord(Integer.parseInt(intent_extra_type));
        mHistoryAdapter.clear();
        if (keyWords != null) {
            for (SearchKeyWord keyWord : keyWords) {
                mHistoryAdapter.add(keyWord.getKeyword());
            }
        }
        mHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * 热搜词，点击即搜索
     */
    private void loadHot() {
        mSearchHotProtocol.setPathParam(intent_extra_type);
        mSearchHotProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                if (!(obj instanceof JSONArray)) {
                    return;
                }
                JSONArray array = (JSONArray) obj;
                layout_hot.removeAllViews();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // An entry may be an object, whose title or name is used, or a plain string;
                    // empty names are skipped.
                    final String name = item == null ? array.optString(i) : itemTitle(item);
                    if (name == null || name.length() == 0) {
                        continue;
                    }
                    TextView txt = (TextView) inflate(R.layout.item_search_hot);
                    txt.setText(name);
                    txt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            search(name);
                        }
                    });
                    layout_hot.addView(txt);
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
            }
        });
    }

    /**
     * 输入时的联想结果，点击直接进详情
     */
    private void fuzzySearch(final String text) {
        mFuzzySearchProtocol.setPathParam(intent_extra_type, encode(text));
        mFuzzySearchProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                // 已搜索或输入已变时丢弃
                if (!text.equals(edit_search.getText().toString().trim()) || pull_refresh_grid.getVisibility() == View.VISIBLE) {
                    return;
                }
                mFuzzyItems.clear();
                mFuzzyAdapter.clear();
                if (obj instanceof JSONArray) {
                    JSONArray array = (JSONArray) obj;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            mFuzzyItems.add(item);
                            mFuzzyAdapter.add(itemTitle(item));
                        }
                    }
                }
                mFuzzyAdapter.notifyDataSetChanged();
                layout_search_start.setVisibility(View.GONE);
                list_fuzzy.setVisibility(View.VISIBLE);
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
            }
        });
    }

    /**
     * more=false restarts at page 0; more=true asks for the next page. key and page are captured
     * so that a reply for a keyword or page that is no longer current is ignored.
     */
    private void loadResult(final boolean more) {
        load_page = more ? (load_page + 1) : 0;
        final String key = keyword;
        final int page = load_page;
        mSearchProtocol.setPathParam(intent_extra_type, encode(keyword), load_page + "");
        mSearchProtocol.runProtocol(new URLPathMaker.OnSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                // Example: a page-2 request is in flight when the user searches a new word, so key
                // no longer equals keyword and the reply is dropped.
                if (!key.equals(keyword) || page != load_page) {
                    return;
                }
                pull_refresh_grid.onRefreshComplete();
                // Refreshing stops even when the reply is not an array, but the grid is then left
                // unchanged.
                if (!(obj instanceof JSONArray)) {
                    return;
                }
                JSONArray ja = (JSONArray) obj;
                if (isNovel()) {
                    showResult(mNovelAdapter, ObjectMaker.convert2List(ja, NovelBrief.class), more);
                } else {
                    showResult(mCartoonAdapter, ObjectMaker.convert2List(ja, CommicBrief.class), more);
                }
            }
        }, new URLPathMaker.OnFailedListener() {
            @Override
            public void onFailed(Object obj) {
                if (!key.equals(keyword) || page != load_page) {
                    return;
                }
                pull_refresh_grid.onRefreshComplete();
                // A failed first page shows the no-result text; a failed later page rolls
                // load_page back, so the next pull-up asks for the same page again.
                if (!more) {
                    txt_no_result.setVisibility(View.VISIBLE);
                } else {
                    load_page--;
                }
            }
        });
    }

    /**
     * Later pages are appended; a first page replaces the list, and only then is the empty-result
     * text shown or hidden.
     */
    private <T> void showResult(KDBaseAdapter<T> adapter, List<T> list, boolean more) {
        if (more) {
            adapter.append(list);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setDaList(list);
            adapter.notifyDataSetInvalidated();
            txt_no_result.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private String itemTitle(JSONObject item) {
        String title = item.optString("title");
        // Falls back to the name field when the title is missing or empty, because optString
        // returns "" for absent keys.
        return title.length() > 0 ? title : item.optString("name");
    }

    private String encode(String text) {
        try {
            // Keywords are percent-encoded as UTF-8 before being placed in the URL path; if
            // encoding fails, the raw text is used.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private void openDetail(String id, String title) {
        if (isNovel()) {
            ActManager.startNovelDescriptionActivity(getActivity(), id, title);
        } else {
            ActManager.startCartoonDescriptionActivity(getActivity(), id, title);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // 漫画结果点击
            case 4370:
                openDetail(msg.getData().getString("msg_bundle_key_commic_id"),
                        msg.getData().getString("msg_bundle_key_commic_title"));
                break;
            // 小说结果点击
            case 4374:
                openDetail(msg.getData().getString("msg_bundle_key_novel_id"),
                        msg.getData().getString("msg_bundle_key_novel_title"));
                break;
            default:
                break;
        }
    }

    @Override
    public void free() {
        if (edit_search != null) {
            AppUtils.hiddenInputMethod(getActivity(), edit_search);
        }
    }
}
