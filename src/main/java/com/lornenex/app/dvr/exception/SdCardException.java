package com.lornenex.app.dvr.exception;

/**
 * SD卡异常问题
 */
public final class SdCardException extends RuntimeException {
}
