package com.valretix.core.crew;

import com.valretix.core.bean.AggregationConfigParser;
import com.valretix.core.crew.bean.Result;

/**
 * Turns the config server's answer into a Result and keeps the global config it carried.
 */
public interface IScript {

    /**
     * Never null: an answer that can't be read gives a non-OK Result.
     */
    Result parseConfig(String body);

    /**
     * The global config of the last parsed answer, or null before one was parsed.
     */
    AggregationConfigParser.GlobalConfig getGlobalInfo();
}
