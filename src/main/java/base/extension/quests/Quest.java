/*
 * Holds one quest's state as an immutable value object: progress, status flags, display texts,
 * reward experience and type. QuestSession stores these by slot and compares an old and new
 * instance to detect completion, and QuestGFOverlay reads the title, the shown flag and the texts
 * to build notifications. Because every field is final, a change in state arrives as a new
 * instance passed to QuestSession.updateQuestSlot rather than through setters. Equality and
 * hashing cover every field except shown.
 */
package base.extension.quests;

public class Quest {

    private final String title;
    /**
     * Progress as a byte; QuestSession treats 100 or more as finished, so a value of 100 completes
     * the quest.
     */
    private final byte completeness;
    /**
     * When set, QuestSession does not raise a completion event for this quest.
     */
    private final boolean seen;
    /**
     * When set, QuestSession also does not raise a completion event for this quest.
     */
    private final boolean completed;
    private final boolean aborted;
    /**
     * Tells ChatNotifier that the completion message was already posted, so it returns without
     * sending another.
     */
    private final boolean shown;

    private final String summary;
    private final String description;
    private final String steps;

    private final int exp;
    private final boolean abortable;
    private final String type;

    public Quest(String title, byte completeness, boolean seen, boolean completed, boolean aborted, boolean shown,
            String summary, String description, String steps, int exp, boolean abortable, String type) {
        super();
        this.title = title;
        this.completeness = completeness;
        this.seen = seen;
        this.completed = completed;
        this.aborted = aborted;
        this.shown = shown;

        this.summary = summary;
        this.description = description;
        this.steps = steps;
        this.exp = exp;
        this.abortable = abortable;
        this.type = type;
    }

    // getters
    public String getTitle() {
        return title;
    }

    public byte getCompleteness() {
        return completeness;
    }

    public boolean wasShown() {
        return shown;
    }

    public boolean isSeen() {
        return seen;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getSteps() {
        return steps;
    }

    public int getExp() {
        return exp;
    }

    public boolean isAbortable() {
        return abortable;
    }

    public String getType() {
        return type;
    }

    public boolean wasCompleted() {
        return completed;
    }

    public boolean wasAborted() {
        return aborted;
    }

    /**
     * Combines the fields with multiplier 31 and maps booleans to 1231 or 1237, the same constants
     * Boolean.hashCode uses. Shown is left out so the hash agrees with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (abortable ? 1231 : 1237);
        result = prime * result + (aborted ? 1231 : 1237);
        result = prime * result + (completed ? 1231 : 1237);
        result = prime * result + completeness;
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + exp;
        result = prime * result + (seen ? 1231 : 1237);
        result = prime * result + ((steps == null) ? 0 : steps.hashCode());
        result = prime * result + ((summary == null) ? 0 : summary.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /**
     * Compares field by field and treats two null strings as equal. The shown flag is not
     * compared, so two quests that differ only in it are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Quest other = (Quest) obj;
        if (abortable != other.abortable)
            return false;
        if (aborted != other.aborted)
            return false;
        if (completed != other.completed)
            return false;
        if (completeness != other.completeness)
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (exp != other.exp)
            return false;
        if (seen != other.seen)
            return false;
        if (steps == null) {
            if (other.steps != null)
                return false;
        } else if (!steps.equals(other.steps))
            return false;
        if (summary == null) {
            if (other.summary != null)
                return false;
        } else if (!summary.equals(other.summary))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }

    /**
     * Lists every field except shown.
     */
    @Override
    public String toString() {
        return "Quest [title=" + title + ", completeness=" + completeness + ", seen=" + seen + ", completed="
                + completed + ", aborted=" + aborted + ", summary=" + summary + ", description=" + description
                + ", steps=" + steps + ", exp=" + exp + ", abortable=" + abortable + ", type=" + type + "]";
    }

}
