/*
 * Holds a map of back-end service endpoints, with CLIENT as one key name. processIndexJson uses
 * Gson to parse a response string as a JSON array of ServiceEndpoint records.
 */
package us.cyrenex.cloudtix.rtc.jsonobjects;

import com.google.gson.Gson;

import java.util.HashMap;

import us.cyrenex.cloudtix.rtc.data.ServiceEndpoint;

public class IndexFile {

    public static final String CLIENT = "Client";

    private HashMap<String, ServiceEndpoint> backEndLocations = new HashMap<String, ServiceEndpoint>();

    public HashMap<String, ServiceEndpoint> getBackEndLocations() {
        return backEndLocations;
    }

    public void setBackEndLocations(HashMap<String, ServiceEndpoint> backEndLocations) {
        this.backEndLocations = backEndLocations;
    }

    /**
     * resp must be a JSON array; for example, [{...},{...}] parses to two records.
     */
    public static IndexFile processIndexJson(String resp) {
        IndexFile indexFile = new IndexFile();
        Gson gson = new Gson();
        ServiceEndpoint[] records = gson.fromJson(resp, ServiceEndpoint[].class);

        for (ServiceEndpoint serviceEndpoint : records) {
        }
        return indexFile;
    }
}
