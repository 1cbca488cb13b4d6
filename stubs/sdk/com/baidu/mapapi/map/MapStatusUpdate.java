// Stand-in for the Baidu map SDK (a renderer): it draws no map. A change of centre and zoom,
// or of zoom alone.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    private final MapStatus status;
    private final float zoom;

    MapStatusUpdate(MapStatus status, float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus current) {
        return status != null ? status : new MapStatus(current.target, zoom);
    }
}
