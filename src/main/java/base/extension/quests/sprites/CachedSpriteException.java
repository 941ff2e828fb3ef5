/*
 * Unchecked exception type with no fields, constructors or methods of its own.
 */
package base.extension.quests.sprites;

public class CachedSpriteException extends RuntimeException {
}
