/*
 * Stores a privacy question row in ormprivacyquestions, with a generated id and a link to its
 * Client. setParent keeps only a Client that has a client id. copy takes id, parent, tags and
 * type, and marks the object dirty.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ormprivacyquestions")
public class PrivacyQuestion extends DataModelComponent {
    @DatabaseField(generatedId = true)
    public int id = Integer.MIN_VALUE;
    @DatabaseField(foreign = true, useGetSet = true)
    public Client  parent;

    public PrivacyQuestion() {

    }

    public void setParent(Client c)
    {
        if ((c != null) && (c.getClientId() != null)) {
            parent = c;
        }
        else {
            parent = null;
        }
    }

    public Client getParent() { return parent ;   }

    public void copy(PrivacyQuestion copyFrom)
    {
        dirty();
        id = copyFrom.id;
        parent = copyFrom.parent;
        tags = copyFrom.tags;
        type = copyFrom.type;
    }
}
