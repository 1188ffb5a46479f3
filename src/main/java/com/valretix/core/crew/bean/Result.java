/*
 * Carries one parsed config answer: the code and message, a mutable platform list that the parser
 * fills in server order, and a block id set separately through its setter. isOK is true only for
 * code 0.
 */
package com.valretix.core.crew.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The config server's answer for one media block: code 0 with the platforms that serve the block,
 * in the order they are to be tried, or the server's own error code and message.
 */
public class Result {
    private final int code;
    private final String msg;
    /**
     * getPlatforms returns this list itself, not a copy, which is how the parser adds entries. The
     * list starts empty, so an error Result has no platforms.
     */
    private final List<PlatformConfig> platforms = new ArrayList<>();
    /**
     * Not set by the constructor, so it stays null until setBlockID is called.
     */
    private String blockID;

    public Result(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isOK() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getBlockID() {
        return blockID;
    }

    public void setBlockID(String blockID) {
        this.blockID = blockID;
    }

    public List<PlatformConfig> getPlatforms() {
        return platforms;
    }

    /**
     * One platform listed for the block: its channel key (as in a factory and @IChannel, e.g.
     * "GDT", "Toutiao-CY"), its third-party app key and secret, and its third-party block id.
     */
    public static class PlatformConfig {
        public final String name;
        public final String appKey;
        public final String appSecret;
        public final String thirdPartyBlockId;

        public PlatformConfig(String name, String appKey, String appSecret, String thirdPartyBlockId) {
            this.name = name;
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.thirdPartyBlockId = thirdPartyBlockId;
        }
    }
}
