// Stand-in for the Google Maps library (not served here): a plain map panel with no tiles and no
// network. It keeps the markers and the camera it is given and draws one dot per marker.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    final View panel;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap(Context context) {
        panel = new View(context) {
            final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.rgb(232, 228, 216));
                LatLng centre = cameraTarget != null ? cameraTarget
                        : markers.isEmpty() ? null : markers.get(0).getPosition();
                if (centre == null) {
                    return;
                }
                // Pixels per degree at this zoom (256 px world tile), without the Mercator stretch.
                float density = getResources().getDisplayMetrics().density;
                double scale = 256 * Math.pow(2, cameraZoom) / 360 * density;
                dot.setColor(Color.RED);
                for (MarkerOptions m : markers) {
                    float x = (float) (getWidth() / 2 + (m.getPosition().longitude - centre.longitude) * scale);
                    float y = (float) (getHeight() / 2 - (m.getPosition().latitude - centre.latitude) * scale);
                    canvas.drawCircle(x, y, 6 * density, dot);
                }
            }
        };
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        panel.invalidate();
    }

    public void clear() {
        markers.clear();
        panel.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        panel.invalidate();
    }

    /**
     * The body is empty in this stub; the real map turns on its my-location layer here.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
