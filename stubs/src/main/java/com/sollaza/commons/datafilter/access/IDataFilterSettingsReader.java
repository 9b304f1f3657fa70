// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.datafilter.access;

import com.sollaza.commons.datafilter.entity.Policy;
import com.sollaza.commons.datafilter.exception.DfSettingsAccessException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IDataFilterSettingsReader {

	Policy getPolicy(long pId) throws DfSettingsAccessException;

	List<Policy> listFilterPolicies(String appId, String objId, String ue) throws DfSettingsAccessException;

	List<Policy> listFilterPolicies(String appId, String objId, String tableName, String ue) throws DfSettingsAccessException;

	List<Policy> listPolicys(String appId) throws DfSettingsAccessException;
}
