package com.garrodex.magertdownload.http;

/**
 * The Retrofit interface of the engine side's server (http://server.example). No call of it is
 * made by the app, so it declares none.
 */
public interface MagnetApi {
}
