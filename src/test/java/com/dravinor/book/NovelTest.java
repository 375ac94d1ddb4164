/*
 * Robolectric tests that drive the novel screens against the test server's shared store: the home
 * tab, the recent, category, ranking and book-list screens, the novel detail and its chapter list,
 * the reader, the reading settings, and pagination by NovelContentProcessor run without a screen.
 * Before each test, pageMode sets a Wi-Fi network and resets the process-wide reader preferences,
 * because tests change them and the values would otherwise carry into later tests. Most waits go
 * through settle, which also moves the main looper's clock on. The listed and opened helpers read
 * an adapter's novel names and the screen a click starts. The local find searches a view tree by
 * type and exact text.
 */
package com.dravinor.book;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dravinor.book.base.pull.PullToRefreshListView;
import com.dravinor.book.base.pull.PullToRefreshViewPager;
import com.dravinor.book.bean.ReadHistory4Novel;
import com.dravinor.book.dbabst.db.ReadHistory4NovelTable;
import com.dravinor.book.novel.NovelConfig;
import com.dravinor.book.novel.NovelContentProcessor;
import com.dravinor.book.novel.NovelJPrefreUtil;
import com.dravinor.book.novel.NovelTextView;
import com.dravinor.book.ui.NovelBrowseActivity;
import com.dravinor.book.ui.NovelChapterListActivity;
import com.dravinor.book.ui.NovelInstructionActivity;
import com.dravinor.book.ui.NovelBookListActivity;
import com.dravinor.book.ui.NovelClassifyActivity;
import com.dravinor.book.ui.NovelClassifyFilterActivity;
import com.dravinor.book.ui.NovelRankListActivity;
import com.dravinor.book.ui.NovelRecentUpdateActivity;
import com.dravinor.book.ui.home.MainSceneNovelActivity;
import com.dravinor.book.views.NovelVolumTextView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class NovelTest extends AppTestBase {

    @Before
    public void pageMode() {
        // The user reads on Wi-Fi (on a mobile network the reader first asks).
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state CONNECTED, type Wi-Fi, subtype 0, available true and
        // state CONNECTED, so the reader sees a connected Wi-Fi network.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // The reader's preferences live in a process-wide instance: start each test in page mode, status line shown.
        NovelJPrefreUtil prefs = NovelJPrefreUtil.getInstance(RuntimeEnvironment.getApplication());
        // Tests that read R.id.viewpageer as a PullToRefreshViewPager rely on page mode, and
        // oneLineLastPageShowsItsLine switches the reader to scrolling through its menu, so each
        // test starts from page mode again.
        prefs.setIntValue(NovelConfig.WATCH_MODEL_VERTICAL_MODE_NOVEL, NovelConfig.VERTICAL_MODE.TURN_PAGE);
        // 0 shows the status line; readingSettingsChangeTheReader sets it to 1, and this reset
        // keeps that from reaching later tests.
        prefs.setIntValue("int_hidden_readstatus_bar", 0);
    }

    /** The novel tab shows the recommend blocks from the server. */
    @Test
    public void novelHomeShowsRecommendBlocks() {
        MainSceneNovelActivity home = start(MainSceneNovelActivity.class, new Intent());
        // settle, not waitFor: the blocks may appear only after delayed posts, which plain polling
        // would not run.
        settle("the blocks", () -> shows(home, "最近更新"));
        assertTrue(shows(home, "白塔魔法师"));
    }

    /** The names of the novels a list or grid (a pull-to-refresh view of the given id) holds, in order. */
    private static List<String> listed(android.app.Activity a, int id) {
        // getRefreshableView gives the inner list or grid; casting to AdapterView lets one helper
        // read both.
        android.widget.AdapterView<?> v = (android.widget.AdapterView<?>)
                ((com.dravinor.book.base.pull.PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
        List<String> out = new java.util.ArrayList<>();
        // The null check is in the loop condition, so before an adapter is set the result is an
        // empty list; conditions such as size() == 3 then stay false instead of throwing.
        for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
            Object item = v.getAdapter().getItem(i);
            // Items that are not NovelBrief are skipped, so the result holds novel names only and
            // its size counts novels.
            if (item instanceof com.dravinor.book.bean.NovelBrief) {
                out.add(((com.dravinor.book.bean.NovelBrief) item).getName());
            }
        }
        return out;
    }

    /** The screen an activity starts after a click that goes through its handler. */
    private static <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> cls) {
        // peekNextStartedActivity leaves the intent in place so that next can still take it;
        // polling covers clicks whose handlers start the screen after a post.
        settle("a screen from " + from, () -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    /** From the home: the categories button, the category's cell, and the filter screen it opens. */
    private static NovelClassifyFilterActivity openFilter(MainSceneNovelActivity home, String category) {
        // next is called without waiting, so this button must start the categories screen within
        // the click.
        click(home.findViewById(R.id.id02));
        NovelClassifyActivity classify = next(home, NovelClassifyActivity.class);
        settle("categories", () -> shows(classify, "科幻"));
        // The click goes to the label's parent, the cell that holds it, found by the cell's exact
        // text anywhere in the window.
        click(((View) find(classify.getWindow().getDecorView(), TextView.class, category).getParent()));
        // opened, not next: the cell's screen may only start after the click's handler has run.
        return opened(classify, NovelClassifyFilterActivity.class);
    }

    /** The home's buttons open recent updates (latest first), a category's filter, and the ranking. */
    @Test
    public void novelListsRecentCategoryAndRanking() {
        MainSceneNovelActivity home = start(MainSceneNovelActivity.class, new Intent());
        settle("the blocks", () -> shows(home, "最近更新"));

        click(home.findViewById(R.id.id01));
        NovelRecentUpdateActivity recent = next(home, NovelRecentUpdateActivity.class);
        settle("recent updates", () -> listed(recent, R.id.pull_refresh_list).size() == 3);
        // Latest first: the order is the adapter's order, compared in full.
        assertEquals(java.util.Arrays.asList("白塔魔法师", "星港迷踪", "剑与茶"), listed(recent, R.id.pull_refresh_list));

        NovelClassifyFilterActivity filter = openFilter(home, "奇幻");
        settle("the category's novels", () -> listed(filter, R.id.pull_refresh_grid).size() == 2);
        // 奇幻 by popularity: 白塔魔法师 (76000 hits) before 剑与茶.
        assertEquals(java.util.Arrays.asList("白塔魔法师", "剑与茶"), listed(filter, R.id.pull_refresh_grid));

        // Going back to the home and clicking a third button works because each earlier screen was
        // started with its intent read off home or classify, not by leaving home.
        click(home.findViewById(R.id.id03));
        NovelRankListActivity rank = next(home, NovelRankListActivity.class);
        settle("the ranking", () -> listed(rank, R.id.pull_refresh_grid_recommand).size() == 3);
        // The ranking's order is the adapter's order, which this test checks in full.
        assertEquals(java.util.Arrays.asList("夏日约定", "白塔魔法师", "剑与茶"), listed(rank, R.id.pull_refresh_grid_recommand));
    }

    /** When the category filter's groups fail to load, the filter screen still lifts its mask and lists novels by the default path. */
    @Test
    public void failedFilterGroupsStillList() throws Exception {
        // A cut-off answer, which the app takes as a failed request.
        Runnable undo = answerFirst("v3api\\.[^/]+/novel/filter\\.json", req -> "{");
        // finally runs undo even when an assertion fails, so the cut-off answer cannot reach later
        // tests.
        try {
            MainSceneNovelActivity home = start(MainSceneNovelActivity.class, new Intent());
            settle("the blocks", () -> shows(home, "最近更新"));
            NovelClassifyFilterActivity filter = openFilter(home, "奇幻");
            // Any listed novel shows the default path ran even though the filter groups failed to
            // load.
            settle("novels listed", () -> !listed(filter, R.id.pull_refresh_grid).isEmpty());
            // The mask must be GONE; otherwise it would still cover the grid after the failure.
            assertEquals(View.GONE, filter.findViewById(R.id.layer_mask_cover).getVisibility());
        } finally {
            undo.run();
        }
    }

    /** Book lists -> a list's detail (its novels) -> its subscribers -> a user's book lists. */
    @Test
    public void bookListsDetailSubscribersAndUserLists() {
        MainSceneNovelActivity home = start(MainSceneNovelActivity.class, new Intent());
        settle("the blocks", () -> shows(home, "最近更新"));
        // The home's book-list cell is hidden (GONE) by the code: the screen is started as its listener would.
        NovelBookListActivity lists = start(NovelBookListActivity.class, new Intent(home, NovelBookListActivity.class));
        settle("the book lists", () -> shows(lists, "夏天读的轻小说"));
        // The list's image is clicked inside the row that holds the title, found through the
        // title's parent.
        click(((View) find(lists.getWindow().getDecorView(), TextView.class, "夏天读的轻小说").getParent()).findViewById(R.id.img_main_pic));
        com.dravinor.book.ui.BookListDescriptioActivity detail = opened(lists, com.dravinor.book.ui.BookListDescriptioActivity.class);
        settle("the list's novels", () -> shows(detail, "夏日约定") && shows(detail, "剑与茶") && shows(detail, "星港迷踪"));

        // The header is expected to start the subscribers screen within the click, since next is
        // taken without waiting.
        click(detail.findViewById(R.id.txt_store_header));
        com.dravinor.book.ui.BookListStoreUserListActivity users = next(detail, com.dravinor.book.ui.BookListStoreUserListActivity.class);
        settle("the subscribers", () -> shows(users, "阿青") && shows(users, "小林"));

        // The extras use the key names this screen reads, spelled as they stand; the uid 100001 is
        // the user whose lists the store holds.
        Intent his = new Intent(RuntimeEnvironment.getApplication(), com.dravinor.book.ui.HisBookListActivity.class);
        his.putExtra("intent_extra_uid", "100001");
        his.putExtra("intent_extra_titel", "他的书单");
        his.putExtra("intent_extra_type", "1");
        com.dravinor.book.ui.HisBookListActivity hisLists = start(com.dravinor.book.ui.HisBookListActivity.class, his);
        settle("the user's lists", () -> shows(hisLists, "奇幻入门书单") && shows(hisLists, "科幻悬疑夜读"));
    }

    /**
     * Builds the detail screen's intent with the novel id and name extras only, as the tests that
     * open a detail need.
     */
    private static Intent detailIntent(String nid, String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelInstructionActivity.class);
        i.putExtra("intent_extra_nid", nid);
        i.putExtra("intent_extra_nname", name);
        return i;
    }

    /** The detail shows the novel and its volumes, subscribes on the server, and resumes the server's read progress. */
    @Test
    public void novelDetailShowsInfoSubscribesAndResumes() {
        loginAs("100001");
        // A read record of user 100001 for novel 20001, at chapter 20001201 of volume 200012, in
        // the shape the server store keeps.
        JsonObject record = new JsonObject();
        record.addProperty("uid", "100001");
        record.addProperty("lnovel_id", "20001");
        record.addProperty("volume_id", "200012");
        record.addProperty("chapter_id", "20001201");
        record.addProperty("record", 0);
        record.addProperty("viewing_time", "1717400000");
        record.addProperty("chapter_name", "第三章 钟楼");
        // computeIfAbsent creates the user's record map under "100001/novel" when no earlier test
        // made it; the record is stored under the novel id.
        server.store.readRecords.computeIfAbsent("100001/novel", k -> new java.util.concurrent.ConcurrentHashMap<>()).put("20001", record);

        NovelInstructionActivity detail = start(NovelInstructionActivity.class, detailIntent("20001", "白塔魔法师"));
        settle("the detail", () -> shows(detail, "秋水") && shows(detail, "第一卷") && shows(detail, "第二卷"));
        TextView read = detail.findViewById(R.id.txt_read);
        // The button's label changes to the continue-reading string only once the server's record
        // has been read, so this waits for that answer.
        settle("the read progress", () -> read.getText().toString().equals(detail.getString(R.string.novel_read_continue)));

        TextView subscribe = detail.findViewById(R.id.txt_subscribe);
        click(subscribe);
        // The subscription is checked in the store itself, under user 100001 and the type "1".
        settle("the subscription", () -> server.store.subscriptions("100001", "1").contains("20001"));
        // The label turns to cancel only after the server's answer, so it is waited for separately
        // from the store.
        settle("the cancel label", () -> subscribe.getText().toString().equals(detail.getString(R.string.novel_subscribe_cancel)));

        click(read);
        Intent reader = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(NovelBrowseActivity.class.getName(), reader.getComponent().getClassName());
        // The reader opens at the server record's chapter, 20001201, not at the first chapter.
        assertEquals("20001201", reader.getStringExtra("intent_extra_cid"));
    }

    /** Rule: 开始阅读 with no history opens the first chapter under its name, and the history keeps that name. */
    @Test
    public void startReadingKeepsTheChapterName() {
        NovelInstructionActivity detail = start(NovelInstructionActivity.class, detailIntent("20002", "夏日约定"));
        settle("the detail", () -> shows(detail, "第一卷"));
        // performClick runs the listener directly; the started intent is then taken with
        // getNextStartedActivity and built into a real reader.
        detail.findViewById(R.id.txt_read).performClick();
        ActivityController<NovelBrowseActivity> c = Robolectric.buildActivity(NovelBrowseActivity.class,
                org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity()).setup();
        // The reader's page list is null or empty until the chapter has been fetched and paged.
        settle("the first chapter", () -> c.get().getPageWrappers() != null && !c.get().getPageWrappers().isEmpty());
        assertEquals("序章", ((TextView) c.get().findViewById(R.id.title)).getText().toString());
        // pause is what writes the read history, so the record is checked only after it.
        c.pause();
        // The history keeps the chapter's name 序章 from the chapter list, not the "开始阅读" label or
        // an empty title.
        assertEquals("序章", ReadHistory4NovelTable.getInstance(c.get()).getRecordByBookId("20002").getChapter_name());
    }

    /** A volume of the detail opens the chapter list; a chapter opens the reader at it. */
    @Test
    public void chapterListOpensTheReader() {
        NovelInstructionActivity detail = start(NovelInstructionActivity.class, detailIntent("20001", "白塔魔法师"));
        // The volume is searched as a NovelVolumTextView, which tells its view apart from other
        // text that reads 第二卷.
        settle("the volumes", () -> find(detail.getWindow().getDecorView(), NovelVolumTextView.class, "第二卷") != null);
        NovelVolumTextView second = find(detail.getWindow().getDecorView(), NovelVolumTextView.class, "第二卷");
        click(second);
        settle("the volume click", () -> org.robolectric.Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        NovelChapterListActivity list = next(detail, NovelChapterListActivity.class);
        settle("the chapters", () -> shows(list, "第四章 归途"));
        // The list shows the first volume and its prologue as well, so it holds every volume, not
        // only the one clicked.
        assertTrue(shows(list, "第一卷") && shows(list, "序章"));

        View chapter = find(list.getWindow().getDecorView(), TextView.class, "第四章 归途");
        // The row, the label's parent, takes the click.
        click(((View) chapter.getParent()));
        settle("the chapter click", () -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Intent reader = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals("200012", reader.getStringExtra("intent_extra_vid"));
        // 第四章 归途 is chapter 20001202 in volume 200012; the reader gets both ids.
        assertEquals("20001202", reader.getStringExtra("intent_extra_cid"));
    }

    /**
     * Builds the reader's intent from a title and the novel, volume and chapter ids; "0" for the
     * volume and chapter starts at the novel's first chapter, as the tests below assert.
     */
    private static Intent readerIntent(String title, String nid, String vid, String cid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NovelBrowseActivity.class);
        i.putExtra("intent_extra_title", title);
        i.putExtra("intent_extra_nid", nid);
        i.putExtra("intent_extra_vid", vid);
        i.putExtra("intent_extra_cid", cid);
        return i;
    }

    /** The reader fetches a chapter, pages it, keeps the position on pause and reports the hit. */
    @Test
    public void readerPagesTheChapterAndKeepsThePosition() {
        // The hit count is read first because the store is shared across tests; the test checks
        // that it rises, not a fixed value.
        int hits = server.store.novelHits.getOrDefault("20001", 0);
        // The reader runs from the chapter list the detail or the list cached.
        ActivityController<NovelBrowseActivity> c = Robolectric.buildActivity(NovelBrowseActivity.class,
                readerIntent("空", "20001", "0", "0")).setup();
        NovelBrowseActivity reader = c.get();
        settle("the first chapter", () -> reader.getPageWrappers() != null && !reader.getPageWrappers().isEmpty());
        // With volume and chapter "0" the reader chose the first chapter, 20001101.
        assertEquals("20001101", reader.getIntent_extra_cid());
        assertTrue(text(reader.getPageWrappers()).contains("白塔魔法师的故事从这里开始"));
        settle("the hit", () -> server.store.novelHits.getOrDefault("20001", 0) > hits);

        // viewpagerPull(false) moves the reader to the next chapter, which it then fetches and
        // pages.
        reader.viewpagerPull(false);
        // More than two pages are needed so that page index 2 exists below.
        settle("the next chapter", () -> "20001102".equals(reader.getIntent_extra_cid()) && reader.getPageWrappers().size() > 2);
        assertEquals("第一章 出发", reader.getIntent_extra_title());
        ViewPager pager = ((PullToRefreshViewPager) reader.findViewById(R.id.viewpageer)).getRefreshableView();
        pager.setCurrentItem(2);
        c.pause();
        ReadHistory4Novel saved = ReadHistory4NovelTable.getInstance(reader).getRecordByBookId("20001");
        assertEquals("20001102", saved.getChapter_id());
        // The saved progress is the page's foot print, the text offset the page starts at, so
        // reopening can find the same page after repagination.
        assertEquals(reader.getPageWrappers().get(2).getFoot_print(), saved.getRead_progress());
    }

    /** Rule: a bigger text size repaginates the chapter when the menu closes, each time it is changed. */
    @Test
    public void textSizeRepaginatesWhenTheMenuCloses() {
        NovelBrowseActivity reader = start(NovelBrowseActivity.class, readerIntent("第一章 出发", "20001", "200011", "20001102"));
        settle("the chapter", () -> reader.getPageWrappers() != null && !reader.getPageWrappers().isEmpty());
        // Run twice, so the repagination is shown to happen on each close, not only on the first.
        for (int i = 0; i < 2; i++) {
            int pages = reader.getPageWrappers().size();
            reader.getMenuHelper().showMenuLayer();
            click(reader, "字号+");
            // Clicking the menu layer closes the menu, and the close is what repaginates.
            reader.findViewById(R.id.layout_menu_layer).performClick();
            // Checked without waiting: the repagination finishes within the click on the layer.
            assertTrue(reader.getPageWrappers().size() > pages);
        }
    }

    /** Rule: a chapter whose last page is one line shows that line when the reader scrolls down to it. */
    @Test
    public void oneLineLastPageShowsItsLine() {
        NovelInstructionActivity detail = start(NovelInstructionActivity.class, detailIntent("20004", "剑与茶"));
        settle("the detail", () -> shows(detail, "第一卷"));
        click(detail.findViewById(R.id.txt_read));
        NovelBrowseActivity reader = next(detail, NovelBrowseActivity.class);
        settle("the prologue", () -> reader.getPageWrappers() != null && reader.getPageWrappers().size() > 1);
        // The prologue fills one page and puts its last line on a page of its own.
        int last = reader.getPageWrappers().size() - 1;
        // The last page holds exactly one line, the chapter's closing sentence.
        assertEquals(java.util.Collections.singletonList("门外的剑客终于推门进来。"), reader.getPageWrappers().get(last).getGoods());

        reader.getMenuHelper().showMenuLayer();
        // 上下翻页 switches to scrolling, which shows the pages in R.id.lv_novel_listview.
        click(reader, "上下翻页");
        android.widget.ListView list = ((PullToRefreshListView) reader.findViewById(R.id.lv_novel_listview)).getRefreshableView();
        list.setSelection(last);
        settle("the last page", () -> list.getLastVisiblePosition() == last);
        // ListView children exist only for visible rows, so the child index is the position minus
        // the first visible position.
        NovelTextView page = list.getChildAt(last - list.getFirstVisiblePosition()).findViewById(R.id.id02);
        assertTrue(page.isShown());
        // The view must show the same PageWrapper object as the last page, not a copy or another
        // page.
        assertSame(reader.getPageWrappers().get(last), page.getWrapper());
    }

    /** The reading settings (opened as SettingHomeActivity opens them) hide the reader's status line. */
    @Test
    public void readingSettingsChangeTheReader() {
        com.dravinor.book.ui.SettingNovelReadActivity settings = start(com.dravinor.book.ui.SettingNovelReadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dravinor.book.ui.SettingNovelReadActivity.class));
        // The setting is clicked by its label's text, read from the app's strings.
        click(find(settings.getWindow().getDecorView(), TextView.class, settings.getString(R.string.settings_hiden_status_info)));
        assertEquals(1, NovelJPrefreUtil.getInstance(settings).getIntValue("int_hidden_readstatus_bar"));

        // The reader is started after the setting, so it reads the changed value when it builds
        // its status line.
        NovelBrowseActivity reader = start(NovelBrowseActivity.class, readerIntent("空", "20002", "0", "0"));
        settle("the chapter", () -> reader.getPageWrappers() != null && !reader.getPageWrappers().isEmpty());
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.txt_progress_hint).getVisibility());
    }

    /**
     * Rules: a long chapter splits into pages that together hold its whole text in order, an image tag is a page
     * of its own, and repaginating from an offset starts a page at that text.
     */
    @Test
    public void paginationKeepsTheTextInOrder() {
        // Sets NovelConfig up from fixed values and resizes it before any pagination, so the pages
        // here do not depend on an activity.
        NovelConfig.configuration(RuntimeEnvironment.getApplication(), 480, 800);
        NovelConfig.get().resizeConfig();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= 200; i++) {
            // Each paragraph ends with REG, the paragraph separator; the joined text later leaves
            // the separators out.
            sb.append("第").append(i).append("段：风从山口吹过来，带着远处的雨声。").append(NovelContentProcessor.REG);
            if (i == 100) {
                // One image tag after the 100th paragraph, which must become a page of its own.
                sb.append("<img src=\"a.png\" />");
            }
        }
        String text = sb.toString();
        List<NovelContentProcessor.PageWrapper> pages = NovelContentProcessor.process(text, null, false);
        assertTrue(pages.size() > 3);
        StringBuilder joined = new StringBuilder();
        int images = 0;
        for (NovelContentProcessor.PageWrapper p : pages) {
            if (p.getpType() == NovelContentProcessor.PageWrapper.P_TYPE.IMAGE) {
                images++;
                assertEquals("<img src=\"a.png\" />", p.getImage());
                assertTrue(p.getGoods().isEmpty());
                // An image page adds its tag, so the joined text keeps the tag in its place in the
                // order.
                joined.append(p.getImage());
            }
            for (String line : p.getGoods()) {
                joined.append(line);
            }
        }
        assertEquals(1, images);
        // Equality with the text minus its separators shows that the pages drop only REG and lose,
        // repeat or reorder nothing.
        assertEquals(text.replace(NovelContentProcessor.REG, ""), joined.toString());

        // Offset of the 145th paragraph in the full text, the position repagination must start a
        // page at.
        int offset = text.indexOf("第145段");
        // A one-element array, because the listener lambda can only write through an effectively
        // final reference.
        final int[] shown = {-1};
        List<NovelContentProcessor.PageWrapper> again = NovelContentProcessor.reProcessWrapper(text, offset,
                (str, wrappers, wrapper, index) -> shown[0] = index, false);
        // The page the listener reports starts exactly at the offset, and its first line begins
        // with that paragraph.
        assertEquals(offset, again.get(shown[0]).getFoot_print());
        assertTrue(again.get(shown[0]).getGoods().get(0).startsWith("第145段"));
    }

    /** Rules: the saved position reopens the chapter at that page; there is no chapter after the last. */
    @Test
    public void savedPositionReopensAndTheLastChapterStays() {
        ActivityController<NovelBrowseActivity> c = Robolectric.buildActivity(NovelBrowseActivity.class,
                readerIntent("空", "20001", "0", "0")).setup();
        NovelBrowseActivity first = c.get();
        // Only a non-null page list is waited for: the chapter list has loaded, even if the first
        // chapter's pages are not yet checked.
        settle("the chapter list", () -> first.getPageWrappers() != null);
        ViewPager pager = ((PullToRefreshViewPager) first.findViewById(R.id.viewpageer)).getRefreshableView();
        first.viewpagerPull(false);
        // More than three pages are needed so that page index 3 exists.
        settle("the long chapter", () -> "20001102".equals(first.getIntent_extra_cid()) && first.getPageWrappers().size() > 3);
        pager.setCurrentItem(3);
        int foot = first.getPageWrappers().get(3).getFoot_print();
        // pause, stop and destroy save the history and end the first reader before the second
        // opens the same chapter.
        c.pause().stop().destroy();

        NovelBrowseActivity again = start(NovelBrowseActivity.class, readerIntent("第一章 出发", "20001", "200011", "20001102"));
        settle("the saved page", () -> again.getPageWrappers() != null && !again.getPageWrappers().isEmpty());
        ViewPager pager2 = ((PullToRefreshViewPager) again.findViewById(R.id.viewpageer)).getRefreshableView();
        // The reopened reader's current page has the saved foot print, so it reopened at that
        // page.
        assertEquals(foot, again.getPageWrappers().get(pager2.getCurrentItem()).getFoot_print());

        // 第四章 归途 is the last chapter in the list.
        NovelBrowseActivity last = start(NovelBrowseActivity.class, readerIntent("第四章 归途", "20001", "200012", "20001202"));
        settle("the last chapter", () -> last.getPageWrappers() != null && !last.getPageWrappers().isEmpty());
        last.viewpagerPull(false);
        // Idles the main looper for one second so any pending chapter load can run before the
        // check.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The chapter id is unchanged, so pulling past the last chapter opens nothing.
        assertEquals("20001202", last.getIntent_extra_cid());
    }

    /**
     * Joins every page's lines in order, without separators or image tags, so that a test can
     * search the chapter's text.
     */
    private static String text(List<NovelContentProcessor.PageWrapper> pages) {
        StringBuilder sb = new StringBuilder();
        for (NovelContentProcessor.PageWrapper p : pages) {
            for (String line : p.getGoods()) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * The cast is unchecked but guarded by type.isInstance; the search is depth-first, parents
     * before children, returns the first match and null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Like waitFor, but also lets the screens' delayed posts run: the looper's clock moves on 100 ms a turn. */
    private static void settle(String what, BooleanSupplier condition) {
        // Each poll first moves the main looper's clock on 100 ms, running the posts due by then;
        // a post delayed by 500 ms runs after about five polls.
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }
}
