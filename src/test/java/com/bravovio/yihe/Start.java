package com.bravovio.yihe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bravovio.yihe.module.user.LoginYiHeActivity;
import com.bravovio.yihe.module.user.UserTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: the replacement servers on loopback, then YiHeApplication and the launcher activity under Robolectric
 * (the host here), with the screen written to target/screen.png.
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        AppTestSupport.backend();
        AppTestSupport.push();
        // the user accepts the permissions the launcher asks for; the version check then shows the login form
        UserTestSupport.grantPermissions();
        Activity activity = Robolectric.buildActivity(LoginYiHeActivity.class).setup().get();
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.ll_login_ui).isShown());
        screenshot(activity, new File("target/screen.png"));
        System.out.println("Started " + activity.getClass().getSimpleName() + "; screen written to target/screen.png");
    }

    static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
