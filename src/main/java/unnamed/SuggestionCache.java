/*
 * Answers keyword suggestions from up to ten cached KeywordGroups and queues downloads for
 * keywords that have no exact group. search fills the shared results vector from an exact group or
 * the best partial match, and enqueues the key when no exact group exists. RequestQueue later
 * hands fetched groups to onGroupLoaded, which caches them and may refill results and notify the
 * listener.
 */
package unnamed;

import java.util.Vector;

public final class SuggestionCache {
	private Listener listener = null;
	private RequestQueue queue = new RequestQueue(this);

	/**
	 * 存放关联词分组
	 */
	private Vector groups = new Vector();
	/**
	 * 存放查询结果
	 */
	private Vector results = new Vector();

	/**
	 * 记录上次查询时间；当系统时间与上次查询时间间隔过长时，可刷新列表（若数据已到达）
	 */
	private long lastQueryTime = 0;
	
	/**
	 * 关键字
	 */
	private String query = "";

	public SuggestionCache(Listener listener) {
		this.listener = listener;
	}

	/**
	 * 查询关联词<br>
	 * 查询流程：<br>
	 * <ul>
	 * <li>判断所请求关键词是否与成功获取关联词的分组完全一致；</li>
	 * <li>若一致，则直接将分组中包含的关联词加入查询结果中；</li>
	 * <li>否则：
	 * <ul>
	 * <li>在已收集的关联词分组中找出匹配度最高的分组，将其中包含Key的关联词加入结果中；</li>
	 * <li>若没有这样的分组，或其Key与查询Key不一致，则将Key加入请求队列，下载Key对应的关联词数据；</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 返回查询结果，无结果时返回null
	 * 
	 * @param key
	 *            关键字
	 */
	public final Vector search(String key) {
		// Returns null at once, without queuing anything, for an empty key, a non-positive
		// associationCount or an empty associationUrl.
		if (StringUtils.isEmpty(key) || StatsRequestBuilder.associationCount <= 0
				|| StringUtils.isEmpty(StatsRequestBuilder.associationUrl))
			return null;

		// 记录查询关键字
		query = key;

		boolean result = false;
		KeywordGroup target = null;
		if (null != groups && !groups.isEmpty() && !StringUtils.isEmpty(key)) {
			// 查看缓存中是否存在与搜索关键字完全匹配的集合组缓存
			for (int i = 0; i < groups.size(); i++) {
				target = (KeywordGroup) groups.elementAt(i);
				if (null != target && target.isUsable()
						&& target.matchesKey(key))
					break;
				target = null;
			}
		}
		if (null != target) {
			// 找到了一致的集合组
			result = true;
			lastQueryTime = System.currentTimeMillis();
			target.fillItems(results);
		} else {
			// The last key's words go, so a key that no group matches gives none.
			results.clear();
			int index = -1, score = -1;
			if (null != groups && !groups.isEmpty() && !StringUtils.isEmpty(key)) {
				// Ties keep the earlier group, since only a strictly higher score replaces it. No
				// usable group in this branch equals the key, so the key is always queued below.
				for (int i = 0; i < groups.size(); i++) {
					target = (KeywordGroup) groups.elementAt(i);
					if (null == target || !target.isUsable())
						continue;
					// 取得此组与请求关键字的得分
					int matchScore = target.matchScore(key);
					if (matchScore > score) {
						score = matchScore;
						index = i;
					}
				}
				if (index >= 0) {
					// 得到与请求关键字匹配度最高的组
					target = (KeywordGroup) groups.elementAt(index);
				} else {
					// 没有一个组可以与请求关键字匹配
					target = null;
				}
			}
			if (null != target) {
				// 有最高匹配度的组
				target.collectMatches(results, key);
			}

			if (null != results && results.size() > 0) {
				result = true;
				lastQueryTime = System.currentTimeMillis();
			}

			if (null == target || !target.matchesKey(key)) {
				queue.enqueue(key);
			}
		}
		// The returned vector is the cache's own results, so a later onGroupLoaded or reset
		// changes what the caller holds.
		return result ? results : null;
	}

	/**
	 * 重置
	 */
	public final void reset() {
		query = "";
		results.clear();
		queue.clear();
	}

	public final void onGroupLoaded(KeywordGroup group) {
		// Unusable groups are dropped. A group whose key is already cached is added again rather
		// than merged, and once ten groups are held the oldest is evicted.
		if (null == group || !group.isUsable())
			return;
		if (groups == null)
			groups = new Vector();
		// 控制数量
		if (groups.size() >= 10)
			groups.removeElementAt(0);
		// 增加缓存
		groups.add(group);
		// 刷新结果
		boolean isSame = System.currentTimeMillis() - lastQueryTime >= 200
				|| query.equals(group.getKey());
		// 如果当前时间和最后一次查询时间的差不小于200毫秒，或者当前搜索关键字等于返回分组的关键字
		// 立即刷新结果
		if (isSame) {
			// 刷新
			group.collectMatches(results, query);
			// The 200 ms window counts from the last search that found words. With an empty query,
			// as after reset or clearQuery, every examined word is copied.
			listener.refresh();
		}
	}

	/**
	 * 手动清空查询条件
	 */
	public final void clearQuery() {
		query = "";
	}
}
