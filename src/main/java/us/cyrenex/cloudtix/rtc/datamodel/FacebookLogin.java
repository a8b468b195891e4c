/*
 * Stores a Facebook configuration id and an application key, read from JSON and saved in table
 * ormfacebook. Each row is tied to one owning Client.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Facebook
 */
@DatabaseTable(tableName = "ormfacebook")
public class FacebookLogin extends DataModelComponent {


    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    @SerializedName(value = "FacebookConfigurationID")
    private String facebookConfigurationId;

    @DatabaseField
    @SerializedName(value = "ApplicationKey")
    private String applicationKey;

    /**
     * This is a foreign link to the owning Client, and ORMLite stores only that Client's id
     * column. No accessor is declared in this class, so only the ORM reads or writes it.
     */
    @DatabaseField(foreign = true)
    private Client _parent;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFacebookConfigurationId() {
        return facebookConfigurationId;
    }

    public void setFacebookConfigurationId(String facebookConfigurationId) {
        this.facebookConfigurationId = facebookConfigurationId;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }


}
