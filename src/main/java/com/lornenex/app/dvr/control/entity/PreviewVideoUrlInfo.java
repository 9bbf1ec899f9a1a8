package com.lornenex.app.dvr.control.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to 2019: the address of the live stream.
 */
@Root(name = "Function", strict = false)
public class PreviewVideoUrlInfo {
    @Element(name = "MovieLiveViewLink", required = false)
    private String movieLiveViewLink;

    public String getMovieLiveViewLink() {
        return movieLiveViewLink;
    }
}
