/*
 * Describes a parser that reports a map platform type as an int and builds track data for a given
 * local file as an Observable.
 */
package com.lornenex.app.dvr.control.impl.parse;

import com.lornenex.app.dvr.control.entity.LocalFileInfo;
import com.lornenex.app.dvr.control.entity.MapPlatformInfo;

import io.reactivex.rxjava3.core.Observable;

public interface IVideoParse {
    /**
     * 获取地图平台类型
     */
     int getMapPlatform();


    /**
     * 获取轨迹列表
     */
    Observable<MapPlatformInfo> getTrackList(LocalFileInfo localFileInfo);
}
