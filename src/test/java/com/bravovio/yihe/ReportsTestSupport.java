package com.bravovio.yihe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.bean.LoginBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the monitoring, report and material tests share: a sign-in stored the way LoginYiHeActivity stores it
 * (the backend's login answer through AccountInfoManager.initValue); a page hosted in content_frame as
 * MainActivity.setCurrentShowFragment adds it; and the user's hand on the pickers, dialogs and views.
 */
public final class ReportsTestSupport {

    private ReportsTestSupport() {
    }

    /** Stands in for MainActivity as the pages' host: content_frame, the app's theme. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.content_frame);
            setContentView(frame);
        }
    }

    /** Signs in at the replacement backend (LOGIN, {name, pass}) and stores the answer as login does. */
    public static void signIn(String phone, String password) {
        AppTestSupport.backend();
        String body = "{\"params\":{\"name\":\"" + phone + "\",\"pass\":\"" + password + "\"}}";
        LoginBean bean = new Gson().fromJson(post("horseman-service/app/login", body), LoginBean.class);
        AccountInfoManager.initValue(bean.data);
    }

    /** Adds the page to a new host's content_frame under the tag MainActivity uses, and lets its requests answer. */
    public static <F extends Fragment> F show(F fragment, String tag) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, tag).commitNow();
        settle();
        return fragment;
    }

    /** Runs the looper until no request of the app is open. */
    public static void settle() {
        AppTestSupport.settle();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        v.performClick();
        settle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's row at position (headers count), laid out tall enough to hold every row. */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("no row " + position);
        return row;
    }

    /** The rows a list shows (headers and footers left out). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Calls to the backend path made since the given count of calls. */
    public static int callsTo(String path, int since) {
        List<String> calls = AppTestSupport.backend().calls();
        int n = 0;
        for (String c : calls.subList(since, calls.size())) if (c.endsWith(path)) n++;
        return n;
    }

    public static int calls() {
        return AppTestSupport.backend().calls().size();
    }

    /** The picker overlay on top of the activity's content. */
    private static ViewGroup overlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content.getChildCount() < 2) throw new AssertionError("no picker is open");
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static List<NumberPicker> wheels(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            if (((View) view.getParent()).getVisibility() == View.VISIBLE) into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Turns the open option picker to the row showing text and confirms it. */
    public static void pick(Activity activity, String text) {
        ViewGroup overlay = overlay(activity);
        NumberPicker wheel = wheels(overlay, new ArrayList<>()).get(0);
        String[] shown = wheel.getDisplayedValues();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].equals(text)) {
                wheel.setValue(i);
                click(overlay, R.id.btn_ok);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the store in the open store picker dialog (a manager's StorePickerView). */
    public static void pickStore(String name) {
        RecyclerView list = dialog().findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.tv_store_name))) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no store " + name);
    }

    /** Turns the open date picker's year, month and day wheels to date and confirms it. */
    public static void pickDate(Activity activity, Calendar date) {
        ViewGroup overlay = overlay(activity);
        List<NumberPicker> wheels = wheels(overlay, new ArrayList<>());
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
        for (int i = 0; i < 3; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(date.get(fields[i]));
            NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
            l.onValueChange(wheel, old, wheel.getValue());
        }
        click(overlay, R.id.btn_ok);
    }

    public static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** The start of the local day so many days ago, in ms. */
    public static long dayStart(int days) {
        Calendar c = daysAgo(days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The dialog on top, e.g. a CustomDialog confirm or the e-mail input. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no dialog is open");
        return d;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
