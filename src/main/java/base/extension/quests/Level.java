/*
 * Holds one quest level as an immutable value: its number, an experience value, and three text
 * fields.
 */
package base.extension.quests;

public class Level {

    /**
     * QuestSession's level map keys levels by this number, and QuestGFOverlay compares it to find
     * the next level.
     */
    private final short nr;
    /**
     * QuestGFOverlay subtracts the session's current experience from this value to report the
     * points still missing.
     */
    private final int exp;

    private final String title;
    private final String description;
    private final String type;

    public Level(short nr, int exp, String title, String description, String type) {
        super();
        this.nr = nr;
        this.exp = exp;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    // getters

    public short getNr() {
        return nr;
    }

    public int getExp() {
        return exp;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

}
