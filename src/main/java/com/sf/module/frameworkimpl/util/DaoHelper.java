/*
 * Runs a Hibernate bulk update whose IN-clause parameter gets a collection split into batches of
 * eachSize values. Each batch is padded to exactly eachSize by repeating its first element, so
 * every execution binds the same number of values. An optional callback binds other parameters
 * before each execution. A separate helper parses a delimited string into a set of Longs.
 */
package com.sf.module.frameworkimpl.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;

@SuppressWarnings("rawtypes")
public abstract class DaoHelper {
	public static interface ICallInQuery {
		void callBeforeExecute(Query upQry);
	}

	/**
	 * @param upQry
	 * @param paramKey in语句中的参数名
	 * @param params 参数的集合
	 * @param eachSize 每次执行时的参数个数
	 */
	public static <T> void executeUpdateInAll(final Query upQry, final String paramKey, final Collection<T> params,
			final int eachSize, final String secondParam, final Long secondValue) {
		// The callback binds the same Long to secondParam before every batch.
		executeUpdateInAll(upQry, paramKey, params, eachSize, new ICallInQuery() {
			public void callBeforeExecute(Query upQry) {
				upQry.setLong(secondParam, secondValue);
			}
		});
	}

	public static <T> void executeUpdateInAll(final Query upQry, final String paramKey, final Collection<T> params,
			final int eachSize) {
		executeUpdateInAll(upQry, paramKey, params, eachSize, null);
	}

	public static <T> void executeUpdateInAll(final Query upQry, final String paramKey, final Collection<T> params,
			final int eachSize, final ICallInQuery call) {
		// A collection that fits in one batch is passed on as is, duplicates included.
		if (params.size() <= eachSize) {
			executeUpdateIn(upQry, paramKey, params, eachSize, call);
		} else {
			int size = 0;
			Set<T> paramList = new HashSet<T>(eachSize);
			Iterator<T> delIt = params.iterator();
			while (delIt.hasNext()) {
				// Duplicates are skipped only within a batch, because the set is cleared after
				// each batch. Example: five distinct values with eachSize 2 run as batches of 2, 2
				// and then 1 padded to 2.
				if (paramList.add(delIt.next())) {
					size++;
					if (size == eachSize) {
						executeUpdateIn(upQry, paramKey, paramList, eachSize, call);
						size = 0;
						paramList.clear();
					}
				}
			}
			if (size > 0) {
				executeUpdateIn(upQry, paramKey, paramList, eachSize, call);
			}
		}
	}

	/**
	 * 填充成size个元素个数，然后执行更新
	 * @param upQry
	 * @param paramKey
	 * @param params
	 * @param size
	 */
	private static <T> void executeUpdateIn(Query upQry, final String paramKey, final Collection<T> params, final int size,
			final ICallInQuery call) {
		Collection<T> paramList = params;
		// Padding example: [a] with size 3 becomes [a, a, a]. An empty collection also reaches
		// this point, and get(0) then throws IndexOutOfBoundsException.
		if (paramList.size() < size) {
			paramList = new ArrayList<T>(params);
			/* fill the data */
			T ele = ((List<T>) paramList).get(0);
			while (paramList.size() < size){
				paramList.add(ele);
			}
		}
		// The callback runs before the IN list is bound, on every execution.
		if (call != null) call.callBeforeExecute(upQry);
		upQry.setParameterList(paramKey, paramList);
		upQry.executeUpdate();
	}

	public static Set<Long> stringToLongSet(final String str, final String split) {
		Set<Long> longSetTmp = Collections.emptySet();
		if (StringUtils.isNotEmpty(str)) {
			// split treats the separator as a regular expression.
			String[] idsArray = str.split(split);
			if (idsArray != null && idsArray.length > 0) {
				longSetTmp = new HashSet<Long>(idsArray.length);
				String idTmp;
				for (String id : idsArray) {
					// Blank pieces are skipped, so "1, 2,,3" split on "," gives {1, 2, 3}. A
					// non-numeric piece throws NumberFormatException.
					idTmp = id == null ? null : id.trim();
					if (StringUtils.isNotEmpty(idTmp)) {
						longSetTmp.add(Long.valueOf(idTmp));
					}
				}
			}
		}
		// An empty or null input returns an immutable empty set, so callers must not add to it.
		return longSetTmp;
	}
}
