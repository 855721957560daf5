package com.telvivo.get.apk.util;

public class Utils {
    //converting a byte count to megabytes
    public static float byte2Mb(long bytes) {
        return bytes / 1024f / 1024f;
    }
}
