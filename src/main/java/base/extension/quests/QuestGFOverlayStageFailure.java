/*
 * Declares an unchecked exception type with no members of its own.
 */
package base.extension.quests;

public class QuestGFOverlayStageFailure extends RuntimeException {
}
