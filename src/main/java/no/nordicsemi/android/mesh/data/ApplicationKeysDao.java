package no.nordicsemi.android.mesh.data;

import java.util.List;

import no.nordicsemi.android.mesh.ApplicationKey;

/**
 * Application keys in bulk; ApplicationKeysDao_Impl implements it.
 */
public interface ApplicationKeysDao {
  void insert(List<ApplicationKey> applicationKeys);

  void update(List<ApplicationKey> appKeys);

  void deleteAll();

  /** The keys stored for one mesh network. */
  List<ApplicationKey> loadApplicationKeys(String meshUUID);
}
