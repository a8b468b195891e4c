/*
 * Keeps the saved client, the service endpoint list and the update-check flag together in one
 * persistent object. isPersistent returns true, and every setter calls dirty() so that each change
 * is flagged on the inherited dirty state.
 */
package us.cyrenex.cloudtix.rtc;

import com.coredroid.core.DirtyableCoreObject;

import java.util.List;

import us.cyrenex.cloudtix.rtc.data.ServiceEndpoint;
import us.cyrenex.cloudtix.rtc.datamodel.Client;

/**
 * Persistent model class to manage application preferences
 */
public class AppPreferences extends DirtyableCoreObject {

  private Client client;
  private List<ServiceEndpoint> endpoints;

  private boolean checkForUpdates;

  @Override
  public boolean isPersistent() {
    return true;
  }

  // Client
  public Client getClient() {
    return client;
  }

  public void setClient(Client client) {
    dirty();
    this.client = client;
  }

  // Endpoints
  public List<ServiceEndpoint> getEndpoints() {
    return endpoints;
  }

  /**
   * The caller's list is stored by reference. Later edits made directly to that list do not call
   * dirty(), so only passing a list through this setter flags a change.
   */
  public void setEndpoints(List<ServiceEndpoint> endpoints) {
    dirty();
    this.endpoints = endpoints;
  }

  public boolean isCheckForUpdates() {
    return checkForUpdates;
  }

  public void setCheckForUpdates(boolean checkForUpdates) {
    this.checkForUpdates = checkForUpdates;
    dirty();
  }
}
