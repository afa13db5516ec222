package no.nordicsemi.android.mesh.data;

import no.nordicsemi.android.mesh.ApplicationKey;

/**
 * Single application keys in the `application_key` table; ApplicationKeyDao_Impl implements it.
 */
public interface ApplicationKeyDao {
  /** Returns the row id the database gave the key. */
  long insert(ApplicationKey applicationKey);

  void delete(ApplicationKey applicationKey);

  void update(ApplicationKey applicationKey);
}
