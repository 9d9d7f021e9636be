/*
 * Fills in the add-rider form as a manager would, then checks what the backend stores or which
 * message the form shows. Each test signs in the store manager, opens the form and waits until its
 * type and source defaults have loaded. chooseStore drives the store chooser as a separate
 * activity and passes both intents through a Parcel, so each side gets copies. addRider reads the
 * created rider back from the backend state under its lock. riderFormChecks goes through the
 * validation messages in order and counts save calls to show that none was sent.
 */
package com.bravovio.yihe.module.horsemanManage;

import static com.bravovio.yihe.module.ManageSupport.layout;
import static com.bravovio.yihe.module.ManageSupport.pick;
import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static com.bravovio.yihe.module.ManageSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class AddHorsemanTest {

    /**
     * The form loads its type and source asynchronously, and waiting for both labels means later
     * picks and saves start from filled-in defaults.
     */
    private static Activity openForm(BackendServer b) {
        Activity a = Robolectric.buildActivity(AddHorsemanYiHeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> text(a, R.id.type_value).length() > 0 && text(a, R.id.source_value).length() > 0);
        return a;
    }

    /** Picks the first store in the store chooser the form opens, as the form's own result. */
    private static void chooseStore(Activity form) {
        form.findViewById(R.id.btn_horseman_compilation).performClick();
        // The started intent is kept and passed back to receiveResult, so the result is matched to
        // the request the form itself made.
        Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ChoiceCompilationYiHeActivity.class, ManageSupport.marshalled(choose)).setup().get();
        ListView stores = chooser.findViewById(R.id.choice_comiplation_listview);
        // The chooser lists the manager's two stores only after its load, so clicking earlier
        // would find no row.
        AppTestSupport.waitFor(() -> stores.getCount() == 2);
        // Without a layout pass the list has no child views, and getChildAt(0) would return null.
        layout(chooser);
        stores.performItemClick(stores.getChildAt(0), 0, 0);
        chooser.findViewById(R.id.btn_save).performClick();
        // The chooser's result intent is marshalled as well, so the form receives copied extras,
        // as it would from another process.
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, ManageSupport.marshalled(shadowOf(chooser).getResultIntent()));
    }

    /** A rider is created with his store, role, vehicle and source, and the form closes for the list. */
    @Test
    public void addRider() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = openForm(b);
        type(a.findViewById(R.id.edit_horseman_phone_number), "13655550001");
        type(a.findViewById(R.id.edit_horseman_name), "孙强");
        type(a.findViewById(R.id.edit_horseman_code), "YH201");
        chooseStore(a);
        assertEquals("南山一号店", text(a, R.id.tv_horseman_compilation_list));
        a.findViewById(R.id.item_select_role_permission).performClick();
        pick(a, 1);   // 见习骑手
        assertEquals("见习骑手", text(a, R.id.role_permission_name));
        a.findViewById(R.id.btn_save).performClick();
        AppTestSupport.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Reads the state while holding its monitor, so the check does not overlap a change made
        // under the same lock.
        synchronized (b.state()) {
            State.Rider r = b.state().riderByPhone("13655550001", 101);
            assertEquals("孙强", r.name);
            assertEquals("YH201", r.no);
            // The rider holds one store, id 1, the first row in the chooser, and the role picked
            // at position 1 is stored as permission code 1004.
            assertEquals(List.of(1), r.storeIds);
            assertEquals(List.of("1004"), r.permissionCodes);
        }
    }

    /** The rider form's checks, in the order the form makes them; none of them sends the form. */
    @Test
    public void riderFormChecks() {
        BackendServer b = ManageSupport.signInManager();
        Activity a = openForm(b);
        // The save count before any check; the last assertions compare against it to show that no
        // check sent the form.
        long saves = ManageSupport.calls(b, "saveOrUpdateV3");
        View save = a.findViewById(R.id.btn_save);
        save.performClick();
        // With nothing filled in, the first message is the store check.
        assertEquals(a.getString(R.string.compilation_err), toast());
        chooseStore(a);
        EditText name = a.findViewById(R.id.edit_horseman_name);
        type(name, "王!");                       // symbols are refused as they are typed
        assertEquals("", name.getText().toString());
        // Thirty-one characters: three runs of ten plus one more, which fails the name length
        // check.
        type(name, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        save.performClick();
        assertEquals(a.getString(R.string.name_lenerr), toast());
        type(name, "周末");
        save.performClick();
        // Once the name passes, the rider id is the next thing required.
        assertEquals(a.getString(R.string.please_enter_the_rider_id), toast());
        type(a.findViewById(R.id.edit_horseman_code), "YH301");
        // Twelve digits gives the too-long message; the five digits below give the too-short one.
        type(a.findViewById(R.id.edit_horseman_phone_number), "136555500011");
        save.performClick();
        assertEquals(a.getString(R.string.tips_phone_maxlength), toast());
        type(a.findViewById(R.id.edit_horseman_phone_number), "13655");
        save.performClick();
        assertEquals(a.getString(R.string.tips_phone_min_length), toast());
        type(a.findViewById(R.id.edit_horseman_phone_number), "13655550002");
        save.performClick();
        assertEquals(a.getString(R.string.select_permissions), toast());
        a.findViewById(R.id.item_select_role_permission).performClick();
        pick(a, 0);
        // After the role is picked at position 0, this two-character address is the last field
        // refused.
        type(a.findViewById(R.id.edit_contact_address), "福田");
        save.performClick();
        assertEquals(a.getString(R.string.enter_correct_address), toast());
        assertEquals(saves, ManageSupport.calls(b, "saveOrUpdateV3"));
        // A refused check leaves the form open.
        assertFalse(a.isFinishing());
    }
}
