/*
 * Checks camera firmware upgrades in Robolectric: the backend offers a package, the app shows the
 * offer, downloads it through FileDownloadAndroidService and pushes it to the camera server, which
 * compares the package byte for byte. Robolectric records started services rather than running
 * them, so tests take the started intent and build the service from it. upgradeScreen opens the
 * upgrade screen directly on a package whose URL refuses connections; tests use it to cover a
 * failed download, unbinding on close, and not starting a second download. One test checks that
 * V1.0.10 counts as newer than V1.0.9, and withdrawFirmware resets the backend after each test.
 */
package com.galledor.crazy.panda.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.util.Md5Utils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.version.AppVersionActivity;
import com.galledor.crazy.panda.version.CheckUpgradeDataBean;
import com.galledor.crazy.panda.version.FileDownloadAndroidService;
import com.galledor.crazy.panda.version.IPCUpgradeActivity;
import com.galledor.crazy.panda.version.IpcUpgradeChecker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.camera.CameraServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraFirmwareTest extends CameraRig.ExitsAfterEach {

    /** The backend offers no firmware again, or every later splash would stop at the prompt. */
    @After
    public void withdrawFirmware() throws Exception {
        AppRunner.backend().setIpcUpgrade(null, null, null, false, null);
    }

    @Test
    public void aFirmwarePackageFromTheBackendIsDownloadedAndPushedToTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraServer camera = CameraRig.camera();
        byte[] pkg = new byte[64 * 1024];
        // A non-zero fill means a truncated or zeroed push would not match.
        Arrays.fill(pkg, (byte) 7);
        // The last argument is the note the prompt has to show.
        AppRunner.backend().setIpcUpgrade("CP-A1", "V1.1.0", pkg, false, "Better pictures");
        // met the camera once (its version is remembered), then back on the home network
        CameraRig.bound();
        // Destroying and re-initialising the manager, then joining the home network, takes the
        // phone off the camera while the version read while bound stays remembered.
        IpcManager.getInstance().destroy();
        IpcManager.initManager();
        CameraRig.joinWifi("HomeNet");

        final Activity version = CameraRig.open(AppVersionActivity.class);
        // V1.0.3 is the version remembered from the camera, shown even off its network.
        assertEquals("V1.0.3", ((TextView) version.findViewById(R.id.tv_firmware_version)).getText().toString());
        // The dialog is polled until it shows the backend's note, so an unrelated dialog cannot
        // satisfy the wait.
        assertTrue(AppRunner.runUntil(10, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Better pictures".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        final IPCUpgradeActivity upgrade = (IPCUpgradeActivity) AppRunner.next(version);
        ScreenCheck.assertShown(upgrade, R.id.tv_headerbar_left, R.id.tv_ipc_version, R.id.tv_download);

        CameraRig.click(upgrade.findViewById(R.id.tv_download));
        // The started intent is taken and the service is built from it, with flags 0 and start id
        // 1.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloadAndroidService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(FileDownloadAndroidService.class, download).create().startCommand(0, 1);
        assertTrue(AppRunner.runUntil(10, () -> upgrade.getString(R.string.downloaded)
                .equals(((TextView) upgrade.findViewById(R.id.tv_ipc_download_state)).getText().toString())));

        // Binding to the camera again before the second tap makes that tap push the downloaded
        // package rather than download.
        CameraRig.bound();
        CameraRig.click(upgrade.findViewById(R.id.tv_download));
        assertTrue(AppRunner.runUntil(10, () -> camera.firmware() != null));
        assertArrayEquals(pkg, camera.firmware());
    }

    /**
     * The upgrade screen opened on an offered package, storage granted, on the home network; the
     * package's server refuses connections.
     */
    private static ActivityController<IPCUpgradeActivity> upgradeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraRig.joinWifi("HomeNet");
        CheckUpgradeDataBean.IpcBean bean = new CheckUpgradeDataBean.IpcBean();
        bean.setVersion("V1.1.0");
        bean.setFilesize("65536");
        // Port 1 on localhost takes no connections, so any download from this URL fails.
        bean.setFileurl("http://127.0.0.1:1/V1.1.0");
        return Robolectric.buildActivity(IPCUpgradeActivity.class,
                new Intent(app, IPCUpgradeActivity.class).putExtra("ipc_bean", bean)).setup();
    }

    @Test
    public void aPackageForVersionTenCountsAsNewerThanVersionNine() throws Exception {
        // The remembered model and version agree with the latest-download prefs, so only the
        // version order decides.
        SettingsPrefs.setIPCHDType("CP-A1");
        SettingsPrefs.setIPCVersion("V1.0.9");
        SettingsPrefs.setLatestIpcDownloadCamHDtype("CP-A1");
        SettingsPrefs.setLatestIpcDownloadCamVersion("V1.0.9");
        // A package file named after the offered version goes in the package folder, and its MD5
        // goes on the bean.
        File pkg = new File(Environment.getExternalStorageDirectory(), "CrazyPandaPkg/V1.0.10");
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[]{7});
        CheckUpgradeDataBean.IpcBean bean = new CheckUpgradeDataBean.IpcBean();
        bean.setVersion("V1.0.10");
        bean.setMd5(Md5Utils.getFileMD5(pkg));
        // Compared as strings, "V1.0.10" sorts before "V1.0.9" because '1' is less than '9', so
        // the check has to read the last part as the number 10.
        assertTrue(IpcUpgradeChecker.shouldIPCUpgrade(bean));
    }

    @Test
    public void closingTheUpgradeScreenAfterStartingADownloadUnbindsTheService() throws Exception {
        ActivityController<IPCUpgradeActivity> screen = upgradeScreen();
        CameraRig.click(screen.get().findViewById(R.id.tv_download));
        // Starting a download binds the screen to the download service, which is one connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        screen.pause().stop().destroy();
        // Destroying the screen has to bring that back to zero.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void aDownloadTheServerRefusesIsReportedAndCanBeStartedAgain() throws Exception {
        ActivityController<IPCUpgradeActivity> screen = upgradeScreen();
        CameraRig.click(screen.get().findViewById(R.id.tv_download));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Running the service makes it try the refused URL, which should bring up the error toast.
        Robolectric.buildService(FileDownloadAndroidService.class, download).create().startCommand(0, 1);
        assertTrue(AppRunner.runUntil(10, () -> screen.get().getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast())));
        // After the error, a second tap has to start the service again.
        CameraRig.click(screen.get().findViewById(R.id.tv_download));
        assertEquals(FileDownloadAndroidService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void comingBackToTheUpgradeScreenDuringADownloadStartsNoSecondOne() throws Exception {
        ActivityController<IPCUpgradeActivity> screen = upgradeScreen();
        CameraRig.click(screen.get().findViewById(R.id.tv_download));
        // Clearing the record leaves only starts made after the screen comes back.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The screen stops and restarts while the first download is still under way.
        screen.pause().stop().restart().start().resume();
        CameraRig.click(screen.get().findViewById(R.id.tv_download));
        // No new start means the running download is not duplicated.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
