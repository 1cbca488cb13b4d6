// Stand-in for the Baidu map SDK (a renderer): it draws no map. What is laid over the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
