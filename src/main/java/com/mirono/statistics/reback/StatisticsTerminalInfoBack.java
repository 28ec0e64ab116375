package com.mirono.statistics.reback;

/**
 * Result of a terminal-info call as JSON text, {"status":"0",...} on success.
 */
public interface StatisticsTerminalInfoBack {

	void reBack(String json);
}
