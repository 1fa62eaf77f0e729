package com.garrodex.magertdownload.offline.entity;

/**
 * A BT task handed to the flash engine (engine 1, dormant in this build). FlashEngine writes the
 * engine's id into taskId.
 */
public class DownTask {
    public long taskId;
}
