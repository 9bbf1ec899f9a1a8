/*
 * Wraps the single File element of one entry in the device's file listing, and the nested FileBean
 * holds that entry's path, name, size, time, attribute and time-code elements, each mapped by
 * explicit name. Every element is optional, so a missing string stays null and a missing number
 * stays 0. DvrFileListInfo gathers these wrappers into a list.
 */
package com.lornenex.app.dvr.control.entity;

import org.simpleframework.xml.Element;

public class DvrFileInfo {

    /**
     * File : {"FPATH":"MOVI/RO/","NAME":"F144RO.MP4","SIZE":18747508,"TIME":"20180808120405","ATTR":32,"TIMECODE":0}
     */

    @Element(name = "File", required = false)
    private FileBean File;

    public FileBean getFile() {
        return File;
    }

    public void setFile(FileBean File) {
        this.File = File;
    }

    /**
     * Declared static, so it can be instantiated on its own without an enclosing DvrFileInfo.
     */
    public static class FileBean {
        /**
         * FPATH : MOVI/RO/
         * NAME : F144RO.MP4
         * SIZE : 18747508
         * TIME : 20180808120405
         * ATTR : 32
         * TIMECODE : 0
         */

        @Element(name = "FPATH",required = false)
        private String FPATH;
        @Element(name = "NAME",required = false)
        private String NAME;
        /**
         * long holds sizes above 2,147,483,647 bytes, the int maximum.
         */
        @Element(name = "SIZE",required = false)
        private long SIZE;
        /**
         * Kept as the raw string from the XML; nothing here parses it into a date.
         */
        @Element(name = "TIME",required = false)
        private String TIME;
        @Element(name = "ATTR",required = false)
        private int ATTR;
        @Element(name = "TIMECODE",required = false)
        private long TIMECODE;

        public String getFPATH() {
            return FPATH;
        }

        public void setFPATH(String FPATH) {
            this.FPATH = FPATH;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public long getSIZE() {
            return SIZE;
        }

        public void setSIZE(long SIZE) {
            this.SIZE = SIZE;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public int getATTR() {
            return ATTR;
        }

        public void setATTR(int ATTR) {
            this.ATTR = ATTR;
        }

        public long getTIMECODE() {
            return TIMECODE;
        }

        public void setTIMECODE(long TIMECODE) {
            this.TIMECODE = TIMECODE;
        }
    }
}
