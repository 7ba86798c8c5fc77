/*
 * Drives the voucher tab of the recharge screen for a prepaid user: a typed voucher is sent and
 * answered with a dialog, and a scanned QR code fills the voucher field. The scan test registers a
 * back camera and starts ScanActivity from the intent the tab launched. It waits for the scanner's
 * CameraPreview and feeds the scanner a made-up NV21 frame drawn by frame(). It then resumes the
 * tab once the scan has finished.
 */
package com.zalnetor.v.fragment.tabs;

import android.app.Dialog;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnetor.v.R;
import com.zalnetor.v.activity.ScanActivity;
import com.zalnetor.v.activity.rechargetab.RechargeActivityTab;
import com.zalnetor.v.activity.rechargetab.UserPath;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;

public class RechargeOfflineFragmentTest extends UserPath {

    @Test
    public void voucherRechargeAndARefusedVoucher() throws Exception {
        RechargeActivityTab tab = voucherTab().get();
        // The dialog shown before the tap is kept so that nextDialogMessage can tell the new one
        // from it.
        Dialog before = ShadowDialog.getLatestDialog();
        type(tab, R.id.idNumber, "1012345678");
        type(tab, R.id.voucher, "1111222233334444");
        tap(tab, R.id.actOffer2);
        assertEquals(tab.getString(R.string.voucher_success), nextDialogMessage(before));
        assertEquals("175.50", server.balance("0551000001"));

        before = ShadowDialog.getLatestDialog();
        type(tab, R.id.voucher, "9999000011112222");
        tap(tab, R.id.actOffer2);
        // The balance stays at 175.50, so the refused voucher credited nothing.
        assertEquals("This voucher has already been used", nextDialogMessage(before));
        assertEquals("175.50", server.balance("0551000001"));
    }

    @Test
    public void scanningAVoucherFillsItsField() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera 0 must exist before ScanActivity opens it, and frame() relies on its 90-degree
        // orientation when it turns viewfinder coordinates into preview coordinates.
        ShadowCamera.addCameraInfo(0, back);
        final ActivityController<RechargeActivityTab> tab = voucherTab();
        tap(tab.get(), R.id.actOffe2);
        final ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, started(ScanActivity.class));
        // The tab is paused while the scanner runs, as it would be behind the launched activity.
        tab.pause();
        scan.setup();
        // The preview starts once the camera is open; Robolectric makes no surface, so the test
        // hands the scanner the frame the camera would deliver, through its preview callback.
        final ZXingScannerView scanner = scan.get().findViewById(R.id.scanner1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return preview(scanner) != null;
            }
        });
        Camera camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        scanner.onPreviewFrame(frame(scanner, "5555666677778888", size.width, size.height), camera);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return scan.get().isFinishing();
            }
        });
        scan.pause().stop().destroy();
        tab.resume();
        assertEquals("5555666677778888", ((TextView) tab.get().findViewById(R.id.voucher)).getText().toString());
    }

    private static ActivityController<RechargeActivityTab> voucherTab() throws Exception {
        tap(openMain("prepaid@example.com", "Prepaid#1"), R.id.rechargeMain);
        ActivityController<RechargeActivityTab> tab = Robolectric.buildActivity(RechargeActivityTab.class, started(RechargeActivityTab.class)).setup();
        ((TabLayout) tab.get().findViewById(R.id.tabs)).getTabAt(1).select();
        return tab;
    }

    /**
     * Searches depth first for the first CameraPreview under the group. It gives null until the
     * scanner has added one, which is what the wait above polls for.
     */
    private static CameraPreview preview(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            CameraPreview found = child instanceof CameraPreview ? (CameraPreview) child
                    : child instanceof ViewGroup ? preview((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A preview frame (NV21, in the camera's landscape orientation) showing the text's QR code in
     * the scanner's viewfinder, which a portrait screen sees turned a quarter (the back camera
     * of a phone is mounted at 90 degrees).
     */
    private static byte[] frame(ZXingScannerView scanner, String text, int width, int height) throws Exception {
        // Height and width are passed swapped because the viewfinder is laid out on the portrait
        // screen, while the frame is landscape.
        Rect finder = scanner.getFramingRectInPreview(height, width);
        // The code square takes three quarters of the viewfinder's shorter side, so a 400 by 300
        // viewfinder gets a 225-pixel square.
        int side = Math.min(finder.width(), finder.height()) * 3 / 4;
        int left = finder.centerY() - side / 2;
        // A portrait point (px, py) lies at landscape (py, height - 1 - px), so the square's left
        // edge comes from centerY and its top edge from centerX.
        int top = height - 1 - finder.centerX() - side / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a luma plane of width * height bytes followed by a chroma plane half that
        // size, so 640 by 480 gives 460800 bytes. Filling every byte with 128 leaves the colour
        // neutral, and the loop below then writes only the luma plane.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - left;
                int cy = y - top;
                // Pixels outside the square, and light modules inside it, are written white (255).
                boolean dark = cx >= 0 && cy >= 0 && cx < side && cy < side && code.get(cx, cy);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
