/*
 * Robolectric tests for the scenic-spot list tab, its region and type filters, home search and the
 * spot detail screen. openList switches to the list tab and waits until eight spots are listed,
 * and names reads spot names back from the adapter so each filter is checked by exact list order.
 * pick stands in for a row tap by calling performItemClick with no row view. Region and type
 * choices stay in effect together, so the filter tests pick them in sequence and wait for each
 * filtered list before going on.
 */
package com.bravatia.youbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.youbusi.Activity.AttractionsInfoActivity;
import com.bravatia.youbusi.Activity.BaseActivity;
import com.bravatia.youbusi.Activity.ZoneAdapterFragment;
import com.bravatia.youbusi.Activity.ZongListActivity;
import com.bravatia.youbusi.Model.ScenicSpot;
import com.bravatia.youbusi.login.loginActivity;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.view.ObservableScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpotsTest extends AppTestBase {

    private BaseActivity openList() {
        BaseActivity activity = launch();
        click(activity.findViewById(R.id.tab_list));
        // Eight is the unfiltered count; the tests return to it when filters are set back to all.
        waitUntil(() -> list(activity).getCount() == 8);
        return activity;
    }

    private static ListView list(BaseActivity activity) {
        return (ListView) activity.findViewById(R.id.zonglistview);
    }

    private static List<String> names(BaseActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(activity).getCount(); i++) {
            names.add(((ScenicSpot) list(activity).getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void pick(AdapterView<?> view, int position) {
        view.performItemClick(null, position, position);
    }

    private static void waitNames(BaseActivity activity, String... expected) {
        waitUntil(() -> names(activity).equals(java.util.Arrays.asList(expected)));
    }

    @Test
    public void listShowsEverySpotWithItsDetails() {
        BaseActivity activity = openList();
        // Row 0 is built straight from the adapter, so the check does not depend on the list
        // having laid out children.
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        assertEquals("豫园", rowText(row, R.id.Zongname));
        assertEquals("上海-上海", rowText(row, R.id.ZoneAddress));
        assertEquals("4.5分", rowText(row, R.id.ZoneScore));
        assertEquals("园林", rowText(row, R.id.ZoneType));
    }

    @Test
    public void spotWithoutNameCityOrScoreShowsPlaceholders() {
        // A spot with only an id checks the fallback text for a missing name, location and score.
        ZoneAdapterFragment adapter = new ZoneAdapterFragment(RuntimeEnvironment.getApplication(),
                Collections.singletonList(JSON.parseObject("{\"id\":9}", ScenicSpot.class)));
        View row = adapter.getView(0, null, null);
        assertEquals("暂无名称", rowText(row, R.id.Zongname));
        assertEquals("暂无地址", rowText(row, R.id.ZoneAddress));
        assertEquals("暂无评分", rowText(row, R.id.ZoneScore));
    }

    @Test
    public void regionPickerFiltersByCityProvinceAndAll() {
        BaseActivity activity = openList();
        Button region = (Button) activity.findViewById(R.id.diqu);
        View picker = activity.findViewById(R.id.PickerView);
        click(region);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Opening the picker turns the region button red; picking a city later turns it back to
        // black and hides the picker.
        assertEquals(0xFFFF0000, region.getCurrentTextColor());
        ListView provinces = (ListView) activity.findViewById(R.id.list1);
        ListView cities = (ListView) activity.findViewById(R.id.list2);
        assertEquals(4, provinces.getCount());
        assertEquals("浙江", provinces.getAdapter().getItem(2));

        // Picking province 2 fills the city list with three entries, the second being the one
        // picked next.
        pick(provinces, 2);
        assertEquals(3, cities.getCount());
        assertEquals("杭州", cities.getAdapter().getItem(1));
        pick(cities, 1);
        waitNames(activity, "西湖");
        assertEquals("杭州", region.getText().toString());
        assertEquals(View.INVISIBLE, picker.getVisibility());
        assertEquals(0xFF000000, region.getCurrentTextColor());

        // City 0 stands for the whole province: the list widens to both of its spots and the
        // button shows the province name.
        pick(cities, 0);
        waitNames(activity, "西湖", "鲁迅故里");
        assertEquals("浙江", region.getText().toString());

        // Province 0 clears the region: the city list empties, all eight spots come back and the
        // button shows the all label.
        pick(provinces, 0);
        waitUntil(() -> list(activity).getCount() == 8);
        assertEquals(0, cities.getCount());
        assertEquals("全部", region.getText().toString());
    }

    @Test
    public void typeListFiltersAloneAndWithRegion() {
        BaseActivity activity = openList();
        click(activity.findViewById(R.id.fenlei));
        AdapterView<?> types = (AdapterView<?>) activity.findViewById(R.id.typeViews);
        // Seven type entries are expected; picking entry 0 later clears the type filter.
        waitUntil(() -> types.getCount() == 7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.type_View).getVisibility());
        pick(types, 1);
        waitNames(activity, "豫园", "拙政园", "瞻园");
        assertEquals("园林", ((Button) activity.findViewById(R.id.fenlei)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.type_View).getVisibility());

        ListView provinces = (ListView) activity.findViewById(R.id.list1);
        // Adds a region on top of the type filter: province 3 as a whole narrows the three gardens
        // to two.
        pick(provinces, 3);
        pick((ListView) activity.findViewById(R.id.list2), 0);
        waitNames(activity, "拙政园", "瞻园");

        // Clearing the type while the region stays lists every spot in that province.
        pick(types, 0);
        waitNames(activity, "拙政园", "周庄古镇", "瞻园", "雨花台烈士纪念馆");
    }

    @Test
    public void homeSearchShowsMatchingSpotsOrNoResult() {
        BaseActivity activity = openList();
        click(activity.findViewById(R.id.tab_home));
        EditText search = (EditText) activity.findViewById(R.id.search_home);
        click(activity.findViewById(R.id.sousuotext));
        search.setText("古镇");
        // The search runs when the field loses focus, so the focus listener is called directly
        // with false.
        search.getOnFocusChangeListener().onFocusChange(search, false);
        waitNames(activity, "周庄古镇");
        // A search from home must switch the shown tab to the list.
        assertTrue(BaseActivityTest.shown(activity) instanceof ZongListActivity);

        click(activity.findViewById(R.id.sousuotext));
        search.setText("不存在");
        search.getOnFocusChangeListener().onFocusChange(search, false);
        // A term with no match empties the list and shows the no-result toast.
        waitUntil(() -> list(activity).getCount() == 0);
        assertEquals("没有找到相关景点信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingSpotOpensLoginOrDetail() {
        BaseActivity activity = openList();
        // While logged out, tapping a spot opens the login screen instead of its detail.
        pick(list(activity), 2);
        assertEquals(loginActivity.class.getName(), nextStarted().getComponent().getClassName());
        $.islogin = true;
        pick(list(activity), 2);
        Intent intent = nextStarted();
        assertEquals(AttractionsInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The spot at row 2 must pass its id, 3, to the detail screen; -1 as default makes a
        // missing extra fail.
        assertEquals(3, intent.getIntExtra("id", -1));
    }

    @Test
    public void detailShowsSpotGradesImagesAndIntroduction() {
        login();
        ActivityController<AttractionsInfoActivity> controller = Robolectric.buildActivity(
                AttractionsInfoActivity.class, new Intent().putExtra("id", 5)).setup();
        AttractionsInfoActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.textview);
        waitUntil(() -> "拙政园".equals(title.getText().toString()));
        assertEquals("拙政园", ((TextView) activity.findViewById(R.id.textview1)).getText().toString());
        assertEquals("江苏-苏州", ((TextView) activity.findViewById(R.id.title_diqu)).getText().toString());
        assertEquals("园林", ((TextView) activity.findViewById(R.id.title_fenlei)).getText().toString());
        assertEquals("4.6分", ((TextView) activity.findViewById(R.id.pingfen)).getText().toString());
        // Two grade pages and three header images are expected for this spot.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.heard_image)).getAdapter().getCount());
        assertTrue(shadowOf((android.webkit.WebView) activity.findViewById(R.id.htmltext))
                .getLastLoadData().data.contains("拙政园是苏州古典园林"));

        ObservableScrollView scroll = (ObservableScrollView) activity.findViewById(R.id.scrollview);
        // The title starts fully transparent; scrolling far past the 100-pixel viewport must make
        // it fully opaque.
        assertEquals(0f, title.getAlpha(), 0f);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 100);
        scroll.scrollTo(0, 10000);
        assertEquals(1f, title.getAlpha(), 0f);

        // The close button must finish the detail screen.
        click(activity.findViewById(R.id.cloes_btn));
        assertTrue(activity.isFinishing());
    }
}
