/*
 * Tests QuestSession on its own, with no client. One dynamic proxy implements both observer
 * interfaces and logs every call as its method name followed by its arguments, so each test can
 * compare the exact order of notifications from updateQuestSlot, setLevel and setQuestLog. taken
 * returns the log and clears it, which lets a test check the calls made by one step at a time.
 */
package base.extension.quests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of QuestSession that the completion notices and the quest window rest on. */
class QuestSessionRulesTest {

	private final QuestSession session = new QuestSession();
	/** Each observer call as [method name, arguments...]. */
	private final List<List<Object>> calls = new ArrayList<>();
	/**
	 * Answers every call with null, which fits only observer methods that return void or an
	 * object.
	 */
	private final Object observer = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { QuestSession.IQuestDataObserver.class, QuestSession.IQuestStateObserver.class },
			(proxy, method, args) -> {
				List<Object> call = new ArrayList<>(List.of(method.getName()));
				// args is null for a method without parameters, such as changedSeenState, which is
				// then logged as a one-element list.
				call.addAll(args == null ? List.of() : Arrays.asList(args));
				calls.add(call);
				return null;
			});

	private static Quest quest(String title, int completion, boolean seen, boolean completed) {
		return new Quest(title, (byte) completion, seen, completed, false, false, "s", "d", "1", 20, true, "chat");
	}

	private static Level level(int nr) {
		// Level nr needs 100 * nr exp, so level(2) needs 200.
		return new Level((short) nr, 100 * nr, "L" + nr, "d", "t");
	}

	/** The calls since the last look. */
	private List<List<Object>> taken() {
		List<List<Object>> copy = new ArrayList<>(calls);
		calls.clear();
		return copy;
	}

	@Test
	void completionFiresWhenAQuestReaches100UnlessItWasAlreadyThereCompletedOrSeen() {
		// The cast chooses which setObserver overload receives the proxy.
		session.setObserver((QuestSession.IQuestStateObserver) observer);
		Quest a100 = quest("A", 100, false, false);
		Quest b100 = quest("B", 100, false, false);
		Quest c100 = quest("C", 100, false, false);

		session.updateQuestSlot(0, quest("A", 80, false, false));
		session.updateQuestSlot(0, a100);
		session.updateQuestSlot(0, quest("A", 100, false, false)); // already at 100
		session.updateQuestSlot(0, b100); // a new quest arriving done
		session.updateQuestSlot(1, c100); // the same into an empty slot
		session.updateQuestSlot(2, quest("D", 100, false, true)); // completed
		session.updateQuestSlot(3, quest("E", 90, true, false));
		session.updateQuestSlot(3, quest("E", 100, true, false)); // seen
		session.updateQuestSlot(1, null);

		// Of the nine updates only three fire: A going from 80 to 100, B replacing A that was
		// already at 100, and C arriving in empty slot 1. The repeat at 100, the completed D, the
		// seen E and the emptying of slot 1 stay silent.
		assertEquals(List.of(List.of("questCompleted", 0, a100), List.of("questCompleted", 0, b100),
				List.of("questCompleted", 1, c100)), calls);
	}

	@Test
	void onlyAStrictlyHigherLevelIsALevelUpAndTheFirstIsTheInitialLevel() {
		session.setObserver((QuestSession.IQuestDataObserver) observer);
		Level one = level(1);
		Level two = level(2);

		session.setLevel(one);
		assertEquals(List.of(List.of("initialLevel", one)), taken());
		session.setLevel(two);
		// levelIncreased passes the new level first, then the level it replaces.
		assertEquals(List.of(List.of("levelIncreased", two, one)), taken());
		session.setLevel(level(2)); // every QUEST_STATE repeats the level
		session.setLevel(one); // a lower one replaces it quietly ...
		assertEquals(List.of(), taken());
		session.setLevel(two); // ... so the next rise is a level-up again
		assertEquals(List.of(List.of("levelIncreased", two, one)), taken());
	}

	@Test
	void aChangeOfASlotsSeenStateIsReported() {
		session.setObserver((QuestSession.IQuestDataObserver) observer);
		Quest unseen = quest("A", 10, false, false);
		Quest seen = quest("A", 10, true, false);
		Quest further = quest("A", 60, true, false);

		session.updateQuestSlot(0, unseen);
		assertEquals(List.of("initSlot", 0, unseen), taken().get(0));
		session.updateQuestSlot(0, seen);
		// Going from unseen to seen gives changedSlot with the old and the new quest, then a bare
		// changedSeenState.
		assertEquals(List.of(List.of("changedSlot", 0, unseen, seen), List.of("changedSeenState")), taken());
		session.updateQuestSlot(0, further);
		// Progress on a quest that stays seen brings no seen-state call.
		assertEquals(List.of(List.of("changedSlot", 0, seen, further)), taken());
		session.updateQuestSlot(0, null);
		// Arrays.asList is used because List.of rejects the null new quest; emptying a seen slot
		// also counts as a seen-state change.
		assertEquals(List.of(Arrays.asList("changedSlot", 0, further, null), List.of("changedSeenState")), taken());
	}

	@Test
	void aQuestArrivingInAnEmptiedSlotIsASeenStateChange() {
		session.setObserver((QuestSession.IQuestDataObserver) observer);
		session.updateQuestSlot(0, quest("A", 10, true, false));
		session.updateQuestSlot(0, null);
		taken();
		session.updateQuestSlot(0, quest("B", 0, false, false));
		// Only the presence of changedSeenState is checked, not the whole list of calls.
		assertTrue(taken().contains(List.of("changedSeenState")));
	}

	@Test
	void aNewQuestLogIsReportedWithTheLogItReplaces() {
		session.setObserver((QuestSession.IQuestDataObserver) observer);
		List<Quest> first = List.of(quest("A", 100, true, true));
		List<Quest> second = List.of(quest("A", 100, true, true), quest("B", 100, true, true));
		session.setQuestLog(first);
		session.setQuestLog(second);
		// get(1) skips the call made by the first setQuestLog; qlogChanged gives the old log
		// before the new one.
		assertEquals(List.of("qlogChanged", first, second), taken().get(1));
	}
}
