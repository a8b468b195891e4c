/*
 * Holds the "Tags" and "$type" fields, which Gson fills from the feed and ORMLite maps to columns
 * of the same names, plus a dirty flag. The setters mark the object dirty before writing, while
 * copy moves the two fields without touching the flag. equals and hashCode use only tags and type
 * and require the exact same runtime class, so subclasses that inherit them treat records with
 * equal tags and type as equal.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the data model: the "Tags" and "$type" values every feed record carries, and the dirty
 * flag that persist() reads. A new object is dirty until it is stored or read back from the
 * database; the flag is transient, so it is neither stored nor serialized.
 */
public abstract class DataModelComponent {

    @SerializedName("Tags")
    @DatabaseField(columnName = "Tags")
    protected String tags;

    @SerializedName("$type")
    @DatabaseField(columnName = "$type")
    protected String type;

    /**
     * Only the setters and dirty() raise it; plain field writes, such as those copy makes, leave
     * it as it was.
     */
    private transient boolean dirty = true;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        dirty();
        this.tags = tags;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        dirty();
        this.type = type;
    }

    public void dirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Copies the field values but not the dirty flag, so the receiver keeps its own state;
     * copyFrom must be non-null.
     */
    public void copy(DataModelComponent copyFrom) {
        tags = copyFrom.tags;
        type = copyFrom.type;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps equals symmetric between a base
        // instance and a subclass instance.
        if (object == null || object.getClass() != getClass()) {
            return false;
        }
        DataModelComponent other = (DataModelComponent) object;
        return (tags == null ? other.tags == null : tags.equals(other.tags))
                && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects hash alike; for example, tags null and
        // type "x" give 31 * 0 + "x".hashCode().
        return 31 * (tags == null ? 0 : tags.hashCode()) + (type == null ? 0 : type.hashCode());
    }
}
