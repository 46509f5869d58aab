/*
 * Collects the calling process's memory breakdown from Debug.MemoryInfo and returns it as a JSON
 * object keyed by heap or category name. A static schema is chosen once by API level. It fixes
 * which stat names are read and in which order, and every per-heap array and every JSON object is
 * indexed in step with that stat list. getMemInfoJson checks the schema, sizes the buffers, fills
 * them through collectMemoryValues (public fields first, reflection for the rest), then turns each
 * array into a stat-name-to-value object. A value of -1 marks a stat that could not be read, and
 * it is left out of the output.
 */
package com.aliyun.emas.apm.util;

import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemInfoUtils {
    private static final String[] memCategoryNamesBase = new String[] {
            "Dalvik Other",
            "Stack",
            "Cursor",
            "Ashmem",
            "Other dev",
            ".so mmap",
            ".jar mmap",
            ".apk mmap",
            ".ttf mmap",
            ".dex mmap",
            "code mmap",
            "image mmap",
            "Other mmap",
            "EGL mtrack",
            "GL mtrack",
            "Other mtrack",
            ".Heap",
            ".LOS",
            ".LinearAlloc",
            ".GC",
            ".JITCache",
    };

    private static final String[] memCategoryNamesOat = new String[] {
            "Dalvik Other",
            "Stack",
            "Cursor",
            "Ashmem",
            "Gfx dev",
            "Other dev",
            ".so mmap",
            ".jar mmap",
            ".apk mmap",
            ".ttf mmap",
            ".dex mmap",
            ".oat mmap",
            ".art mmap",
            "Other mmap",
            "EGL mtrack",
            "GL mtrack",
            "Other mtrack",
            ".Heap",
            ".LOS",
            ".LinearAlloc",
            ".GC",
            ".JITCache",
            ".Zygote",
            ".NonMoving",
            ".IndirectRef",
    };

    /**
     * Categories used on API 29 and below.
     */
    private static final String[] memCategoryNamesZygote = new String[] {
            "Dalvik Other",
            "Stack",
            "Cursor",
            "Ashmem",
            "Gfx dev",
            "Other dev",
            ".so mmap",
            ".jar mmap",
            ".apk mmap",
            ".ttf mmap",
            ".dex mmap",
            ".oat mmap",
            ".art mmap",
            "Other mmap",
            "EGL mtrack",
            "GL mtrack",
            "Other mtrack",
            ".Heap",
            ".LOS",
            ".Zygote",
            ".NonMoving",
            ".LinearAlloc",
            ".GC",
            ".JITCache",
            ".CompilerMetadata",
            ".IndirectRef",
            ".Boot vdex",
            ".App dex",
            ".App vdex",
            ".App art",
            ".Boot art",
    };

    /**
     * Categories used on API 30 and above.
     */
    private static final String[] memCategoryNamesJit = new String[] {
            "Dalvik Other",
            "Stack",
            "Cursor",
            "Ashmem",
            "Gfx dev",
            "Other dev",
            ".so mmap",
            ".jar mmap",
            ".apk mmap",
            ".ttf mmap",
            ".dex mmap",
            ".oat mmap",
            ".art mmap",
            "Other mmap",
            "EGL mtrack",
            "GL mtrack",
            "Other mtrack",
            ".Heap",
            ".LOS",
            ".Zygote",
            ".NonMoving",
            ".LinearAlloc",
            ".GC",
            ".ZygoteJIT",
            ".AppJIT",
            ".CompilerMetadata",
            ".IndirectRef",
            ".Boot vdex",
            ".App dex",
            ".App vdex",
            ".App art",
            ".Boot art",
    };

    private static final String[] memStatNamesBase = new String[] {
            "Pss",
            "SwappablePss",
            "PrivateDirty",
            "SharedDirty",
            "PrivateClean",
            "SharedClean",
            "SwappedOut",
    };

    private static final String[] memStatNamesSwapped = new String[] {
            "Pss",
            "SwappablePss",
            "PrivateDirty",
            "SharedDirty",
            "PrivateClean",
            "SharedClean",
            "SwappedOut",
            "SwappedOutPss",
    };

    /**
     * Used from API 30 on. "SwappedOutPss" sits at index 8 here but at index 7 in the Swapped
     * list, so code finds it by name through findStatIndex rather than by a fixed position.
     */
    private static final String[] memStatNamesRss = new String[] {
            "Pss",
            "SwappablePss",
            "Rss",
            "PrivateDirty",
            "SharedDirty",
            "PrivateClean",
            "SharedClean",
            "SwappedOut",
            "SwappedOutPss",
    };

    /**
     * Built once by the static initializer below and shared by all instances, which only read it
     * afterwards.
     */
    private static MemInfoSchema schema;

    static {
        initSchema();
    }

    /**
     * Copied from the schema on each allocateBuffers call. It sets how many leading categories are
     * written before "Total" and subtracted to get "Unknown".
     */
    private static int reservedCount;

    private int statCount;

    /**
     * Per-stat values for the dalvik, native and other heaps, each indexed like the schema's stat
     * names; -1 means the field could not be read.
     */
    private int[] dalvikValues;

    private int[] nativeValues;

    private int[] otherValues;

    /**
     * Per-stat sum of the three heaps; for "Pss" it also adds the three SwappedOutPss values.
     */
    private int[] totalValues;

    /**
     * Replaced in getMemInfoJson by a copy of otherValues, from which each reserved category is
     * then subtracted.
     */
    private int[] unknownValues;

    /**
     * Flat array read from MemoryInfo's otherStats field: the entry for category c and stat s sits
     * at c * statCount + s, so with 9 stats, category 2 stat 2 is index 20. It is an empty array
     * when the field cannot be read.
     */
    private int[] otherStats;

    /**
     * Must run before collectMemoryValues, which writes into these arrays by stat index. The
     * arrays are rebuilt on each call, so no values carry over between collections.
     */
    private void allocateBuffers() {
        reservedCount = MemInfoSchema.getReservedCount(schema);
        statCount = MemInfoSchema.getStatCount(schema);
        dalvikValues = new int[statCount];
        nativeValues = new int[statCount];
        otherValues = new int[statCount];
        unknownValues = new int[statCount];
        totalValues = new int[statCount];
    }

    /**
     * False when there is no schema or either name list is empty; getMemInfoJson then returns an
     * empty object without querying Debug.
     */
    private boolean isSchemaValid() {
        boolean valid = true;
        if (schema == null) {
            return false;
        }

        if (MemInfoSchema.getStatNames(schema).length == 0 || MemInfoSchema.getCategoryNames(schema).length ==0) {
            valid = false;
        }
        return valid;
    }

    /**
     * Runs once from the static block at class load.
     */
    private static void initSchema() {
        String[] categoryNames = new String[0];
        String[] statNames = new String[0];
        int reservedCount = 0;

        // API 30 (R) and up take the JIT category list, API 29 (Q) and below the Zygote list. R and
        // up use the Rss stat list, Q and below the Swapped stat list. In both category lists the
        // first 17 entries run "Dalvik Other" to "Other
        // mtrack", and index 17 is ".Heap".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            categoryNames = memCategoryNamesJit;
            statNames = memStatNamesRss;
            // With the Jit list of 32 names, categories 17 to 31 (".Heap" to ".Boot art") are
            // written after "Total". With the Zygote list of 31 names, that range is 17 to 30.
            reservedCount = 17;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            categoryNames = memCategoryNamesZygote;
            statNames = memStatNamesSwapped;
            reservedCount = 17;
        }

        schema = new MemInfoSchema(categoryNames, statNames, reservedCount);
    }

    /**
     * Describes one layout: category names, stat names, how many leading categories are reserved,
     * and a map from stat name to index. Outside code reads it only through the static helpers,
     * which take the schema as an argument.
     */
    public static class MemInfoSchema {
        private String[] categoryNames;
        private String[] statNames;
        private int reservedCount;
        private int categoryCount;
        private int activeCategoryCount;
        private int statCount;
        /**
         * Maps each stat name to its position; if a name appeared twice, the later index would
         * win.
         */
        private Map indexByName;

        public static String[] getStatNames(MemInfoSchema schema) {
            return schema.statNames;
        }

        public static String[] getCategoryNames(MemInfoSchema schema) {
            return schema.categoryNames;
        }

        public static int getReservedCount(MemInfoSchema schema) {
            return schema.reservedCount;
        }

        public static int getStatCount(MemInfoSchema schema) {
            return schema.statCount;
        }

        public static int getCategoryCount(MemInfoSchema schema) {
            return schema.categoryCount;
        }

        /**
         * Private, so instances are only created from within MemInfoUtils, as initSchema does.
         */
        private MemInfoSchema(String[] categoryNames, String[] statNames, int reservedCount) {
            this.categoryNames = categoryNames;
            this.statNames = statNames;
            this.reservedCount = reservedCount;
            this.categoryCount = categoryNames.length;
            this.activeCategoryCount = this.categoryCount - this.reservedCount;
            this.statCount = statNames.length;
            indexByName = new HashMap();

            for(int i = 0; i < this.statCount; ++i) {
                indexByName.put(statNames[i], i);
            }

        }

        public static int findStatIndex(MemInfoSchema schema, String statName) {
            return schema.lookupStatIndex(statName);
        }

        public static String findCategoryName(MemInfoSchema schema, int categoryIndex) {
            return schema.lookupCategoryName(categoryIndex);
        }

        private int lookupStatIndex(String statName) {
            Object index = indexByName.get(statName);
            // Returns -1 for a name not in the stat list; for example "Rss" is missing from the
            // Swapped list.
            return index != null ? (Integer)index : -1;
        }


        /**
         * Falls back to "???" for an index outside 0 to categoryCount - 1 or for a null entry, so
         * a JSON key is never null.
         */
        private String lookupCategoryName(int categoryIndex) {
            String name = "???";
            if (categoryIndex >= 0 && categoryIndex < this.categoryCount) {
                String name2 = this.categoryNames[categoryIndex];
                if (name2 != null) {
                    name = name2;
                }
            }

            return name;
        }
    }

    /**
     * Returns an empty JSONObject instead of throwing when the schema is invalid or when anything
     * fails while the result is built. That includes an otherStats array shorter than
     * categoryCount * statCount.
     */
    public JSONObject getMemInfoJson() {
        if(!isSchemaValid()) {
            Log.d("Apm", "MemInfoUtils: schema invalid, skip collection");
            return new JSONObject();
        }
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        // Buffers must be sized before collectMemoryValues fills them, and collectMemoryValues
        // must run before the lines below, which read otherValues, totalValues and otherStats.
        allocateBuffers();
        collectMemoryValues(memoryInfo);

        try {
            JSONObject result = new JSONObject();
            result.put("Native Heap", buildStatJson(nativeValues));
            result.put("Dalvik Heap", buildStatJson(dalvikValues));
            // The per-category sections and "Unknown" are written only when otherStats was read
            // and is non-empty; otherwise the result has just "Native Heap", "Dalvik Heap" and
            // "Total".
            if(otherStats != null && otherStats.length > 0) {
                // Unknown = other values minus the reserved categories
                unknownValues = Arrays.copyOf(otherValues, otherValues.length);
                for(int category = 0; category < reservedCount; category++) {
                    int[] stats = new int[statCount];
                    for(int statIdx = 0; statIdx < statCount; statIdx++) {
                        int value = otherStats[category * statCount + statIdx];
                        stats[statIdx] = value;
                        // An unreadable (-1) other value stays -1, so it is still dropped from
                        // "Unknown". For example, other Pss 30000 minus reserved Pss entries
                        // summing to 26000 gives an Unknown Pss of 4000.
                        if(unknownValues[statIdx] != -1) {
                            unknownValues[statIdx] = unknownValues[statIdx] - value;
                        }
                    }
                    result.put(MemInfoSchema.findCategoryName(schema, category), buildStatJson(stats));
                }
                result.put("Unknown", buildStatJson(unknownValues));
            }
            result.put("Total", buildStatJson(totalValues));

            if(otherStats != null && otherStats.length > 0) {
                // Categories from reservedCount to the end are written after "Total" and are not
                // subtracted from "Unknown".
                for(int category = reservedCount; category < MemInfoSchema.getCategoryCount(schema); category++) {
                    int[] stats = new int[statCount];
                    for(int statIdx = 0; statIdx < statCount; statIdx++) {
                        stats[statIdx] = otherStats[category * statCount + statIdx];
                    }
                    result.put(MemInfoSchema.findCategoryName(schema, category), buildStatJson(stats));
                }
            }
            return result;
        } catch (Exception e) {
            // Any failure throws away the partly built object.
            return new JSONObject();
        }
    }

    private void collectMemoryValues(Debug.MemoryInfo memoryInfo) {
        // Pss, PrivateDirty and SharedDirty come from public fields. Any other stat is read by
        // reflection from a field named by the heap prefix plus the stat name, so "SwappablePss"
        // becomes "dalvikSwappablePss", "nativeSwappablePss" and "otherSwappablePss", each giving
        // -1 if absent.
        for(int heapIdx = 0; heapIdx < statCount; heapIdx++) {
            String statField = MemInfoSchema.getStatNames(schema)[heapIdx];
            if(TextUtils.equals(statField, "Pss")) {
                dalvikValues[heapIdx] = memoryInfo.dalvikPss;
                nativeValues[heapIdx] = memoryInfo.nativePss;
                otherValues[heapIdx] = memoryInfo.otherPss;
            } else if(TextUtils.equals(statField, "PrivateDirty")) {
                dalvikValues[heapIdx] = memoryInfo.dalvikPrivateDirty;
                nativeValues[heapIdx] = memoryInfo.nativePrivateDirty;
                otherValues[heapIdx] = memoryInfo.otherPrivateDirty;
            } else if(TextUtils.equals(statField, "SharedDirty")) {
                dalvikValues[heapIdx] = memoryInfo.dalvikSharedDirty;
                nativeValues[heapIdx] = memoryInfo.nativeSharedDirty;
                otherValues[heapIdx] = memoryInfo.otherSharedDirty;
            } else {
                // fall into use reflect
                dalvikValues[heapIdx] = readMemoryField("dalvik" + MemInfoSchema.getStatNames(schema)[heapIdx], memoryInfo);
                nativeValues[heapIdx] = readMemoryField("native" + MemInfoSchema.getStatNames(schema)[heapIdx], memoryInfo);
                otherValues[heapIdx] = readMemoryField("other" + MemInfoSchema.getStatNames(schema)[heapIdx], memoryInfo);
            }
        }

        // Totals run in a separate pass because the Pss total needs SwappedOutPss, which sits at a
        // later index and is only filled by the loop above.
        for(int heapIdx = 0; heapIdx < statCount; heapIdx++) {
            // 对Pss进行特殊处理。Pss+SwappedOutPss即为求总之和
            if(TextUtils.equals(MemInfoSchema.getStatNames(schema)[heapIdx], "Pss")) {
                // For example, Pss of 10000, 20000 and 30000 with SwappedOutPss of -1, 500 and 0
                // gives a total of 60500, since an unreadable swapped value counts as 0.
                int swappedOutPssIdx = MemInfoSchema.findStatIndex(schema, "SwappedOutPss");
                if(swappedOutPssIdx != -1) {
                    int dalvikSwappedPss = dalvikValues[swappedOutPssIdx] == -1 ? 0 : dalvikValues[swappedOutPssIdx];
                    int nativeSwappedPss = nativeValues[swappedOutPssIdx] == -1 ? 0 : nativeValues[swappedOutPssIdx];
                    int otherSwappedPss = otherValues[swappedOutPssIdx] == -1 ? 0 : otherValues[swappedOutPssIdx];
                    totalValues[heapIdx] = dalvikValues[heapIdx] + nativeValues[heapIdx] + otherValues[heapIdx] +
                            dalvikSwappedPss + nativeSwappedPss + otherSwappedPss;
                } else {
                    totalValues[heapIdx] = dalvikValues[heapIdx] + nativeValues[heapIdx] + otherValues[heapIdx];
                }
            } else if(dalvikValues[heapIdx] == -1 || nativeValues[heapIdx] == -1 || otherValues[heapIdx] == -1) {
                totalValues[heapIdx] = -1;
            } else {
                totalValues[heapIdx] = dalvikValues[heapIdx] + nativeValues[heapIdx] + otherValues[heapIdx];
            }
        }

        try {
            // Looked up on the runtime class of memoryInfo; a missing or inaccessible field leaves
            // an empty array rather than null.
            Field otherStatsField = memoryInfo.getClass().getDeclaredField("otherStats");
            otherStatsField.setAccessible(true);
            otherStats = (int[]) otherStatsField.get(memoryInfo);
        } catch (NoSuchFieldException e) {
            otherStats = new int[0];
        } catch (IllegalAccessException e) {
            otherStats = new int[0];
        }
    }


    /**
     * Reads a named int field of MemoryInfo by reflection, including non-public ones, and returns
     * -1 if the field does not exist or cannot be accessed.
     */
    private int readMemoryField(String fieldName, Debug.MemoryInfo memoryInfo) {
        int readedValue = -1;
        try {
            Field field = Debug.MemoryInfo.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            readedValue = field.getInt(memoryInfo);
        } catch (NoSuchFieldException e) {
            readedValue = -1;
        } catch (IllegalAccessException e) {
            readedValue = -1;
        }
        return readedValue;
    }

    /**
     * Adds one entry per stat name in schema order, skipping any -1. The values array must have at
     * least as many entries as there are stat names.
     */
    private JSONObject buildStatJson(int[] values) throws JSONException{
        JSONObject jsonObject = new JSONObject();
        for(int i = 0; i < MemInfoSchema.getStatNames(schema).length; i++) {
            String item = MemInfoSchema.getStatNames(schema)[i];
            int value = values[i];
            if(value != -1) {
                jsonObject.put(item, value);
            }
        }
        return jsonObject;
    }
}
