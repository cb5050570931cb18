package com.brivivan.treasurynew;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.bk.view.BKActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the treasury as the home screen does and reads its lists. */
public final class TreasuryTestSupport {

    private TreasuryTestSupport() {
    }

    /** parent1 signed in, the treasury opened on 宝贝听 with its first items loaded. */
    public static ActivityController<BKActivity> openHost() {
        TestSupport.signedIn("parent1", "123456");
        ActivityController<BKActivity> host = Robolectric.buildActivity(BKActivity.class).setup();
        TestSupport.await(() -> items(shown(host.get())).size() > 0);
        return host;
    }

    /** The page (fragment view) the host shows. */
    public static View shown(BKActivity host) {
        ViewGroup container = (ViewGroup) host.findViewById(R.id.bk_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The item list of a page (all its category pages share one item list). */
    public static ListView list(View page) {
        List<View> found = new ArrayList<>();
        collect(page, found);
        for (View v : found) {
            if (((ListView) v).getAdapter() != null) {
                return (ListView) v;
            }
        }
        return found.isEmpty() ? null : (ListView) found.get(0); // none before the page's categories arrive
    }

    private static void collect(View v, List<View> found) {
        if (v instanceof ListView && v.getId() == R.id.lst_treasure) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** The names a page's item list shows. */
    public static List<String> items(View page) {
        return names(list(page));
    }

    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(name(list.getAdapter().getItem(i)));
        }
        return names;
    }

    private static String name(Object item) {
        if (item instanceof com.brivivan.treasurynew.model.LibList) {
            return ((com.brivivan.treasurynew.model.LibList) item).getLib_name();
        } else if (item instanceof com.brivivan.treasurynew.model.SearchResult) {
            return ((com.brivivan.treasurynew.model.SearchResult) item).getLib_name();
        }
        return ((com.brivivan.treasurynew.model.TreasureCacheListInList) item).getLib_name();
    }

    /** Row view of a list as it is laid out on screen. */
    public static View row(ListView list, int position) {
        TestSupport.await(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row of a list. */
    public static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** A count the server keeps for parent1 (getDownLoadNums, favourNum), read as 我的 reads it. */
    public static String count(String endpoint) {
        Params params = new Params();
        params.put("userId", "1001");
        try {
            return JSONSyncHttpClient.create().post("http://api.example:8086/brivivan//lib/" + endpoint, params).getData();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
