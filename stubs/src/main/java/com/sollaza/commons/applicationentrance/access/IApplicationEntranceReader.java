// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.applicationentrance.access;

import com.sollaza.commons.applicationentrance.entity.ApplicationEntrance;
import com.sollaza.commons.applicationentrance.exception.ApplicationEntranceException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IApplicationEntranceReader {

	List<ApplicationEntrance> findApplicationEntrance(String userExps) throws ApplicationEntranceException;

	List<ApplicationEntrance> findApplicationEntranceByApp(String appKey) throws ApplicationEntranceException;

	List<ApplicationEntrance> findApplicationEntranceByApp(long appId) throws ApplicationEntranceException;

	ApplicationEntrance getApplicationEntrance(String key) throws ApplicationEntranceException;

	ApplicationEntrance getApplicationEntrance(long id) throws ApplicationEntranceException;
}
