package com.lornenex.app.dvr.exception;

//定位不到
public final class TrackException extends RuntimeException {
}
