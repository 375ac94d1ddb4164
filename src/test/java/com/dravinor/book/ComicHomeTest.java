/*
 * Robolectric tests that drive the comic home's fragments and the screens they open against the
 * local server that AppTestBase starts. Each test finds views by visible text or by id, and waits
 * with waitForDelayed so that answers bound after a delay get applied. It then asserts on adapter
 * items, on the Intents the screens started, or on what the server's store recorded. Tests that
 * replace a server route with answerFirst remove it in a finally block, because the server lives
 * for the whole class. Tests that need a login call loginAs before the home is started. The
 * helpers at the end look up fragments, read titles from blocks and adapters, take started
 * Intents, build pager Intents and drag a finger.
 */
package com.dravinor.book;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinor.book.base.MyEmptyActivity;
import com.dravinor.book.base.pull.PullToRefreshBase;
import com.dravinor.book.bean.CommicBrief;
import com.dravinor.book.bean.SpecialBrief;
import com.dravinor.book.dbabst.db.SearchKeyWordTable;
import com.dravinor.book.ui.CartoonClassifyFilterActivity;
import com.dravinor.book.ui.CartoonInstructionActivity;
import com.dravinor.book.ui.H5Activity;
import com.dravinor.book.ui.MineSubscribeActivity;
import com.dravinor.book.ui.NovelInstructionActivity;
import com.dravinor.book.ui.SearchActivity;
import com.dravinor.book.ui.SpecialCommentListActivity;
import com.dravinor.book.ui.SpecialDetailActivity;
import com.dravinor.book.ui.abc.pager.MuwaiPager;
import com.dravinor.book.ui.abc.pager.YuyueListPager;
import com.dravinor.book.ui.abc.pager.YxylPager;
import com.dravinor.book.ui.game.activity.GameMainActivity;
import com.dravinor.book.ui.home.MainSceneCartoonActivity;
import com.dravinor.book.ui.uifragment.CartoonClassifyFragment;
import com.dravinor.book.ui.uifragment.CartoonLatestFragment;
import com.dravinor.book.ui.uifragment.CartoonRankingFragment;
import com.dravinor.book.ui.uifragment.CartoonRecommendFragment;
import com.dravinor.book.ui.uifragment.CartoonSpecialFragment;
import com.dravinor.book.utils.ActManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The comic tab's five pages, the screens they open, the pager screens and search. */
public class ComicHomeTest extends AppTestBase {

    // ---------------------------------------------------------------- recommend

    /** Blocks from the recommend page and "guess you like"; an item opens the comic's page. */
    @Test
    public void recommendShowsBlocksAndOpensItems() {
        // setup() has already created and resumed the home, so its support fragments are attached
        // and can be looked up at once.
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        View page = fragment(home, CartoonRecommendFragment.class).getView();
        // Both headers are awaited because the test reads both blocks; each round moves the looper
        // clock on 100 ms, so delayed binding shows up.
        waitForDelayed("recommend blocks", () -> find(page, "近期必看") != null && find(page, "猜你喜欢") != null);
        // blockTitles keeps only the six catalogue titles, so a non-empty result means at least
        // one known comic is in the block.
        List<String> before = blockTitles(find(page, "猜你喜欢"));
        assertTrue(!before.isEmpty());
        assertEquals(Arrays.asList("星河旅店", "铁骨少年", "机甲黎明"), blockTitles(find(page, "近期必看")));

        // The header's parent is the block; inside it the title view's parent is the item, and
        // that item's id01 is tapped (click climbs to a clickable ancestor if id01 isn't
        // clickable).
        click(((View) find(((View) find(page, "近期必看").getParent()), "铁骨少年").getParent()).findViewById(R.id.id01));
        // nextIntent only reads the started Intent; the detail screen is not built.
        Intent detail = nextIntent(home);
        assertEquals(CartoonInstructionActivity.class.getName(), detail.getComponent().getClassName());
        // The cid extra names the tapped comic, and the server's data gives 10002 to 铁骨少年.
        assertEquals("10002", detail.getStringExtra("intent_extra_cid"));
    }

    /** A logged-in user sees the subscription block; its "more" opens the subscriptions. */
    @Test
    public void recommendShowsSubscriptionsWhenLoggedIn() {
        // The login is stored before the home starts, so the recommend page is already built with
        // a logged-in user.
        loginAs("100002");
        // Puts comic 10003 first in the server's subscription list for user 100002 under key "0";
        // the block is expected to show it as 雨季的猫咖.
        server.store.subscriptions("100002", "0").add(0, "10003");
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        View page = fragment(home, CartoonRecommendFragment.class).getView();
        waitForDelayed("subscription block", () -> find(page, "我的订阅") != null);
        assertTrue(blockTitles(find(page, "我的订阅")).contains("雨季的猫咖"));

        // id_img_right sits in the block's header row, the parent of the title view, and acts as
        // the block's "more".
        click(((View) find(page, "我的订阅").getParent()).findViewById(R.id.id_img_right));
        Intent more = nextIntent(home);
        assertEquals(MineSubscribeActivity.class.getName(), more.getComponent().getClassName());
        // The subscriptions screen is opened for the logged-in user's uid.
        assertEquals("100002", more.getStringExtra("intent_extra_uid"));
    }

    // ---------------------------------------------------------------- latest

    /** Latest updates (first page), switched to "translated", then the grid style. */
    @Test
    public void latestFiltersByKindSwitchesStyleAndPages() {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        CartoonLatestFragment latest = fragment(home, CartoonLatestFragment.class);
        // The pull-to-refresh wrapper holds the real ListView; its adapter's items are read, not
        // the rows on screen.
        ListView list = ((PullToRefreshBase<ListView>) latest.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // titles counts only CommicBrief items and yields an empty list for a null adapter, so the
        // wait simply keeps polling until four comics are bound.
        waitForDelayed("latest list", () -> titles(list.getAdapter()).size() == 4);
        assertEquals(Arrays.asList("星河旅店", "铁骨少年", "机甲黎明", "神社的九尾"), titles(list.getAdapter()));

        // On a first run a guide mask covers the page; it is tapped away before the filter
        // controls are used.
        tapGuideAway(latest.getView());
        click(latest.getView().findViewById(R.id.op_txt_first));
        GridView kinds = latest.getView().findViewById(R.id.grid_filterc);
        // Finds the cell showing exactly 译制 in the kind grid; a non-clickable cell becomes the
        // grid's item click.
        click(kinds, "译制");
        // The translated filter answers two comics, which is what ends the wait.
        waitForDelayed("translated", () -> titles(list.getAdapter()).size() == 2);
        assertEquals(Arrays.asList("神社的九尾", "雨季的猫咖"), titles(list.getAdapter()));
        // The chosen kind's name replaces the label of the control that opened the grid.
        assertEquals("译制", ((TextView) latest.getView().findViewById(R.id.op_txt_first)).getText().toString());

        // After the style switch the grid's adapter holds the same two comics, so the kind filter
        // carries over to the grid style.
        click(latest.getView().findViewById(R.id.img_style_switch));
        View grid = latest.getView().findViewById(R.id.pull_refresh_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(Arrays.asList("神社的九尾", "雨季的猫咖"), titles(((PullToRefreshBase<GridView>) grid).getRefreshableView().getAdapter()));
    }

    // ---------------------------------------------------------------- categories

    /** From the home's category tab: the category's cell, and the filter screen it opens. */
    private static CartoonClassifyFilterActivity openFilter(MainSceneCartoonActivity home, String category) {
        CartoonClassifyFragment classify = fragment(home, CartoonClassifyFragment.class);
        GridView cats = ((PullToRefreshBase<GridView>) classify.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Nine category cells come from the server's data; clicking before they are bound would
        // find no cell.
        waitForDelayed("categories", () -> cats.getAdapter().getCount() == 9);
        click(cats, category);
        // next checks that the started Intent names the filter screen and builds the screen from
        // that Intent, so its extras carry the chosen category.
        return next(home, CartoonClassifyFilterActivity.class);
    }

    /** A category opens the filter screen with that tag chosen; another group's tag and the order narrow the list. */
    @Test
    public void categoryOpensFilterWithTagsAndOrder() {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        CartoonClassifyFilterActivity filter = openFilter(home, "日常");
        GridView results = ((PullToRefreshBase<GridView>) filter.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // 日常 by popularity, then by update
        waitForDelayed("filtered", () -> titles(results.getAdapter()).size() == 3);
        // The default order is popularity, as the comment above says.
        assertEquals(Arrays.asList("星河旅店", "雨季的猫咖", "画室日记"), titles(results.getAdapter()));
        assertEquals("日常", ((TextView) filter.findViewById(R.id.op_txt_first)).getText().toString());
        // The list stays at three comics, so the wait below watches the second title change.
        click(filter.findViewById(R.id.filter_category_update));
        waitForDelayed("by update", () -> titles(results.getAdapter()).get(1).equals("画室日记"));
        assertEquals(Arrays.asList("星河旅店", "画室日记", "雨季的猫咖"), titles(results.getAdapter()));

        // 地域 group: 国漫
        click(filter.findViewById(R.id.op_txt_forth));
        // op_txt_forth opened the 地域 group's tags in grid_filterc.
        GridView tags = filter.findViewById(R.id.grid_filterc);
        click(tags, "国漫");
        // Both tags apply together: 国漫 plus 日常 leaves two of the three comics.
        waitForDelayed("国漫 and 日常", () -> titles(results.getAdapter()).size() == 2);
        assertEquals(Arrays.asList("星河旅店", "画室日记"), titles(results.getAdapter()));
    }

    /** When the filter's tag groups fail to load, the filter screen still lifts its mask and lists comics by the default path. */
    @Test
    public void failedFilterGroupsStillList() throws Exception {
        // A cut-off answer, which the app takes as a failed request.
        Runnable undo = answerFirst("v3api\\.[^/]+/classify/filter\\.json", req -> "{");
        // The route is taken out in finally; otherwise later tests in this class would also get
        // the cut-off answer.
        try {
            MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
            CartoonClassifyFilterActivity filter = openFilter(home, "日常");
            GridView results = ((PullToRefreshBase<GridView>) filter.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
            // The adapter may still be null before the comic list arrives, so it is checked before
            // titles are read.
            waitForDelayed("comics listed", () -> results.getAdapter() != null && !titles(results.getAdapter()).isEmpty());
            // A hidden layer_mask_cover shows that the loading mask was lifted even though the tag
            // groups failed.
            assertEquals(View.GONE, filter.findViewById(R.id.layer_mask_cover).getVisibility());
        } finally {
            // undo removes exactly the route that answerFirst added.
            undo.run();
        }
    }

    // ---------------------------------------------------------------- ranking

    /** Popularity by day, then by week. */
    @Test
    public void rankingByPeriodKindAndPage() {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        CartoonRankingFragment rank = fragment(home, CartoonRankingFragment.class);
        // The id reads pull_refresh_grid_opularity, but the wrapper holds a ListView.
        View hotView = rank.getView().findViewById(R.id.pull_refresh_grid_opularity);
        ListView hot = ((PullToRefreshBase<ListView>) hotView).getRefreshableView();
        waitForDelayed("day ranking", () -> titles(hot.getAdapter()).size() == 4);
        assertEquals(Arrays.asList("铁骨少年", "神社的九尾", "星河旅店", "机甲黎明"), titles(hot.getAdapter()));


        // op_txt_first and then txt_time_group bring up the period list, list_filterc.
        click(rank.getView().findViewById(R.id.op_txt_first));
        click(rank.getView().findViewById(R.id.txt_time_group));
        ListView periods = rank.getView().findViewById(R.id.list_filterc);
        click(periods, "周榜");
        // The day list already has four items, so the wait also checks the first title, which
        // changes only with the week ranking.
        waitForDelayed("week ranking", () -> titles(hot.getAdapter()).size() == 4 && titles(hot.getAdapter()).get(0).equals("机甲黎明"));
        assertEquals(Arrays.asList("机甲黎明", "星河旅店", "铁骨少年", "神社的九尾"), titles(hot.getAdapter()));
        // getNum returns the figure as a String; 2500 is the top week entry in the server's data.
        assertEquals("2500", ((CommicBrief) hot.getAdapter().getItem(0)).getNum());
    }

    // ---------------------------------------------------------------- specials

    /** The specials list; a special opens its details with its comics; subscribe all stores them; comments open. */
    @Test
    public void specialOpensDetailsAndSubscribesAll() {
        String token = loginAs("100002");
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        CartoonSpecialFragment specials = fragment(home, CartoonSpecialFragment.class);
        ListView list = ((PullToRefreshBase<ListView>) specials.getView().findViewById(R.id.pull_refresh_grid_opularity)).getRefreshableView();
        // The first page of specials holds two entries.
        waitForDelayed("specials", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("国漫新势力", ((SpecialBrief) list.getAdapter().getItem(0)).getTitle());

        // The first row after the header views is the first special; this holds only while the
        // list shows its top, because getChildAt indexes the rows on screen.
        click(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.id02));
        SpecialDetailActivity detail = next(home, SpecialDetailActivity.class);
        ListView comics = detail.findViewById(R.id.listview);
        waitForDelayed("special comics", () -> titles(comics.getAdapter()).size() == 3);
        assertEquals(Arrays.asList("铁骨少年", "机甲黎明", "画室日记"), titles(comics.getAdapter()));
        // The description comes from the special's details as the server stores them.
        assertEquals("这些国产新作值得一追。", ((TextView) detail.findViewById(R.id.txt_desc)).getText().toString());

        // op_txt_first opens a confirmation dialog; getLatestDialog returns the dialog shown most
        // recently.
        click(detail.findViewById(R.id.op_txt_first));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btn_confirm));
        // The subscriptions are checked on the server's store, so this passes only once the
        // request has been handled there.
        waitForDelayed("subscribed", () -> server.store.subscriptions("100002", "0").containsAll(Arrays.asList("10002", "10004", "10006")));

        // op_txt_third starts the special's comment list; only its Intent is checked.
        click(detail.findViewById(R.id.op_txt_third));
        Intent comments = nextIntent(detail);
        assertEquals(SpecialCommentListActivity.class.getName(), comments.getComponent().getClassName());
    }

    /** A special whose page_type isn't "3" (on the list's second page) opens its web page, made from the special. */
    @Test
    public void webSpecialOpensItsPage() throws Exception {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        // Tapping the 专题 tab starts a smooth scroll of the pager toward the specials page.
        click(find(home.getWindow().getDecorView(), "专题"));
        View page = fragment(home, CartoonSpecialFragment.class).getView();
        PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) page.findViewById(R.id.pull_refresh_grid_opularity);
        ListView list = pull.getRefreshableView();
        waitForDelayed("first page on screen", () -> {
            ((View) page.getParent()).computeScroll();
            // Robolectric draws no frames, so computeScroll is called each round to step the
            // scroller; the page is on screen once its left equals the pager's scrollX.
            return list.getAdapter() != null && list.getAdapter().getCount() == 2 && page.getLeft() == ((View) page.getParent()).getScrollX();
        });
        // The specials' covers are a screen wide: one drag may not reach the end, a user drags again.
        waitForDelayed("scrolled to the end", () -> {
            // Drags only while the list can still scroll down; canScrollVertically(1) is false at
            // the bottom.
            if (list.canScrollVertically(1)) {
                dragUp(home, pull);
            }
            return !list.canScrollVertically(1);
        });
        // One more drag at the bottom is the pull-up that asks for the list's second page.
        dragUp(home, pull);
        // The second page appends one special, for three in all.
        waitForDelayed("second page", () -> list.getAdapter().getCount() == 3);
        assertEquals("夏日漫展特辑", ((SpecialBrief) list.getAdapter().getItem(2)).getTitle());
        View row = find(list, "夏日漫展特辑");
        // find returns the title's text view; the loop climbs to the list's direct child, which is
        // the whole row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.id02));
        H5Activity web = next(home, H5Activity.class);
        // The shadow keeps the last URL the WebView was asked to load.
        String url = Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page is read from the local server; the \A delimiter makes the whole body a single
        // token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("漫展现场报道"));
        }
    }

    // ---------------------------------------------------------------- pager screens

    /** The animation block's "more" opens the animation pager, which lists the comics tagged as animated. */
    @Test
    public void animationPagerListsAnimatedComics() {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        View page = fragment(home, CartoonRecommendFragment.class).getView();
        waitForDelayed("the animation block", () -> find(page, "动画专区") != null);
        click(((View) find(page, "动画专区").getParent()).findViewById(R.id.id_img_right));
        // The pager runs inside MyEmptyActivity, which next builds from the started Intent.
        MyEmptyActivity pager = next(home, MyEmptyActivity.class);
        android.support.v7.widget.RecyclerView rv = pager.findViewById(R.id.layout_recyclerView);
        // At least three items are awaited, although the list is then compared exactly.
        waitForDelayed("animated comics", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3);
        List<String> names = new ArrayList<>();
        // The adapter's data list is read and each entry is cast to DongmanBean for its title.
        for (Object o : ((com.dravinor.book.base.MyBaseRvAdapter<?>) rv.getAdapter()).getData()) {
            names.add(((com.dravinor.book.bean.DongmanBean) o).getTitle());
        }
        assertEquals(Arrays.asList("神社的九尾", "星河旅店", "雨季的猫咖"), names);
        assertTrue(shows(pager, "动画专区"));
    }

    /** The other pagers, started by Intent: reservations list, invitation entries, the outside app page. */
    @Test
    public void reservationAndEntryPagers() {
        Activity from = start(MainSceneCartoonActivity.class, new Intent());
        // ShowPagerFromAct starts MyEmptyActivity for the named pager from the home, and next
        // picks up that Intent.
        ActManager.ShowPagerFromAct(from, YuyueListPager.class.getName(), "预约", "");
        MyEmptyActivity yuyue = next(from, MyEmptyActivity.class);
        android.support.v7.widget.RecyclerView rv = yuyue.findViewById(R.id.layout_recyclerView);
        waitForDelayed("reservations", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);

        // pagerIntent builds the same kind of Intent directly, without going through ActManager.
        MyEmptyActivity yxyl = start(MyEmptyActivity.class, pagerIntent(YxylPager.class));
        click(yxyl.findViewById(R.id.ll_view2));
        // ll_view2 leads to the game screen, checked by the class name in the Intent.
        assertEquals(GameMainActivity.class.getName(), nextIntent(yxyl).getComponent().getClassName());

        MyEmptyActivity muwai = start(MyEmptyActivity.class, pagerIntent(MuwaiPager.class));
        click(muwai.findViewById(R.id.ll_view1));
        Intent browser = nextIntent(muwai);
        // ll_view1 starts an ACTION_VIEW Intent; only its action is checked.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
    }

    // ---------------------------------------------------------------- search

    /** The search button opens comic search; a keyword finds comics, joins the history, a result opens the comic. */
    @Test
    public void searchFindsComicsKeepsHistoryAndOpensResult() {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        // id05 is the home's search button, as the test's doc comment says.
        click(home.findViewById(R.id.id05));
        SearchActivity search = next(home, SearchActivity.class);
        // Hot words are loaded on opening; the wait ends when a text containing 九尾 is visible.
        waitForDelayed("hot words", () -> shows(search, "九尾"));

        ((TextView) search.findViewById(R.id.edit_search)).setText("星");
        // txt_search runs the search with the typed keyword.
        click(search.findViewById(R.id.txt_search));
        GridView results = ((PullToRefreshBase<GridView>) search.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        waitForDelayed("results", () -> titles(results.getAdapter()).size() == 1);
        assertEquals(Arrays.asList("星河旅店"), titles(results.getAdapter()));
        // The keyword is saved in the local keyword table under type 0; index 0 of the recent list
        // is expected to hold it.
        assertEquals("星", SearchKeyWordTable.getInstance(search).getRecentKeyWord(0).get(0).getKeyword());

        // getChildAt(0) is the first cell on screen, which is the single result.
        click(results.getChildAt(0).findViewById(R.id.img_main_pic));
        Intent detail = nextIntent(search);
        assertEquals(CartoonInstructionActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10001", detail.getStringExtra("intent_extra_cid"));
    }

    /** Novel search with a given keyword searches at once; the suggestions open the novel. */
    @Test
    public void novelSearchWithKeywordAndSuggestions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        // Type "1" together with a keyword makes the screen search novels as soon as it opens.
        intent.putExtra("intent_extra_type", "1");
        intent.putExtra("intent_extra_keyword", "夏日");
        SearchActivity search = start(SearchActivity.class, intent);
        GridView results = ((PullToRefreshBase<GridView>) search.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        // Items here are NovelBrief, which titles would skip, so the adapter's count is used
        // instead.
        waitForDelayed("novel result", () -> results.getAdapter().getCount() == 1);
        assertEquals("夏日约定", ((com.dravinor.book.bean.NovelBrief) results.getAdapter().getItem(0)).getName());
        // The novel keyword is stored under type 1, and the loop below checks that it is not under
        // type 0.
        assertEquals("夏日", SearchKeyWordTable.getInstance(search).getRecentKeyWord(1).get(0).getKeyword());
        for (com.dravinor.book.bean.SearchKeyWord w : SearchKeyWordTable.getInstance(search).getRecentKeyWord(0)) {
            assertTrue(!w.getKeyword().equals("夏日"));
        }

        ((TextView) search.findViewById(R.id.edit_search)).setText("");
        ((TextView) search.findViewById(R.id.edit_search)).setText("魔法");
        ListView fuzzy = search.findViewById(R.id.list_fuzzy);
        // The wait checks both that list_fuzzy is visible and that it holds exactly one suggestion
        // for 魔法.
        waitForDelayed("suggestions", () -> fuzzy.getVisibility() == View.VISIBLE && fuzzy.getAdapter().getCount() == 1);
        // The row isn't clickable, so click turns the tap into the ListView's item click.
        click(fuzzy.getChildAt(0));
        Intent novel = nextIntent(search);
        assertEquals(NovelInstructionActivity.class.getName(), novel.getComponent().getClassName());
        assertEquals("20001", novel.getStringExtra("intent_extra_nid"));
    }

    // ---------------------------------------------------------------- rules


    /** The refresh icon of "guess you like" brings the next comics of the catalogue into the block. */
    @Test
    public void recommendGuessLikeRefreshes() {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        View page = fragment(home, CartoonRecommendFragment.class).getView();
        // The block is expected to hold three catalogue titles before the refresh is tapped.
        waitForDelayed("guess you like", () -> find(page, "猜你喜欢") != null && blockTitles(find(page, "猜你喜欢")).size() == 3);
        List<String> before = blockTitles(find(page, "猜你喜欢"));
        click(((View) find(page, "猜你喜欢").getParent()).findViewById(R.id.id_img_right));
        // The wait ends only when three titles are shown and they differ from the earlier set.
        waitForDelayed("other comics", () -> blockTitles(find(page, "猜你喜欢")).size() == 3 && !blockTitles(find(page, "猜你喜欢")).equals(before));
        // No title from before may reappear, so the refresh has to bring entirely new comics.
        for (String title : blockTitles(find(page, "猜你喜欢"))) {
            assertTrue(title, !before.contains(title));
        }
    }

    /** An empty recommend answer leaves the recommend page blank, and the comic home still shows its other tabs. */
    @Test
    @SuppressWarnings("unchecked")
    public void emptyRecommendAnswerKeepsHome() throws Exception {
        // The recommend page answers an empty list.
        Runnable undo = answerFirst("v3api\\.[^/]+/recommend_new_game\\.json", req -> "[]");
        try {
            MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
            View page = fragment(home, CartoonRecommendFragment.class).getView();
            // A hidden mask shows that the empty answer was handled.
            waitForDelayed("the recommend answer", () -> page.findViewById(R.id.layer_mask_cover).getVisibility() == View.GONE);
            ListView latest = ((PullToRefreshBase<ListView>) fragment(home, CartoonLatestFragment.class).getView()
                    .findViewById(R.id.pull_refresh_list)).getRefreshableView();
            // netQuiet also requires that no request is still running and that the answers are
            // handled, so the checks below see the final state.
            waitForDelayed("latest list", () -> titles(latest.getAdapter()).size() == 4 && netQuiet());
            assertEquals(Arrays.asList("星河旅店", "铁骨少年", "机甲黎明", "神社的九尾"), titles(latest.getAdapter()));
            // With an empty answer, no 近期必看 block is built.
            assertTrue(find(page, "近期必看") == null);
        } finally {
            undo.run();
        }
    }

    // ---------------------------------------------------------------- paging

    /** On the "最新" tab a finger drags the list to its end, then pulls up: the second page is appended. */
    @Test
    public void latestPagesByPullUp() {
        MainSceneCartoonActivity home = start(MainSceneCartoonActivity.class, new Intent());
        // The tab is tapped by its text, which scrolls the pager toward the latest page.
        click(find(home.getWindow().getDecorView(), "最新"));
        View page = fragment(home, CartoonLatestFragment.class).getView();
        PullToRefreshBase<ListView> pull = (PullToRefreshBase<ListView>) page.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // The tab scrolls the pager smoothly, a step each drawn frame (computeScroll); Robolectric draws none.
        waitForDelayed("first page on screen", () -> {
            ((View) page.getParent()).computeScroll();
            return titles(list.getAdapter()).size() == 4 && page.getLeft() == ((View) page.getParent()).getScrollX();
        });
        // The guide mask is cleared first so that the drags reach the list.
        tapGuideAway(page);
        // The first drag scrolls the four rows toward their end.
        dragUp(home, pull);
        waitForDelayed("scrolled to the end", () -> !list.canScrollVertically(1));
        // A drag made at the bottom is the pull-up; the refresh starts during the drag itself,
        // which is why the next line can check it without waiting.
        dragUp(home, pull);
        assertTrue(pull.isRefreshing());
        // The second page adds two comics, for six in all, in the order the server pages them.
        waitForDelayed("second page", () -> titles(list.getAdapter()).size() == 6);
        assertEquals(Arrays.asList("星河旅店", "铁骨少年", "机甲黎明", "神社的九尾", "画室日记", "雨季的猫咖"), titles(list.getAdapter()));
        // Refreshing ends once the appended page is bound.
        assertTrue(!pull.isRefreshing());
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Returns the first attached fragment that is an instance of cls, subclasses included.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        // Fails the test with the missing fragment's class name.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A first run's guide mask (the last child of the page's layout_main) covers the page until tapped away. */
    private static void tapGuideAway(View page) {
        ViewGroup main = page.findViewById(R.id.layout_main);
        // The mask is layout_main's last child, the one drawn on top.
        click(main.getChildAt(main.getChildCount() - 1));
    }

    /** The titles of a recommend block's items (its header is the given title view). */
    private static List<String> blockTitles(TextView header) {
        List<String> out = new ArrayList<>();
        // texts returns every visible text in the block, titles and other labels alike; only these
        // six titles are kept, so a block showing a header, 星河旅店 and an unrelated label gives just
        // [星河旅店].
        List<String> catalogue = Arrays.asList("星河旅店", "铁骨少年", "雨季的猫咖", "机甲黎明", "神社的九尾", "画室日记");
        // layout_id_img_recent is looked up inside the header's parent, which is the block.
        for (String t : texts(((View) header.getParent()).findViewById(R.id.layout_id_img_recent))) {
            if (catalogue.contains(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<String> titles(Adapter adapter) {
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list; the check runs before each getCount call.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            // Items of other types are skipped, so an adapter of novels gives an empty list.
            if (o instanceof CommicBrief) {
                out.add(((CommicBrief) o).getTitle());
            }
        }
        return out;
    }

    private static Intent nextIntent(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Skips the host's permission-request Intents in the same way as next, but neither checks
        // nor builds the screen.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no activity started from " + from, intent != null);
        return intent;
    }

    private static Intent pagerIntent(Class<?> pager) {
        // The extras are Strings: position names the pager class, while title and index are empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEmptyActivity.class);
        intent.putExtra("position", pager.getName());
        intent.putExtra("title", "");
        intent.putExtra("index", "");
        return intent;
    }

    /** A finger put on the lower part of the view and moved up 300 px in ten steps, then lifted. */
    private static void dragUp(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // x is the view's centre and y is 80% of the way down; for a view at y 100 with height
        // 1000 the finger lands at 900 and ends at 600.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Each of the ten moves is 10 ms after the last and 30 px higher.
            a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        // The finger lifts at t + 110 ms, 300 px above where it started.
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}
