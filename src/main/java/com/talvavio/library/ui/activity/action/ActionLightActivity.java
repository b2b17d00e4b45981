/*
 * Turns the camera flash into a steady light and lets an NFC tag switch it. onCreate wires the
 * preview surface, the screen-on flag and the NFC adapter. The first onResume opens the camera,
 * starts a preview, turns the flash on and enables foreground dispatch for matching tags. Each tag
 * intent toggles the light. Turning it off, leaving with Home, or finishing stops the preview and
 * releases the camera. The fields mCamera, mIsPreviewOn, mIsLightOn and mWakeLock are shared state
 * that every step checks before acting.
 */
package com.talvavio.library.ui.activity.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.talvavio.library.R;
import com.talvavio.library.os.FeaturesManager;
import com.talvavio.library.ui.activity.BaseApplicationActivity;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.nfc.common.NfcDeviceAdapter;
import com.talvavio.nfc.ndef.reader.NfcTagFiltering;

import java.io.IOException;
import java.util.List;

public class ActionLightActivity extends BaseApplicationActivity implements SurfaceHolder.Callback {

    private static final String LOG_TAG = ActionLightActivity.class.getSimpleName();

    private Camera                      mCamera;

    private SurfaceView                 mSurfaceView;
    private SurfaceHolder               mSurfaceHolder;

    private NfcDeviceAdapter            mNfcAdapter;

    private PowerManager.WakeLock       mWakeLock;

    /**
     * Set only after turnLightOn has applied a flash mode, and cleared when turnLightOff succeeds;
     * onNewIntent reads it to pick the toggle direction.
     */
    private boolean                     mIsLightOn = false;

    /**
     * Makes the camera and NFC setup in onResume run once per instance, so later resumes (for
     * example after a tag intent) skip it.
     */
    private boolean                     mIsActivityStarted = false;

    /**
     * Guards startPreview and stopPreview so each acts only on a real state change, which makes
     * repeated stop calls during teardown harmless.
     */
    private boolean                     mIsPreviewOn;

    private ActionLightActivity          mTorch = this;

    /**
     * With CLEAR_TOP, an existing instance in the task is reused and the activities above it are
     * removed.
     */
    public static Intent getCallingIntent(Context context) {

        Intent intent = new Intent(context, ActionLightActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        initActivity(savedInstanceState, R.layout.lyt_activity_action_light);

        initSurface();

        initUI();

        initNFC();
    }

    @Override
    protected void onResume() {

        super.onResume();

        if(mIsActivityStarted == false) {

            // When the flash is missing, only a toast is shown, and the started flag below is
            // still set, so later resumes do not check again.
            if(FeaturesManager.isFlashLedAvailable(this)) {

                // The order matters: the preview and the light both need an open camera, and if
                // opening fails both calls return without doing anything.
                getCamera();

                startPreview();

                turnLightOn();

                Debuglog.d(LOG_TAG, "Activity onResume!!! ------>>> Enabling Foreground Dispatch!!!");

                // Matches NDEF tags in the default category whose URI has the http scheme and the
                // host given here.
                IntentFilter filterTagNdef          = NfcTagFiltering.getFilterTagNdef(Intent.CATEGORY_DEFAULT, "http", "light.tag.talvavio.com");
                IntentFilter[] writeTagFilters      = new IntentFilter[] { filterTagNdef };
                // SINGLE_TOP with CLEAR_TOP routes a detected tag to this running instance through
                // onNewIntent instead of creating a new one.
                Intent launchIntent                 = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent nfcPendingIntent      = PendingIntent.getActivity(this, 0, launchIntent, 0);

                // Passing null tech lists means only the intent filter above decides which tags
                // are dispatched here.
                mNfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, writeTagFilters, null);
            }
            else {
                toastShort(getString(R.string.text_flash_led_not_available));
            }

            mIsActivityStarted = true;

        }

    }

    @Override
    public void onPause() {

        super.onPause();

        // Only the finishing path tears down here; a stop without finishing is handled in onStop.
        if (isFinishing()) {
            if(mCamera != null) {
                turnLightOff();
                mNfcAdapter.disableForegroundDispatch(this);
                stopPreview();
                // Detaches this activity from surface events before the camera it would bind to is
                // released.
                mSurfaceHolder.removeCallback(this);
                mCamera.setPreviewCallback(null);
                mCamera.release();
            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();

        // When HOME button pressed, stop Action Light quick action and finish activity!
        if(!isFinishing())
        {

            stopPreview();

            stopWakeLock();

            if(mCamera != null) {
                mSurfaceHolder.removeCallback(this);
                mCamera.setPreviewCallback(null);
                mCamera.release();
                // Cleared so the null checks in the light and preview helpers treat the camera as
                // gone.
                mCamera = null;
            }

            mTorch = null;

            finish();

            Debuglog.d(LOG_TAG, "ON STOP----------------------------> Method called: finish(): Probabley HOME button pressed!!!");
        }

    }

    /**
     * SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored on newer platform versions; older ones
     * need it for a camera preview surface.
     */
    private void initSurface() {

        Debuglog.d(LOG_TAG, "Initializing SurfaceView...");

        mSurfaceView = (SurfaceView)findViewById(R.id.surfaceview);

        mSurfaceHolder = mSurfaceView.getHolder();

        mSurfaceHolder.addCallback(this);

        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        disablePhoneSleep();

    }

    private void initUI() {

        getSupportActionBar().setTitle(getString(R.string.app_name));

    }

    private void initNFC() {

        mNfcAdapter = new NfcDeviceAdapter(this);

    }

    /**
     * Opens the camera only if none is held. Camera.open throws a RuntimeException when the camera
     * is busy or unavailable, and that is caught and logged, leaving mCamera null.
     */
    private void getCamera() {

        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                Debuglog.i(LOG_TAG, "Camera.open() failed: " + e.getMessage());
            }
        }

    }

    private void initWakeLock() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // A screen-dim wake lock is acquired with no timeout and stays held until stopWakeLock
        // releases it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, LOG_TAG);

        mWakeLock.acquire();

    }

    private void stopWakeLock() {

        if(mWakeLock != null) {
            mWakeLock.release();
        }

    }

    private void startPreview() {

        if (!mIsPreviewOn && mCamera != null) {

            mCamera.startPreview();

            mIsPreviewOn = true;
        }

    }

    private void stopPreview() {

        if (mIsPreviewOn && mCamera != null) {

            mCamera.stopPreview();

            mIsPreviewOn = false;
        }

    }

    private void disablePhoneSleep() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * The intent's contents are not read, because any delivered tag only toggles the light. Since
     * turnLightOff finishes the activity, a tag read while the light is on closes the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        Log.d(LOG_TAG, "NFC Quick Actions LIGHT TAG DETECTED");

        if(mIsLightOn)
            turnLightOff();
        else
            turnLightOn();

    }

    /**
     * Prefers torch mode and falls back to flash-on. If the camera lists no flash modes, or
     * neither of those two, it shows a toast and returns without changing any state. Otherwise it
     * applies the mode, acquires the wake lock and marks the light as on.
     */
    private void turnLightOn() {

        if (mCamera != null) {

            Debuglog.d(LOG_TAG, "-------------------------xxxxxxxxxxxxx-------------------------TURNING ON CAMERA LED");

            Camera.Parameters parameters = mCamera.getParameters();
            // getSupportedFlashModes returns null when the camera has no flash.
            List<String> flashModes = parameters.getSupportedFlashModes();

            if(flashModes != null) {
                String flashMode = parameters.getFlashMode();

                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) || !Camera.Parameters.FLASH_MODE_ON.equals(flashMode)) {

                    // Turn on the flash
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    } else {
                        // Flash mode are not supported on this camera.
                        toastShort(getString(R.string.text_flash_led_not_available));
                        return;
                    }

                    // Apply the new parameters set to the camera.
                    mCamera.setParameters(parameters);

                    // Wake lock will be acquired until we release it.
                    initWakeLock();

                    mIsLightOn = true;
                }
            }
            else {
                // Flash mode are not supported on this camera.
                toastShort(getString(R.string.text_flash_led_not_available));
                return;
            }

        }
        else {
            return;
        }

    }

    /**
     * Acts only when the current mode is not already off and the camera lists off as supported. It
     * then applies off, releases the wake lock, stops the preview, clears the flag and finishes.
     * If off is not listed, it only logs an error and the light stays on.
     */
    private void turnLightOff() {

        if (mCamera != null) {

            Debuglog.d(LOG_TAG, "-------------------------xxxxxxxxxxxxx-------------------------TURNING OFF CAMERA LED");

            Camera.Parameters params = mCamera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();

            String flashMode = params.getFlashMode();

                if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    // Turn off the flash
                    if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(params);

                        stopWakeLock();

                        stopPreview();

                        mIsLightOn = false;

                        // Finishing here sends onPause down its isFinishing path, which releases
                        // the camera.
                        finish();

                    } else {
                        Debuglog.e(LOG_TAG, "FLASH_MODE_OFF not supported");
                    }
                }

        }
        else {
            return;
        }


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Debuglog.d(LOG_TAG, "surfaceChanged");

    }

    /**
     * Binds the preview to this surface only if the camera is already open when the surface is
     * created; otherwise no display is attached here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Debuglog.d(LOG_TAG, "surfaceCreated");

        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Debuglog.d(LOG_TAG, "surfaceDestroyed");

    }

}
