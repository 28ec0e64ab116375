/*
 * Keeps one shared viewing level, which starts at normal, and a listener that reports 3D support,
 * a level and an interface version code.
 */
package com.mirono.epg.ap;

/**
 * Holds the viewing level (normal or children); the catalogue requests ask the listener for it.
 */
public class LevelManager {

	public enum Level {
		LEVEL_NORMAL, LEVEL_CHILDREN
	}

	public interface LevelManagerListener {
		boolean getSupport3D();

		Level getLevel();

		String getInterfaceVersionCode();
	}

	private static LevelManager instance = new LevelManager();

	/**
	 * Null until setLevelManagerListener runs, and the getter returns it unchecked, so callers
	 * must test it before use.
	 */
	private LevelManagerListener levelManagerListener = null;
	private Level currentLevel = Level.LEVEL_NORMAL;

	public static LevelManager GetInstance() {
		return instance;
	}

	public LevelManagerListener getLevelManagerListener() {
		return levelManagerListener;
	}

	public void setLevelManagerListener(LevelManagerListener levelManagerListener) {
		this.levelManagerListener = levelManagerListener;
	}

	public Level getCurrentLevel() {
		return currentLevel;
	}

	public void setCurrentLevel(Level currentLevel) {
		this.currentLevel = currentLevel;
	}
}
