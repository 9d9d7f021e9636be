/*
 * Walks the ID-card flow from the rider info screen to the card form and back, with the album and
 * crop screens answered by hand. A real JPEG stands in for the album pick. The test copies that
 * file to the crop output, so the form processes it as the cropped front picture. Two numbers are
 * then refused with the format toast, and a valid number is saved. The card form's result goes
 * back to the info screen, and the test waits until the backend state holds the new number and the
 * front picture key.
 */
package com.bravovio.yihe.module.horsemanManage;

import static com.bravovio.yihe.module.ManageSupport.text;
import static com.bravovio.yihe.module.ManageSupport.toast;
import static com.bravovio.yihe.module.ManageSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.R;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.manager.MyUCropActivity;
import com.bravovio.yihe.manager.OssFileManager;
import com.bravovio.yihe.module.ManageSupport;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.BackendServer;
import backend.ManageHandlers;

@RunWith(RobolectricTestRunner.class)
public class SubmitIdcardInfoTest {

    /** The ID card row opens the card form with the stored number and photos; a front picked from the
     * album and cropped, and a new valid number, are checked, uploaded, handed back and saved. A wrong number is
     * refused first. */
    @Test
    public void recordIdCard() throws IOException {
        BackendServer b = ManageSupport.signInManager();
        OssFileManager.getInstance().getOssConfig(); // as MainActivity.onCreate does
        // The image-read permission and mounted external storage are set before any screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HorsemanInfoYiHeActivity.class);
        // The info screen opens for rider 1001 in role 0, with editing enabled.
        intent.putExtra("areaId", 1001);
        intent.putExtra("horsemanRole", 0);
        intent.putExtra("edtAble", true);
        Activity info = Robolectric.buildActivity(HorsemanInfoYiHeActivity.class, intent).setup().get();
        // A non-empty name shows that the rider's details have loaded, so the ID card row carries
        // stored data when it is clicked.
        AppTestSupport.waitFor(() -> text(info, R.id.horseman_name).length() > 0);
        info.findViewById(R.id.item_use_id_card).performClick();
        // The card form is built from the intent the info screen started, so it receives the
        // stored number checked below.
        Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity card = Robolectric.buildActivity(SubmitIdcardInfoYiHeActivity.class, open).setup().get();
        assertEquals("11010519491231002X", text(card, R.id.edit_horseman_id_number));

        // the album answers with a picture, the crop screen with its cut
        card.findViewById(R.id.iv_picture_id_card_positive).performClick();
        // The picker dialog's photo entry must start an ACTION_PICK request.
        ManageSupport.latestDialog().findViewById(R.id.tv_photo).performClick();
        Intent album = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The file is a decodable 340×200 JPEG, so code that reads the returned Uri gets a real
        // image.
        File picture = new File(card.getCacheDir(), "album.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(340, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(card).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(MyUCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri cut = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop screen never runs. Its output Uri is filled with a copy of the picture, so the
        // later crop result points at an existing file.
        Files.copy(picture.toPath(), new File(cut.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The count taken here limits the wait below to dialogs shown after the crop result.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(card).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cut));
        // the picture is marked and saved behind the loading dialog
        AppTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().skip(dialogs)
                .anyMatch(d -> d instanceof LoadingProgressDialog && !d.isShowing()));
        // The save waits until getOssConfig has produced the OSS client.
        AppTestSupport.waitFor(() -> OssFileManager.getInstance().getOss() != null);

        // This 18-character number differs from the accepted one only in its last character. Its
        // refusal shows the check looks past the length.
        type(card.findViewById(R.id.edit_horseman_id_number), "110105198001011230");
        card.findViewById(R.id.save_button).performClick();
        assertEquals(card.getString(R.string.enter_correct_format), toast());
        // A 10-character number is refused with the same toast. The form stays open after both
        // refusals.
        type(card.findViewById(R.id.edit_horseman_id_number), "1101051980");
        card.findViewById(R.id.save_button).performClick();
        assertEquals(card.getString(R.string.enter_correct_format), toast());
        assertFalse(card.isFinishing());

        type(card.findViewById(R.id.edit_horseman_id_number), "110105198001011238");
        card.findViewById(R.id.save_button).performClick();
        // The save finishes asynchronously; RESULT_OK marks the point where the form has handed
        // back its data.
        AppTestSupport.waitFor(() -> shadowOf(card).getResultCode() == Activity.RESULT_OK);
        // The info screen takes the card form's result and sends it to the backend. The test polls
        // the state under its lock until rider 1001's stored number matches.
        shadowOf(info).receiveResult(open, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        AppTestSupport.waitFor(() -> {
            synchronized (b.state()) {
                return "110105198001011238".equals(ManageHandlers.riderExtraOf(b.state(), 1001).idCard);
            }
        });
        synchronized (b.state()) {
            // The stored front key holds 101 and the rider id 1001 in its path.
            assertEquals("yihe/101/idcard/id_card_front_1001.jpg", ManageHandlers.riderExtraOf(b.state(), 1001).idCardFrontUrl);
        }
    }
}
