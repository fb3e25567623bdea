package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay, written for this app: the type addOverlay returns.
 * Marker is the only kind this app adds.
 */
public abstract class Overlay {
}
