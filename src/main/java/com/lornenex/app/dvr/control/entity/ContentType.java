/*
 * Three distinct int codes, 1 to 3: group, content and empty.
 */
package com.lornenex.app.dvr.control.entity;

/**
 * 回放文件类型
 */
public interface ContentType {

    int CONTENT_TYPE_GROUP = 1;

    int CONTENT_TYPE_CONTENT = 2;

    int CONTENT_TYPE_EMPTY = 3;
}
