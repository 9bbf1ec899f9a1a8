package com.lornenex.app.dvr.control.entity;

/**
 * How a row of the device settings list is drawn: a divider, a text row, or a text row with an
 * arrow that opens a choice.
 */
public enum ItemType {
    DIVIDER, TXT, TXT_ARROW
}
