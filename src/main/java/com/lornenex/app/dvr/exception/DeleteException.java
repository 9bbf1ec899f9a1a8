/*
 * An unchecked exception with no fields, message or declared constructor.
 */
package com.lornenex.app.dvr.exception;

public final class DeleteException extends RuntimeException {
}
