// Stand-in for an outside library (the platform's commons API): only the members the framework calls.
package com.sollaza.commons.dicdatarelation.access;

import com.sollaza.commons.dicdatarelation.entity.DicdataRelation;
import com.sollaza.commons.dicdatarelation.entity.DicdataRelationData;
import com.sollaza.commons.dicdatarelation.exception.DicdataRelationException;
import com.sollaza.commons.dictionary.entity.DictionaryData;
import java.util.List;

/** Reader of the platform data; the framework's web-service accessor implements it. */
public interface IDicdataRelationReader {

	DicdataRelation findRelationById(long id) throws DicdataRelationException;

	DicdataRelation findRelationByKey(String key) throws DicdataRelationException;

	List<DicdataRelation> findRelationBySourceDicId(long id) throws DicdataRelationException;

	List<DicdataRelation> findRelationByTargetDicId(long id) throws DicdataRelationException;

	DicdataRelationData findRelationDataById(long id) throws DicdataRelationException;

	DicdataRelationData findRelationDataBySourceTargetId(long relationId, long sourceDataId, long targetDataId) throws DicdataRelationException;

	List<DicdataRelationData> findRelationDataListByRelationAndSourceDataId(long relationId, long sourceDataId) throws DicdataRelationException;

	List<DicdataRelationData> getRelationDataList(long relationId) throws DicdataRelationException;

	List<DicdataRelationData> getRelationDataListIntoPages(long relationId, int pagenum, int limit, String query) throws DicdataRelationException;

	long getRelationDataOrder(long relationId, long sourceDataId) throws DicdataRelationException;

	long getRelationDataTotalById(long relationId) throws DicdataRelationException;

	List<DicdataRelation> getRelationList() throws DicdataRelationException;

	List<DictionaryData> getSourceDataByRelationAndTargetDataId(long relationId, long targetDataId) throws DicdataRelationException;

	List<DictionaryData> getSourceDataByRelationAndTargetDataKey(String relationKey, String dataKey) throws DicdataRelationException;

	List<DictionaryData> getSourceDataByRelationId(long relationId) throws DicdataRelationException;

	List<DictionaryData> getSourceDataByRelationKey(String key) throws DicdataRelationException;

	List<DictionaryData> getTargetDataByRelationAndSourceDataId(long relationId, long sourceDataId) throws DicdataRelationException;

	List<DictionaryData> getTargetDataByRelationAndSourceDataKey(String relationKey, String dataKey) throws DicdataRelationException;

	List<DictionaryData> getTargetDataByRelationId(long relationId) throws DicdataRelationException;

	List<DictionaryData> getTargetDataByRelationKey(String key) throws DicdataRelationException;
}
