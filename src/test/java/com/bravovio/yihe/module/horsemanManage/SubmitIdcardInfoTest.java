package com.bravovio.yihe.module.horsemanManage;

import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static com.bravovio.yihe.module.ManageSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.module.ManageSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.ManageHandlers;

@RunWith(RobolectricTestRunner.class)
public class SubmitIdcardInfoTest {

    /** Job 103: the ID card row opens the card form with the stored number and photos; a new valid number is
     * checked, handed back and saved with the photos' paths. A wrong number is refused first. */
    @Test
    public void recordIdCard() {
        BackendServer b = ManageSupport.signInManager();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorsemanInfoYiHeActivity.class);
        intent.putExtra("areaId", 1001);
        intent.putExtra("horsemanRole", 0);
        intent.putExtra("edtAble", true);
        Activity info = Robolectric.buildActivity(HorsemanInfoYiHeActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> text(info, R.id.horseman_name).length() > 0);
        info.findViewById(R.id.item_use_id_card).performClick();
        Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity card = Robolectric.buildActivity(SubmitIdcardInfoYiHeActivity.class, open).setup().get();
        assertEquals("11010519491231002X", text(card, R.id.edit_horseman_id_number));

        type(card.findViewById(R.id.edit_horseman_id_number), "110105198001011230");
        card.findViewById(R.id.save_button).performClick();
        assertEquals(card.getString(R.string.enter_correct_format), toast());
        type(card.findViewById(R.id.edit_horseman_id_number), "1101051980");
        card.findViewById(R.id.save_button).performClick();
        assertEquals(card.getString(R.string.enter_correct_format), toast());
        assertFalse(card.isFinishing());

        type(card.findViewById(R.id.edit_horseman_id_number), "110105198001011238");
        card.findViewById(R.id.save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        shadowOf(info).receiveResult(open, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        AppTestSupport.waitFor(() -> {
            synchronized (b.state()) {
                return "110105198001011238".equals(ManageHandlers.riderExtraOf(b.state(), 1001).idCard);
            }
        });
        synchronized (b.state()) {
            assertEquals("idcard/1001/front.jpg", ManageHandlers.riderExtraOf(b.state(), 1001).idCardFrontUrl);
        }
    }
}
