/*
 * Robolectric tests for small shared pieces: the warning dialog's width and buttons, the card list
 * adapter with its tap callback, a failed request through ReqClient, and RefUtil's reflective
 * field read. The tests share no state; only the first two launch an activity, for a context to
 * build views in.
 */
package com.bravatia.youbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravatia.youbusi.Activity.BaseActivity;
import com.bravatia.youbusi.adpter.CardListAdapter;
import com.bravatia.youbusi.bean.CardBean;
import com.bravatia.youbusi.util.DialogUtil;
import com.bravatia.youbusi.util.JSON;
import com.bravatia.youbusi.util.RefUtil;
import com.bravatia.youbusi.util.ReqClient;
import com.bravatia.youbusi.util.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class PiecesTest extends AppTestBase {

    @Test
    public void warningDialogIsFourFifthsWideAndEitherButtonCloses() {
        BaseActivity activity = launch();
        // Runs the whole check once per button, so each of the two must dismiss the dialog.
        for (int button : new int[] {R.id.tv_nav, R.id.tv_pos}) {
            DialogUtil.getInstance().showWarningDialog(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Division comes before multiplication, so widths not divisible by 5 truncate first:
            // 1080 gives 864, and 1082 also gives 864, not 865.
            int width = activity.getResources().getDisplayMetrics().widthPixels / 5 * 4;
            assertEquals(width, dialog.getWindow().getAttributes().width);
            click(dialog.findViewById(button));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void cardListShowsEachCardAndReportsTappedPosition() {
        BaseActivity activity = launch();
        // One card has a remote image URL and the other a local file path, so both kinds of image
        // source get bound.
        List<CardBean> cards = JSON.parseArray("[{\"imageUrl\":\"a.png\"},{\"filepath\":\"/sdcard/b.png\"}]",
                CardBean.class);
        CardListAdapter adapter = new CardListAdapter(activity, cards);
        List<Integer> tapped = new ArrayList<>();
        adapter.setOnItemClickListener(tapped::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A detached RecyclerView has no children until it is measured and laid out by hand; 480
        // by 800 pixels gives room for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Tapping the second card's image must report position 1 to the listener.
        click(list.getChildAt(1).findViewById(R.id.card_image));
        assertEquals(1, (int) tapped.get(0));
    }

    @Test
    public void failedCallGivesFailedResultWithMessage() {
        AtomicReference<Result<String>> answer = new AtomicReference<>();
        // Posts to a call the server does not have; the handler must still run, with a failed
        // result and the network error message.
        ReqClient.post($.server.app.url("no_such_call"), null, new ReqClient.StringHandler() {
            @Override
            public void res(Result<String> res) {
                answer.set(res);
            }
        });
        waitUntil(() -> answer.get() != null);
        assertFalse(answer.get().isSuccess());
        assertEquals("网络连接失败", answer.get().err);
    }

    @Test
    public void refUtilReadsPrivateFieldAndGivesNullForUnknownName() {
        CardBean card = JSON.parseObject("{\"imageUrl\":\"a.png\"}", CardBean.class);
        assertEquals("a.png", RefUtil.<String>value(card, "imageUrl"));
        // An unknown field name must give null rather than throw.
        assertNull(RefUtil.value(card, "missing"));
    }
}
