/*
 * Renders rows of two store-side list adapters under Robolectric and checks what each row shows.
 * The rider list reads static account state from AccountInfoManager (own id, role, permission
 * codes), so each setter has to run before the getView call it should affect. The preparation-time
 * list depends only on the store data parsed with Gson. Every row is inflated fresh into a parent
 * that is never attached, and text() reads one TextView from a row by id.
 */
package com.bravovio.yihe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.HorsemanInfoData;
import com.bravovio.yihe.bean.StoreQtBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Store-side management lists: which riders a manager may edit, and a store's preparation time.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageAdaptersTest {

    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Parent handed to getView so row layouts inflate with layout params; it is never added to
        // the activity.
        parent = new FrameLayout(activity);
    }

    @Test
    public void managerEditsRidersAndItselfButOnlyLooksAtOtherManagers() {
        // These static setters make the viewer manager 1 with no permission codes, and every rider
        // row below is judged against that viewer.
        AccountInfoManager.sethId(1);
        AccountInfoManager.setHorsemanRole(1);
        AccountInfoManager.setPermissionCode(Collections.<String>emptyList());
        // Rider 1 is the viewer. Rider 2 is an ordinary rider (horsemanType 0) who is active and
        // at work. Rider 3 is another manager with status 0 and workStatus 0.
        List<HorsemanInfoData> riders = Arrays.asList(new Gson().fromJson("[{id:1,horsemanName:'王店长',horsemanType:1,status:1,workStatus:1},"
                + "{id:2,horsemanName:'张三',horsemanType:0,status:1,workStatus:1,canDelivery:1},"
                + "{id:3,horsemanName:'李店长',horsemanType:1,status:0,workStatus:0}]", HorsemanInfoData[].class));
        HorsemanListAdapter adapter = new HorsemanListAdapter(activity, riders);
        // Row 0 carries the viewer's own id, so it gets the edit action and the visible self
        // marker.
        View self = adapter.getView(0, null, parent);
        assertEquals(activity.getString(R.string.edit), text(self, R.id.btn_operation));
        assertEquals(View.VISIBLE, self.findViewById(R.id.is_self_flag).getVisibility());
        // For the ordinary rider, work_status is a CheckBox labelled state_break, and it is shown
        // ticked for workStatus 1.
        View rider = adapter.getView(1, null, parent);
        assertEquals(activity.getString(R.string.edit), text(rider, R.id.btn_operation));
        assertEquals(activity.getString(R.string.horseman_one), text(rider, R.id.position));
        assertEquals(activity.getString(R.string.state_break), text(rider, R.id.work_status));
        // While the viewer has no permission codes, another manager's row offers only look, and
        // its zero status and work status read block_up and off_duty.
        View other = adapter.getView(2, null, parent);
        assertEquals(activity.getString(R.string.look), text(other, R.id.btn_operation));
        assertEquals(activity.getString(R.string.block_up), text(other, R.id.status));
        assertEquals(activity.getString(R.string.off_duty), text(other, R.id.work_status));

        // Granting code 1019 turns that row's action into edit. Only a newly requested view shows
        // the change, which proves the adapter reads the permission when getView runs.
        AccountInfoManager.setPermissionCode(Collections.singletonList("1019"));
        assertEquals(activity.getString(R.string.edit), text(adapter.getView(2, null, parent), R.id.btn_operation));
        assertTrue(((CheckBox) adapter.getView(1, null, parent).findViewById(R.id.work_status)).isChecked());
    }

    @Test
    public void storeShowsItsManualPreparationTimeOnlyWhileSwitchedOn() {
        // Both stores share the same estimated and manual seconds, so useArtificialQtValue alone
        // decides which time is shown.
        List<StoreQtBean> stores = Arrays.asList(new Gson().fromJson("[{storeName:'一号店',estimatedSeconds:1200,artificialEstimatedSeconds:900,useArtificialQtValue:0},"
                + "{storeName:'二号店',estimatedSeconds:1200,artificialEstimatedSeconds:900,useArtificialQtValue:1}]", StoreQtBean[].class));
        StoreQtAdapter adapter = new StoreQtAdapter(stores);
        View estimated = adapter.getView(0, null, parent);
        // With the switch at 0, the estimated 1200 seconds show as 20 minutes, and the edit icon
        // is INVISIBLE, keeping its space rather than GONE.
        assertEquals("20 " + activity.getString(R.string.minute), text(estimated, R.id.tv_time));
        assertEquals(View.INVISIBLE, estimated.findViewById(R.id.iv_edt).getVisibility());
        View manual = adapter.getView(1, null, parent);
        // With the switch at 1, the manual 900 seconds show as 15 minutes and the edit icon
        // appears.
        assertEquals("15 " + activity.getString(R.string.minute), text(manual, R.id.tv_time));
        assertEquals(View.VISIBLE, manual.findViewById(R.id.iv_edt).getVisibility());
    }

    /**
     * The found view is cast to TextView, so the id must name a TextView or a subclass such as
     * CheckBox or Button.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
