/*
 * Exercises treasury search as the host's search button opens it. A typed term lists matching
 * items and an album summary, and items can be downloaded and liked from the result rows. The term
 * joins the search history, hot topics run searches of their own, and clearing the history empties
 * it for later screens too. The history panel, results panel and nothing-found panel are separate
 * views whose visibility tells the tests which state the screen is in.
 */
package com.brivivan.treasurynew.activity;

import static com.brivivan.treasurynew.TreasuryTestSupport.names;
import static com.brivivan.treasurynew.TreasuryTestSupport.openHost;
import static com.brivivan.treasurynew.TreasuryTestSupport.row;
import static com.brivivan.treasurynew.TreasuryTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.SearchResult;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.bk.view.BKActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TreasureSearchActivityTest {

    /** The search screen as the treasury's 搜索 opens it. */
    private static TreasureSearchActivity open() {
        // The search screen is rebuilt from the intent the host started, so it receives whatever
        // extras the host passed.
        BKActivity host = openHost().get();
        host.findViewById(R.id.tv_bk_search).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TreasureSearchActivity.class, intent).setup().get();
    }

    private static String text(TreasureSearchActivity search, int id) {
        return ((TextView) search.findViewById(id)).getText().toString();
    }

    private static List<String> history(TreasureSearchActivity search) {
        // History terms are read from the tag layout's children, in display order.
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.xuiLinearLayout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            out.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static void search(TreasureSearchActivity search, String term) {
        ((EditText) search.findViewById(R.id.edt_search)).setText(term);
        // The right-hand button must read as search once text is entered; clicking it then runs
        // the search.
        assertEquals("搜索", text(search, R.id.txt_cancel));
        search.findViewById(R.id.txt_cancel).performClick();
    }

    @Test
    public void aTermFindsItemsTheHistoryKeepsItAHotTopicSearchesAndClearingEmptiesIt() {
        TreasureSearchActivity search = open();
        ListView found = (ListView) search.findViewById(R.id.lst_zy);
        search(search, "小星星");
        TestSupport.await(() -> names(found).equals(Arrays.asList("小星星.mp3", "小星星MV.mp4")));
        assertEquals(View.VISIBLE, search.findViewById(R.id.framelayout2).getVisibility());
        // No album matches the term, so the type label is hidden and opening the album panel
        // starts a screen with no extras.
        assertEquals(View.GONE, search.findViewById(R.id.txt_source_type).getVisibility()); // no album of that name
        search.findViewById(R.id.framelayout2).performClick(); // so the album screen opens empty
        assertNull(shadowOf(search).getNextStartedActivity().getExtras());
        View icon = row(found, 1).findViewById(R.id.img_download);
        icon.performClick();
        row(found, 0).findViewById(R.id.img_liked).performClick(); // while the video downloads
        // The row's progress bar is stored as a tag on the download icon, under
        // R.id.roundprogressbar. It is hidden once the download completes, after which item 1 is
        // marked as downloaded.
        TestSupport.await(() -> ((View) icon.getTag(R.id.roundprogressbar)).getVisibility() == View.GONE);
        assertTrue(((SearchResult) found.getAdapter().getItem(1)).isDownLoad());

        ((EditText) search.findViewById(R.id.edt_search)).setText("");
        // An empty box brings back the history panel, now holding the searched term.
        assertEquals(View.VISIBLE, search.findViewById(R.id.framelayout1).getVisibility());
        assertEquals(Arrays.asList("小星星"), history(search));

        ListView hot = (ListView) search.findViewById(R.id.lst_hot_search);
        TestSupport.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3);
        // Row 1 of the three hot topics runs its own search, which finds an album with one item.
        tap(hot, 1); // 故事
        TestSupport.await(() -> search.findViewById(R.id.framelayout2).getVisibility() == View.VISIBLE);
        assertEquals("睡前故事", text(search, R.id.txt_source_type));
        assertEquals("1", text(search, R.id.txt_source_num));
        search.findViewById(R.id.framelayout2).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        List<SearchResult> album = (List<SearchResult>) detail.getSerializableExtra("key");
        assertEquals("小红帽.mp3", album.get(0).getLib_name());
        TreasureSearchDetailActivity albumScreen = Robolectric.buildActivity(TreasureSearchDetailActivity.class, detail)
                .setup().get();
        assertEquals(Arrays.asList("小红帽.mp3"), names((ListView) albumScreen.findViewById(R.id.lst_favour)));

        ((EditText) search.findViewById(R.id.edt_search)).setText("");
        // The newest term comes first.
        assertEquals(Arrays.asList("故事", "小星星"), history(search));

        search.findViewById(R.id.imb_clear).performClick();
        assertEquals(0, history(search).size());
        assertEquals(View.GONE, search.findViewById(R.id.layout_history).getVisibility());
        // A fresh screen also hides the history, so the clearing persisted beyond the first
        // instance.
        TreasureSearchActivity again = Robolectric.buildActivity(TreasureSearchActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.layout_history).getVisibility());
    }

    @Test
    public void aTermWithNoMatchShowsNothingFound() {
        TreasureSearchActivity search = open();
        search(search, "恐龙");
        // An unmatched term shows the nothing-found panel and no album panel.
        TestSupport.await(() -> search.findViewById(R.id.framelayout3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.framelayout2).getVisibility());
    }
}
