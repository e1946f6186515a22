/*
 * Robolectric tests of QNPlugin's public flow. setUp clears the singleton by reflection, so every
 * test gets a new plugin bound to its own Application, with a scan listener that records start and
 * stop into events. The initSdk tests put a packed config into a zip, add the zip as an asset path
 * and block up to 20 seconds on the callback's status; the codes 8001 to 8004 they assert are the
 * plugin's expected results. The Bluetooth tests switch the shadowed LE feature, the adapter state
 * and the permissions on one step at a time.
 */
package com.dravanex.qnplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dravanex.blecenter.opera.BleOperator;
import com.dravanex.blecenter.utils.BleUtils;
import com.dravanex.licence.LicenceServerStandIn;
import com.dravanex.qnplugin.constant.BleStatus;
import com.dravanex.qnplugin.inter.QNScanListener;
import com.dravanex.qnplugin.utils.QNFileUtils;
import com.sun.net.httpserver.HttpServer;
import com.yl.pack.YLPacker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QNPluginTest {
    private Application app;
    private QNPlugin plugin;
    /**
     * Filled only by the listener set in setUp; tests compare it with the exact order of start and
     * stop calls.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The plug-in is a process-wide singleton; each test has a new Application.
        Field instance = QNPlugin.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the target is null; clearing it makes getInstance below build a
        // new plugin for this test's Application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        plugin = QNPlugin.getInstance(app);
        plugin.setQnScanListener(new QNScanListener() {
            @Override
            public void onStartScan() {
                events.add("start");
            }

            @Override
            public void onStopScan() {
                events.add("stop");
            }
        });
    }

    /** Packs the config, puts it in the app's assets as NAME, and runs initSdk to its answer. */
    private int initSdk(String appId, String name, String config) throws Exception {
        // A null config adds no asset, so the name cannot be found; the tests expect that to give
        // 8003.
        if (null != config) {
            File zip = new File(app.getFilesDir(), name + ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                // The entry sits under assets/, so once the zip is added as an asset path the file
                // is found by its bare name.
                out.putNextEntry(new ZipEntry("assets/" + name));
                // The asset holds packed text, not raw JSON, so the plugin is expected to unpack
                // it with YLPacker before parsing.
                out.write(YLPacker.pack(config).getBytes("UTF-8"));
            }
            app.getAssets().addAssetPath(zip.getPath());
        }
        // Capacity is one, so a second callback would make add throw IllegalStateException instead
        // of being lost.
        BlockingQueue<Integer> result = new ArrayBlockingQueue<>(1);
        plugin.initSdk(appId, name, (status, des) -> result.add(status));
        // poll gives null after 20 seconds, and unboxing that null to int throws
        // NullPointerException, so a callback that never comes fails the test.
        return result.poll(20, TimeUnit.SECONDS);
    }

    /**
     * appId is spliced in unescaped, so it must hold no quote. The package list names only
     * com.other.app, which the tests expect the test app's package to be refused against.
     * server_type 0 is the value the online test uses to reach the auth server; the offline tests
     * use 1.
     */
    private static String config(int serverType, String appId, long stamp) {
        return "{\"app_id\":\"" + appId + "\",\"server_type\":" + serverType + ",\"update_time_stamp\":" + stamp
                + ",\"package_name_array\":\"com.other.app\",\"models\":[]}";
    }

    @Test
    public void startRegistersOnePluginWithItsReceiver() {
        // A second getInstance call must give back the same object.
        assertSame(plugin, QNPlugin.getInstance(app));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)));
    }

    @Test
    public void initSdkRefusesMissingAppIdAndMissingConfig() throws Exception {
        // An empty appId is refused with 8002 before the config is looked for.
        assertEquals(8002, initSdk("", "qn.cfg", null));
        // A non-empty appId with no such asset gives 8003.
        assertEquals(8003, initSdk("app", "missing.cfg", null));
        assertFalse(plugin.isInit());
    }

    @Test
    public void refusedAppIdLeavesPluginUnauthorized() throws Exception {
        // The app_id in the file differs, and the result is 8002 even though the package list
        // would refuse as well, so the app-id check is expected to come first.
        assertEquals(8002, initSdk("app", "qn.cfg", config(1, "other", 1)));
        assertFalse(plugin.isInit());
        // After a refusal the appId reads as an empty string, not as the "app" that was passed in.
        assertEquals("", plugin.getAppId());
        assertNull(plugin.getAuthDevice("0001"));
        assertEquals(8001, plugin.startScan());
    }

    @Test
    public void refusedPackageNameLeavesPluginUnauthorized() throws Exception {
        // The app_id matches here, so the package list is what refuses, with 8004.
        assertEquals(8004, initSdk("app", "qn.cfg", config(1, "app", 1)));
        assertFalse(plugin.isInit());
    }

    @Test
    public void newerAssetReplacesCachedConfigAndOlderLeavesIt() throws Exception {
        // The cache is seeded with stamp 2. new.cfg carries stamp 3 and should replace it; old.cfg
        // carries stamp 1 and should not, so the cache must end at 3. Both inits are refused on
        // app_id, so the cache is expected to be updated before that check.
        QNFileUtils.copyToCacheConfigFile(app, YLPacker.pack(config(1, "other", 2)));
        initSdk("app", "new.cfg", config(1, "other", 3));
        initSdk("app", "old.cfg", config(1, "other", 1));
        String cached = YLPacker.unpack(QNFileUtils.getStringFormCache(app));
        assertEquals(3, new JSONObject(cached).getLong("update_time_stamp"));
    }

    @Test
    public void onlineCheckRefusedByLicenceServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = LicenceServerStandIn.start(0);
        // The server's context is "/", so the /check path reaches it too.
        System.setProperty("qnplugin.auth.url", "http://localhost:" + server.getAddress().getPort() + "/check");
        try {
            // Every check gets the same packed code-50000 answer, which the plugin is expected to
            // turn into 8002.
            assertEquals(8002, initSdk("app", "qn.cfg", config(0, "app", 1)));
            assertFalse(plugin.isInit());
        } finally {
            // Cleared in finally, so later tests fall back to the default URL even when an assert
            // fails.
            System.clearProperty("qnplugin.auth.url");
            server.stop(0);
        }
    }

    @Test
    public void scanStartsOnlyBehindTheLicenceCheckAndReportsStartAndStop() {
        // Without a successful initSdk, startScan must give 8001.
        assertEquals(8001, plugin.startScan());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Both permissions are granted, so the scan passes whichever one isRunOnAndroid12Mode
        // picks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        // The scan goes through BleOperator directly because plugin.startScan still refuses;
        // events fills only if the plugin passes BleOperator's start and stop on to its
        // QNScanListener.
        assertEquals(0, BleOperator.startScan(app, BleUtils.isRunOnAndroid12Mode(app)).getCode());
        plugin.stopScan();
        assertEquals(List.of("start", "stop"), events);
    }

    @Test
    public void bluetoothStatusAndBroadcasts() {
        // With no LE feature declared the status is Unsupported, then PoweredOff once the feature
        // is added, then PoweredOn once the adapter is enabled.
        assertEquals(BleStatus.Unsupported, plugin.getSysBleStatus());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertEquals(BleStatus.PoweredOff, plugin.getSysBleStatus());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(BleStatus.PoweredOn, plugin.getSysBleStatus());

        List<BleStatus> heard = new ArrayList<>();
        plugin.setSysBleStatusListener(heard::add);
        for (int state : new int[]{BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_OFF}) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            // Idling the main looper delivers the broadcast to the receiver before the next state
            // is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(BleStatus.PoweredOn, BleStatus.PoweredOff), heard);
        // Turning Bluetooth off is expected to stop the scan once, while turning it on starts
        // nothing.
        assertEquals(List.of("stop"), events);
    }

    @Test
    public void logLinesReachTheListenerOnlyWhileLoggingIsOn() {
        List<String> logs = new ArrayList<>();
        plugin.setQnLogListener(logs::add);
        // The refused startScan is expected to log exactly one line; after logging is switched off
        // with setLogEnalbe, the same call adds none.
        plugin.startScan();
        assertEquals(1, logs.size());
        plugin.setLogEnalbe(false, false);
        plugin.startScan();
        assertEquals(1, logs.size());
    }
}
