/*
 * Expands hierarchical long numbers into every ancestor prefix by cutting at each occurrence of a
 * separator character, and records each prefix under its depth level. The single-number helper
 * just runs the table builder on a one-element set and returns that row's values.
 */
package kd.fi.ict.business.intertrans.utils;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;

import java.util.Collection;
import java.util.Set;

public class LongNumUtil {
    public static final char ORG_LONG_NUM_SPLIT = '!';
    public static final char ACCT_LONG_NUM_SPLIT = '_';
    public static final char CF_ITEM_LONG_NUM_SPLIT = '@';

    public static Collection<String> getAllSuperLongNums(String longNum, char splitChar) {
        return getAllSuperLevelTable(Sets.newHashSet(longNum), splitChar).values();
    }

    public static Table<String, Integer, String> getAllSuperLevelTable(Set<String> fullNums, char splitChar) {
        Table<String, Integer, String> superLevelTable = HashBasedTable.create(fullNums.size(), 4);
        for (String fullNum : fullNums) {
            char[] chars = fullNum.toCharArray();
            int level = 0;

            // Each separator adds the prefix before it at the next level. For example, "a!b!c"
            // with '!' gives level 0 "a", then level 1 "a!b". A separator at index 0 stores an
            // empty prefix.
            for(int i = 0; i < chars.length; ++i) {
                if (chars[i] == splitChar) {
                    superLevelTable.put(fullNum, level++, fullNum.substring(0, i));
                }
            }

            // The whole number always takes the last level, so "a!b!c" ends with level 2 "a!b!c",
            // and a number with no separator gets only level 0.
            superLevelTable.put(fullNum, level, fullNum);
        }

        return superLevelTable;
    }
}
