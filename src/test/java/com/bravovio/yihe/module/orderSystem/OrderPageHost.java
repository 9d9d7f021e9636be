package com.bravovio.yihe.module.orderSystem;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.MainActivity;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Hosts the order page as MainActivity does (in content_frame, reading the intent's pushTag) while
 * MainActivity's own screen can't start here yet. The page hands its receive status to a MainActivity, so
 * the host is one, with MainActivity's own lifecycle steps skipped for FragmentActivity's.
 */
public class OrderPageHost extends MainActivity {

    /** Runs FragmentActivity's own form of a lifecycle step, not MainActivity's. */
    private void asFragmentActivity(String name, Object... args) {
        try {
            MethodType type = args.length == 0 ? MethodType.methodType(void.class)
                    : MethodType.methodType(void.class, Bundle.class);
            MethodHandle step = MethodHandles.privateLookupIn(FragmentActivity.class, MethodHandles.lookup())
                    .findSpecial(FragmentActivity.class, name, type, FragmentActivity.class);
            if (args.length == 0) step.invoke(this); else step.invoke(this, (Bundle) args[0]);
        } catch (Throwable e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        asFragmentActivity("onCreate", (Object) savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, new OrderSystemYiHeFragment(), "orderSystem").commitNow();
    }

    @Override
    protected void onResume() {
        asFragmentActivity("onResume");
    }

    @Override
    protected void onPause() {
        asFragmentActivity("onPause");
    }

    @Override
    protected void onDestroy() {
        asFragmentActivity("onDestroy");
    }
}
