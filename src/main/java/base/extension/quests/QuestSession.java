/*
 * Holds one player's quest state: quests by slot, the quest log, experience, the current level and
 * the table of all levels. Setters push each change to a single data observer, and updateQuestSlot
 * also detects newly finished quests and tells a single state observer. updateQuestSlot, setExp
 * and setLevel share the instance lock, so their read-then-write steps do not interleave with each
 * other. Observers that are not yet set are skipped, so events from earlier changes are not
 * replayed to them.
 */
package base.extension.quests;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Speichert alle Quest-Werte.
 */
public class QuestSession {

	/**
	 * Sorted by slot number; slots are narrowed to short when stored.
	 */
	private final Map<Short, Quest> questMap = new TreeMap<Short, Quest>();
	private List<Quest> questLog;
	private int exp;
	private Level lvl;
	private IQuestDataObserver dataObserver;
	private IQuestStateObserver stateObserver;
	private TreeMap<Short, Level> levelMap;
	
	private boolean enableOverview;
	/**
	 * Starts as an immutable empty set until a caller replaces it.
	 */
	private Set<String> externalTargets = Collections.emptySet();

	public void setEnableOverview(boolean enableOverview) {
		try {
			this.enableOverview = enableOverview;
			}
			catch (QuestSessionFailure e) { }
	}

	public boolean isEnableOverview() {
		return enableOverview;
	}

	public Set<String> getExternalTargets() {
		return externalTargets;
	}

	public void setExternalTargets(Set<String> external) {
		try {
			this.externalTargets = external;
			}
			catch (QuestSessionFailure e) { }
	}

	public void setQuestLog(List<Quest> questLog) {
		List<Quest> before = this.questLog;
		this.questLog = questLog;
		if (dataObserver != null) {
			// The observer receives both the previous log, which is null on the first call, and
			// the new one.
			dataObserver.qlogChanged(before, questLog);
		}
	}

	public List<Quest> getQuestLog() {
		return questLog;
	}

	public synchronized void updateQuestSlot(int slot, Quest newQuest) {
		Quest oldQuest = questMap.get((short) slot);
		questMap.put((short) slot, newQuest);

		if (dataObserver != null) {
			if (oldQuest != null) {
				// A slot that was empty reports initSlot, and an occupied slot reports
				// changedSlot, even when the new quest is null.
				dataObserver.changedSlot(slot, oldQuest, newQuest);
			} else {
				dataObserver.initSlot(slot, newQuest);
			}

			// A seen-state event fires when a slot is filled, emptied, or its seen flag flips.
			if (oldQuest == null && newQuest != null || oldQuest != null && newQuest == null
					|| oldQuest != null && newQuest != null && oldQuest.isSeen() != newQuest.isSeen()) {
				dataObserver.changedSeenState();
			}
		}

		// Catches the same quest crossing 100, for example "A" moving from 80 to 100. If "A" is
		// already at 100 and stays there, no event fires.
		boolean changedCompleteness = oldQuest != null && newQuest != null && oldQuest.getTitle().equals(newQuest.getTitle())
				&& oldQuest.getCompleteness() < 100 && newQuest.getCompleteness() >= 100;

		// Catches a different or first quest arriving already at 100 or more, for example "A" at
		// 100 being replaced by "B" at 100.
		boolean newQuestCompleted = newQuest != null && newQuest.getCompleteness() >= 100
				&& (oldQuest == null || !oldQuest.getTitle().equals(newQuest.getTitle()));

		if (stateObserver != null) {
			// Either flag guarantees that newQuest is non-null, so the calls on it are safe. A
			// quest marked completed or seen is not reported.
			if ((changedCompleteness || newQuestCompleted) && !newQuest.wasCompleted() && !newQuest.isSeen()) {
				stateObserver.questCompleted(slot, newQuest);
			}
		}
	}

	public Map<Short, Quest> getQuestMap() {
		return questMap;
	}

	public synchronized void setExp(int newValue) {
		// Observers get the absolute value and the delta; going from 120 to 150 reports change 30.
		int change = newValue - exp;
		exp = newValue;

		if (dataObserver != null) {
			dataObserver.expChanged(exp, change);
		}
	}

	public synchronized void setLevel(Level newValue) {
		if (lvl != null) {
			// Only a higher level number counts as a level-up; the old level is passed along with
			// the new one.
			if (newValue.getNr() > lvl.getNr()) {
				// Level up
				// Achtung: Reihenfolge synchronized zwischen get und set!
				Level oldLvl = lvl;
				lvl = newValue;
				if (dataObserver != null) {
					dataObserver.levelIncreased(lvl, oldLvl);
				}
			} else {
				// An equal or lower number replaces the level without a level-up event.
				lvl = newValue;
				// Initial
				if (lvl.getNr() != newValue.getNr() && dataObserver != null) {
					dataObserver.initialLevel(newValue);
				}
			}
		} else {
			// The first level ever set is reported as the initial level.
			lvl = newValue;
			// Initial
			if (dataObserver != null) {
				dataObserver.initialLevel(newValue);
			}
		}
	}

	/**
	 * Registriere den Datennehmer
	 * 
	 * @param dataObserver
	 */
	public void setObserver(IQuestDataObserver dataObserver) {
		try {
			this.dataObserver = dataObserver;
			}
			catch (QuestSessionFailure e) { }
	}

	/**
	 * Registerimere den Stategeber
	 * 
	 * @param stateObserver
	 */
	public void setObserver(IQuestStateObserver stateObserver) {
		try {
			this.stateObserver = stateObserver;
			}
			catch (QuestSessionFailure e) { }
	}

	/**
	 * Setze alle Questlevels
	 * 
	 * @param levelMap
	 */
	public void setLevelMap(TreeMap<Short, Level> levelMap) {
		try {
			this.levelMap = levelMap;
			}
			catch (QuestSessionFailure e) { }
	}

	public TreeMap<Short, Level> getLevelMap() {
		return levelMap;
	}

	public int getExp() {
		return exp;
	}

	public Level getLvl() {
		return lvl;
	}

	/**
	 * Receives every data change the session setters make.
	 */
	public interface IQuestDataObserver {

		void expChanged(int exp, int change);

		void changedSeenState();

		void qlogChanged(List<Quest> before, List<Quest> after);

		void changedSlot(int slot, Quest oldQuest, Quest newQuest);

		void initSlot(int slot, Quest newQuest);

		void levelIncreased(Level newLevel, Level oldLevel);

		void initialLevel(Level newLevel);
	}

	/**
	 * Receives completion events from updateQuestSlot; hideNotifications is not called from this
	 * class.
	 */
	public interface IQuestStateObserver {
		void questCompleted(int slot, Quest quest);

		void hideNotifications();
	}
}
