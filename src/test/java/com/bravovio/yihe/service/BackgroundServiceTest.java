/*
 * Runs BackgroundService and GuardService under Robolectric, using MainTestSupport's sign-in and
 * the backend's State. Each test changes a State.Rider directly, starts the service and polls
 * until the effect appears in the rider record, AccountInfoManager, the latest dialog or the
 * backend's call log. Before each test the push port property is pointed at a port that was opened
 * and closed at once, so nothing listens there. After each test the services built through run are
 * destroyed and the property is put back.
 */
package com.bravovio.yihe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.dialog.Timeout2RemindDialog;
import com.bravovio.yihe.framework.MainTestSupport;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.manager.RectifyCoordinateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.State;

/**
 * BackgroundService's timed work (heartbeat, overdue reminder, store scope, store beacons), the position
 * upload on network change and the keep-alive start. The IM client is pointed at a closed port, where it retries quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest extends MainTestSupport {

    private final List<ServiceController<?>> services = new ArrayList<>();
    /**
     * The push port property's value before the test, or null when it was unset; stopServices uses
     * it to restore or clear the property.
     */
    private String pushPort;

    @Before
    public void closedPushPort() throws IOException {
        pushPort = System.getProperty("yihe.pushPort");
        // A ServerSocket on port 0 receives a free port and is closed when the try block ends,
        // leaving a port that is free but has no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("yihe.pushPort", String.valueOf(s.getLocalPort()));
        }
    }

    @After
    public void stopServices() {
        for (ServiceController<?> s : services) {
            s.destroy();
        }
        if (pushPort == null) System.clearProperty("yihe.pushPort");
        else System.setProperty("yihe.pushPort", pushPort);
    }

    /** Starts a service from the intent MainActivity.onResume sent, as the system would. */
    private <T extends Service> T run(Class<T> type, Intent intent) {
        // startCommand is given flags 0 and startId 1. The controller is recorded so stopServices
        // can destroy it after the test.
        ServiceController<T> c = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(c);
        return c.get();
    }

    @Test
    public void mainActivityKeepsTheServicesRunningInTheForeground() throws IOException {
        // Starting MainActivity signed in is expected to start exactly these two services, in this
        // order, before run builds each from its recorded intent.
        start(signIn("13800000001", "Rider001a"));
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Intent second = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), first.getComponent().getClassName());
        assertEquals(GuardService.class.getName(), second.getComponent().getClassName());
        BackgroundService service = run(BackgroundService.class, first);
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(BackgroundService.getScoketService() != null);
        run(GuardService.class, second);
        assertTrue(GuardService.getScoketService() != null);
    }

    @Test
    public void heartbeatTakesTheDutyStateAndCountsFromTheServer() throws IOException {
        State.Rider r = rider(1001);
        signIn("13800000001", "Rider001a");
        // put on duty from elsewhere (another device, the back office) after this sign-in
        r.workStatus = 1;
        run(BackgroundService.class, new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class));
        // The service's heartbeat is expected to copy the duty state and the order counts from the
        // server into AccountInfoManager; the test waits on the duty state and then reads the
        // counts.
        AppTestSupport.waitFor(() -> AccountInfoManager.getStatus() == 1);
        assertTrue(r.lastHeartbeat > 0);
        assertEquals(3, AccountInfoManager.getWaitOrderNumber());
        assertEquals(2, AccountInfoManager.getDeliverOrderNumber());
        assertEquals(1, AccountInfoManager.getExceptionalNumber());
        assertEquals(3, AccountInfoManager.getDeliveryStatus());
    }

    @Test
    public void overdueOrdersRaiseTheReminder() throws IOException {
        rider(1007);
        start(signIn("13800000007", "Rider007a"));
        // The sign-in is waited on until it has filled the delivering-order count, before the
        // service starts looking for overdue orders.
        AppTestSupport.waitFor(() -> AccountInfoManager.getDeliverOrderNumber() > 0);
        run(BackgroundService.class, new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class));
        // order 5008 is five minutes past its finish time
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Timeout2RemindDialog);
    }

    @Test
    public void storeScopeUploadsTheStoresInRange() throws IOException {
        State.Rider r = rider(1001);
        r.workStatus = 1;
        signIn("13800000001", "Rider001a");
        run(BackgroundService.class, new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class));
        // settle() lets started work run, and idleFor then moves the main looper's clock on two
        // seconds so delayed main-thread work comes due.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // store 2 sets no range; store 1 (500 m) is 10 km from the fix at store 2
        AppTestSupport.waitFor(() -> r.scopeStoreIds.equals(List.of(2)));
    }

    @Test
    public void storeBeaconPutsTheHeartbeatAtTheStore() throws IOException {
        State.Rider r = rider(1002);
        r.workStatus = 1;
        signIn("13800000002", "123456");
        // With Bluetooth enabled and the LE feature reported absent, the scan is expected to find
        // devices through the ACTION_FOUND broadcast that the test sends below.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        run(BackgroundService.class, new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class));
        // on duty and free: the heartbeat asks for the stores' beacons and scans for them
        AppTestSupport.waitFor(() -> RectifyCoordinateManager.getInstance().isScanning());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("C8:FD:19:40:11:01")));
        // store 1's beacon: the next heartbeat reports store 1's position, not the fix at store 2
        AppTestSupport.waitFor(() -> r.lat == 22.5405 && r.lng == 113.9536);
    }

    @Test
    public void networkChangeUploadsThePositionForListedOperatorsOnly() throws IOException {
        rider(1001).workStatus = 1;
        signIn("13800000001", "Rider001a");
        run(BackgroundService.class, new Intent(RuntimeEnvironment.getApplication(), BackgroundService.class));
        settle();
        // The number of uploads after the service has settled. A connectivity broadcast for the
        // first sign-in's operator must leave it unchanged.
        int before = uploads();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(before, uploads());
        // operator 10 is one of those that report the position on every network change
        signIn("13800000012", "Rider010a", 10);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.waitFor(() -> uploads() == before + 1);
    }

    /**
     * Counts calls to the location upload path in the backend's call log. Tests compare counts
     * before and after an event rather than absolute numbers.
     */
    private static int uploads() {
        int n = 0;
        for (String path : AppTestSupport.backend().calls()) {
            if (path.equals("horseman-service/app/updateLocationV2")) n++;
        }
        return n;
    }
}
