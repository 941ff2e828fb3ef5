/*
 * Unchecked exception that the quest code catches to abandon work silently.
 */
package base.extension.quests;

public class QuestsException extends RuntimeException {}
