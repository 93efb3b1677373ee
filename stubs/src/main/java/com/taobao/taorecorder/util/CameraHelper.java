// Stand-in for the video recorder's camera helpers, com.taobao.taorecorder.util.CameraHelper, on android.hardware.Camera.
package com.taobao.taorecorder.util;

import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {

    /** Opens the first camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*); null when there is none. */
    public static Camera openCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0, n = Camera.getNumberOfCameras(); i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return Camera.open(i);
            }
        }
        return null;
    }

    /** Focuses and meters on the area (camera coordinates, -1000 to 1000) where the camera supports it. */
    public static void setFocusArea(Camera.Parameters params, Rect area) {
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(area, 1000));
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(areas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(areas);
        }
    }

    /** The supported preview frame rate closest to the wanted one. */
    public static void setPreviewFrameRate(Camera.Parameters params, int frameRate) {
        List<Integer> rates = params.getSupportedPreviewFrameRates();
        if (rates == null || rates.isEmpty()) {
            return;
        }
        int best = rates.get(0);
        for (int rate : rates) {
            if (Math.abs(rate - frameRate) < Math.abs(best - frameRate)) {
                best = rate;
            }
        }
        params.setPreviewFrameRate(best);
    }

    /** Continuous video focus, else auto focus, when supported. */
    public static void setFocusMode(Camera.Parameters params) {
        List<String> modes = params.getSupportedFocusModes();
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    /**
     * The supported preview sizes at least as large as width x height, smallest first (closest to the wanted size);
     * empty when none is large enough.
     */
    public static Camera.Size[] choosePreviewSize(Camera.Parameters params, int width, int height) {
        List<Camera.Size> fitting = new ArrayList<Camera.Size>();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int longSide = Math.max(size.width, size.height);
                int shortSide = Math.min(size.width, size.height);
                if (longSide >= Math.max(width, height) && shortSide >= Math.min(width, height)) {
                    fitting.add(size);
                }
            }
        }
        Collections.sort(fitting, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Long.compare((long) a.width * a.height, (long) b.width * b.height);
            }
        });
        return fitting.toArray(new Camera.Size[fitting.size()]);
    }
}
