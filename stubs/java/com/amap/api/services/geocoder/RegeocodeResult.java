/*
 * Stand-in for the AMap SDK (served, but it can't run here: its native code is ARM-only and it needs its
 * maker's servers): the answer of a reverse geocode; the app never asks for one.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
