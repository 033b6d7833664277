/*
 * Keeps one LocationListener registered with each enabled location provider and stores the latest
 * fix in lastLocation. start first checks for a context and a fine or coarse location permission.
 * It then calls stop before registering, so a second start replaces the earlier listener instead
 * of adding another. stop clears the shared fields and removes the listener. The state lives in
 * the object, so there is one session per process.
 */
package org.welnovel.messenger.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.content.ContextCompat

/**
 * Runs the location sharing of the signed-in user: [start] listens to the location providers for
 * that user, [stop] ends it. Nothing runs without a location permission.
 */
object AqLauncher {

    /**
     * Passed to requestLocationUpdates as the minimum time and the minimum distance between
     * updates.
     */
    private const val MIN_TIME_MS = 60_000L
    private const val MIN_DISTANCE_M = 50f

    private var userId: String? = null
    private var lastLocation: Location? = null

    private var listener: LocationListener? = null

    @SuppressLint("MissingPermission")
    fun start(context: Context?, userId: String) {
        if (context == null) {
            return
        }
        // Either permission is enough. With neither, start returns before touching any state, so a
        // session already running stays as it was.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // A missing location service also leaves an earlier session running, because stop is
        // called only after this point.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        stop(context)
        this.userId = userId
        val locationListener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                lastLocation = location
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            }

            override fun onProviderEnabled(provider: String) {
            }

            override fun onProviderDisabled(provider: String) {
            }
        }
        listener = locationListener
        // getProviders(true) lists only providers that are enabled now. A provider enabled later
        // gets no listener until start runs again.
        for (provider in manager.getProviders(true)) {
            manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener)
        }
    }

    fun stop(context: Context?) {
        // Returns early when no listener is registered, so a second stop does nothing.
        val locationListener = listener ?: return
        listener = null
        userId = null
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return
        manager.removeUpdates(locationListener)
    }
}
