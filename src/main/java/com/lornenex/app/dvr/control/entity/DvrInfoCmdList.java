/*
 * Reads the repeated Cmd elements as plain strings and skips unknown XML; @ElementList keeps
 * required at its default of true, unlike the other lists here.
 */
package com.lornenex.app.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 连接dvr所匹配的cmdlist
 */
@Root(strict = false)
public class DvrInfoCmdList {

    @ElementList(inline = true, entry = "Cmd")
    private List<String> Cmd;

    public List<String> getCmd() {
        return Cmd;
    }

}
