// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.edi.access;

import com.sollaza.commons.edi.entity.FileRule;
import com.sollaza.commons.edi.entity.TableRule;
import com.sollaza.commons.edi.exception.EdiConfiguationException;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IEdiConfiguationReader {

	List<FileRule> findAllFileRules() throws EdiConfiguationException;

	List<FileRule> findAllFileRules(int fromIndex, int toIndex) throws EdiConfiguationException;

	List<TableRule> findAllTableRules() throws EdiConfiguationException;

	List<FileRule> findFileRules(String appId) throws EdiConfiguationException;

	List<FileRule> findFileRules(String appId, int fromIndex, int toIndex) throws EdiConfiguationException;

	List<TableRule> findTableRules(int fromIndex, int toIndex) throws EdiConfiguationException;

	List<TableRule> findTableRulesByKey(String likeName) throws EdiConfiguationException;

	List<TableRule> findTableRulesByKey(String likeName, int fromIndex, int toIndex) throws EdiConfiguationException;

	List<TableRule> findTableSyncRules(String appId) throws EdiConfiguationException;

	FileRule getFileSyncRule(long fileId) throws EdiConfiguationException;

	TableRule getTableSyncRule(long id) throws EdiConfiguationException;

	TableRule getTableSyncRule(String appId, String dsn, String targetTableName) throws EdiConfiguationException;
}
