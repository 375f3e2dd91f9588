/*
 * Status view contract that is both a StatusSource and a StatusSink. It exposes the current status
 * and the home type items as LiveData, and adds, updates or removes status entries.
 */
package app.core;

import androidx.lifecycle.LiveData;

import com.peldanor.saver.model.StatusInfo;
import com.peldanor.saver.model.enums.HomeType;

import java.util.List;

public interface HomeStatusView extends StatusSource, StatusSink {

    LiveData<StatusInfo> getStatus();

    LiveData<List<HomeItem<HomeType>>> getHomeTypes();

    void addStatus(StatusInfo status);

    void updateStatus(StatusInfo status);

    void removeStatus(StatusInfo status);

}
