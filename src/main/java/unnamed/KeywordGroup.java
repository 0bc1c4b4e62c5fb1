/*
 * Holds one fetched keyword and its related words in arrival order. The words are read only up to
 * StatsRequestBuilder.associationCount, either copied outright or filtered by a substring.
 * matchScore ranks how close the keyword is to a query.
 */
package unnamed;

import java.util.Vector;

public final class KeywordGroup {
	private String key = "";
	private Vector items = new Vector();

	public KeywordGroup(String key) {
		this.key = key;
	}

	/**
	 * 添加关联词
	 * 
	 * @param item
	 *            关联词，为空时忽略
	 */
	public final void add(String item) {
		if (!StringUtils.isEmpty(item))
			items.add(item);
	}

	/**
	 * 返回关联词汇<br>
	 * 返回的关联词数量不超过associationCount
	 * 
	 * @param result
	 *            先清空，再存放结果
	 */
	public final void fillItems(Vector result) {
		result.clear();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size()
					&& i < StatsRequestBuilder.associationCount; i++) {
				result.add(items.elementAt(i));
			}
		}
	}

	/**
	 * 找出所有包含该关键字的关联词
	 * 
	 * @param result
	 *            先清空，再存放结果
	 * @param key
	 *            关键字
	 */
	public final void collectMatches(Vector result, String key) {
		result.clear();
		if (items != null && items.size() > 0) {
			// Only the first associationCount words are examined, so a match further down the list
			// is not returned.
			for (int i = 0; i < items.size()
					&& i < StatsRequestBuilder.associationCount; i++) {
				String item = (String) items.elementAt(i);
				if (item.indexOf(key) >= 0)
					result.add(items.elementAt(i));
			}
		}
	}

	/**
	 * 分组是否可用（集合不为空，且key值已经初始化）
	 */
	public final boolean isUsable() {
		return !StringUtils.isEmpty(key) && null != items && !items.isEmpty();
	}

	/**
	 * 获取分组ID
	 */
	public final String getKey() {
		return key;
	}

	/**
	 * 比较是否与传入字符完全相同
	 */
	public final boolean matchesKey(String item) {
		return !StringUtils.isEmpty(item) && !StringUtils.isEmpty(key)
				&& item.equals(key);
	}

	/**
	 * 得到与该字符串的匹配度，不匹配时返回-1
	 */
	public final int matchScore(String item) {
		int score = -1;
		if (!StringUtils.isEmpty(item) && !StringUtils.isEmpty(key)) {
			// Scores by the length of the shorter string when one contains the other: key "apple"
			// gives 3 for query "app", 5 for "apples" and -1 for "pear".
			if (key.indexOf(item) >= 0) {
				return item.length();
			} else {
				if (item.indexOf(key) >= 0)
					return key.length();
			}
		}
		return score;
	}
}
