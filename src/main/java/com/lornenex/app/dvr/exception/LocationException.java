/*
 * An unchecked exception that declares no fields or constructors.
 */
package com.lornenex.app.dvr.exception;

public final class LocationException extends RuntimeException {
}
