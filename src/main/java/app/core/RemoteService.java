package app.core;

import android.os.RemoteException;

import java.util.List;

/**
 * The connected measurement service, which answers conditional-property queries.
 */
public interface RemoteService {
    List queryByFilter(String origin, String name, PropertyFilter filter) throws RemoteException;

    List queryByPackage(String packageName, String origin, String name) throws RemoteException;
}
