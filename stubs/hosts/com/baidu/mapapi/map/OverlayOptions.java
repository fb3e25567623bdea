package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions, written for this app: the type a MarkerOptions is
 * handed over as.
 */
public abstract class OverlayOptions {
}
