/*
 * Checks BaseActivity's tab switching and that the mine tab opens login while logged out. Also
 * checks that the list fragment still reacts to search broadcasts after its view is rebuilt, and
 * that every app receiver is released once the activities are destroyed.
 */
package com.bravatia.youbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.widget.ListView;

import com.bravatia.youbusi.Activity.BaseActivity;
import com.bravatia.youbusi.Activity.HomePageActivity;
import com.bravatia.youbusi.Activity.ZongListActivity;
import com.bravatia.youbusi.login.loginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BaseActivityTest extends AppTestBase {

    /**
     * Returns the one fragment that is not hidden, and asserts that no second fragment is visible
     * at the same time.
     */
    static Fragment shown(BaseActivity activity) {
        Fragment visible = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                assertEquals(null, visible);
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void launcherStartsOnHomeAndSwitchesTabs() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bravatia.youbusi");
        assertEquals(BaseActivity.class.getName(), launcher.getComponent().getClassName());
        BaseActivity activity = launch();
        assertTrue(shown(activity) instanceof HomePageActivity);

        click(activity.findViewById(R.id.tab_list));
        assertTrue(shown(activity) instanceof ZongListActivity);

        click(activity.findViewById(R.id.tab_mine));
        assertEquals(loginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The list stays shown because, while logged out, the mine tab only starts loginActivity.
        assertTrue(shown(activity) instanceof ZongListActivity);

        click(activity.findViewById(R.id.tab_home));
        assertTrue(shown(activity) instanceof HomePageActivity);
        // The info text must not be visible on the home tab.
        assertFalse(activity.tv_info.isShown());
    }

    @Test
    public void listKeepsItsReceiverWhenItsViewIsRecreatedAndScreensReleaseThemAtDestroy() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = controller.get();
        FragmentManager fragments = activity.getFragmentManager();
        click(activity.findViewById(R.id.tab_list));
        Fragment list = shown(activity);
        // Detaching and attaching twice rebuilds the list's view; the broadcast below must still
        // reach it afterwards.
        for (int i = 0; i < 2; i++) {
            fragments.beginTransaction().detach(list).commitNow();
            fragments.beginTransaction().attach(list).commitNow();
        }
        ListView spots = (ListView) activity.findViewById(R.id.zonglistview);
        // Waits first for the unfiltered list of eight rows to load.
        waitUntil(() -> spots.getCount() == 8);
        // Sends the list action with a search term in data, after which exactly one matching row
        // must remain.
        activity.sendBroadcast(new Intent("com.bravatia.youbusi_sender.957").putExtra("data", "古镇"));
        waitUntil(() -> spots.getCount() == 1);

        // A login screen is also created and destroyed, so its receivers must be gone too when
        // they are counted.
        Robolectric.buildActivity(loginActivity.class).setup().destroy();
        controller.destroy();
        assertEquals(0, appReceivers().size());
    }
}
