/*
 * Holds five default image URLs as one ORMLite row in table ormapplication_default_images, which
 * Gson also fills from JSON. Each URL field has two independent names: the database column comes
 * from a public constant, and the JSON key comes from its SerializedName. Renaming one of them
 * leaves the other untouched. The class has no persistence logic of its own, only plain accessors.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ormapplication_default_images")
public class DefaultImages {


    /**
     * Column names are public constants so that queries can name a column without repeating the
     * literal string.
     */
    public static final String FIELD_DEFAULT_PRODUCTION_URL = "defaultProductionImageUrl";

    public static final String FIELD_DEFAULT_PRODUCTION_WIDE_URL = "defaultProductionWideImageUrl";

    /**
     * This column backs the productionThumbnail field, which Gson reads from the JSON key
     * "ProductionThumbnail".
     */
    public static final String FIELD_DEFAULT_PRODUCTION_THUMB_URL = "defaultProductionWideThumbUrl";

    public static final String FIELD_DEFAULT_CONTENT_URL = "defaultContentImageUrl";

    public static final String FIELD_DEFAULT_ABOUT_US_ICON_URL = "defaultAboutUsIconUrl";


    /**
     * The database assigns this key on insert, and ORMLite writes the new value back into this
     * field.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * The column name comes from the constant above and the JSON key from SerializedName, so
     * either can change without affecting the other.
     */
    @DatabaseField(columnName = FIELD_DEFAULT_PRODUCTION_URL)
    @SerializedName(value = "Production")
    private String production;

    @DatabaseField(columnName = FIELD_DEFAULT_PRODUCTION_WIDE_URL)
    @SerializedName(value = "ProductionWide")
    private String productionWide;

    @DatabaseField(columnName = FIELD_DEFAULT_CONTENT_URL)
    @SerializedName(value = "Content")
    private String content;

    @DatabaseField(columnName = FIELD_DEFAULT_ABOUT_US_ICON_URL)
    @SerializedName(value = "AboutUsIcon")
    private String aboutUsIcon;

    @DatabaseField(columnName = FIELD_DEFAULT_PRODUCTION_THUMB_URL)
    @SerializedName(value = "ProductionThumbnail")
    private String productionThumbnail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getProductionWide() {
        return productionWide;
    }

    public void setProductionWide(String productionWide) {
        this.productionWide = productionWide;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAboutUsIcon() {
        return aboutUsIcon;
    }

    public void setAboutUsIcon(String aboutUsIcon) {
        this.aboutUsIcon = aboutUsIcon;
    }

    public String getProductionThumbnail() {
        return productionThumbnail;
    }

    public void setProductionThumbnail(String productionThumbnail) {
        this.productionThumbnail = productionThumbnail;
    }
}
