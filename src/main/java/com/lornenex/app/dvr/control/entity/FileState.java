/*
 * Numbers a download's stages from 0 to 5; the source-only annotation state lists no allowed
 * values, so it checks nothing.
 */
package com.lornenex.app.dvr.control.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface FileState {

    int NONE = 0; // 初始

    int STARTING = 1; // 开始下载

    int END = 2; // 下载结束

    int ERROR = 3; // 下载错误

    int PREPARE = 4; // 准备下载

    int REMOVE = 5; // 移除

    @Retention(RetentionPolicy.SOURCE)

    @interface state {

    }

}
