package com.bravovio.yihe.module;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravovio.yihe.R;

/**
 * Hosts a menu page as MainActivity does (added to its content_frame under the page's tag), and hands the page the
 * results MainActivity routes to it. MainActivity itself is built by another part of the work.
 */
public class FragmentHost extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.content_frame);
        setContentView(frame);
    }

    public <T extends Fragment> T show(T fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, tag).commitNow();
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
