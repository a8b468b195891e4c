/*
 * Maps one row of the mapitemtypes table: a string value, filled by Gson from the "Value" key,
 * tied to a parent MapItem. copy takes every field across and marks the object dirty, and equality
 * rests on the database-generated id.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "mapitemtypes")
public class MapItemType extends DataModelComponent {
	@DatabaseField(generatedId = true)
	public int id = Integer.MIN_VALUE;

	@DatabaseField(foreign = true, useGetSet = true)
	public MapItem parent;

	@SerializedName("Value")
	@DatabaseField(columnName = "Value")
	public String value;

	public MapItemType() {

	}

	public void setParent(MapItem mi) {
		parent = mi;
	}

	public MapItem getParent() {
		return parent;
	}

	public void copy(MapItemType copyFrom) {
		super.copy(copyFrom);
		id = copyFrom.id;
		parent = copyFrom.parent;
		value = copyFrom.value;
		dirty();
	}

	/**
	 * Two MapItemTypes match only when both ids have left the Integer.MIN_VALUE default and are
	 * equal, so items not yet given an id never compare equal; other types fall to the base class.
	 */
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null) {
			if (object instanceof MapItemType) {
				MapItemType objType = (MapItemType) object;
				if (objType.id != Integer.MIN_VALUE && id != Integer.MIN_VALUE) {
					if (objType.id == id) {
						result = true;
					}
				}
			} else {
				result = super.equals(object);
			}
		}
		return result;
	}
}
