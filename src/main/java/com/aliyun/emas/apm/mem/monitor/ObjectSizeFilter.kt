/*
 * Flags large heap objects during shark heap analysis. As an ObjectInspector it adds a leaking
 * reason, and as a leaking-object filter it selects matches; both paths use one size threshold.
 * Primitive arrays are measured by their byte size. Class instances are measured by shallow size,
 * and Bitmap instances also add their sizeMap entry, looked up by object id. A non-positive
 * thresholdBytes falls back to 1 MiB.
 */
package com.aliyun.emas.apm.mem.monitor

import shark.FilteringLeakingObjectFinder
import shark.HeapObject
import shark.ObjectInspector
import shark.ObjectReporter

class ObjectSizeFilter(private val sizeMap: Map<Long, Int>, private val thresholdBytes: Int) :
    ObjectInspector, FilteringLeakingObjectFinder.LeakingObjectFilter {
    private fun getThreshold(): Int {
        // Example: thresholdBytes of 0 or -5 gives 1048576; a threshold of 500000 is used as
        // given.
        return if (thresholdBytes <= 0) DEFAULT_THRESHOLD_MEG else thresholdBytes
    }

    override fun inspect(reporter: ObjectReporter) {
        val heapObject = reporter.heapObject
        val primitiveArray = heapObject.asPrimitiveArray
        if (primitiveArray != null && primitiveArray.byteSize >= getThreshold()) {
            reporter.leakingReasons.add("Large object used " + primitiveArray.byteSize + " bytes")
        } else if (heapObject is HeapObject.HeapInstance) {
            val heapInstance = heapObject as HeapObject.HeapInstance
            var byteSize = heapInstance.byteSize
            if (heapInstance.instanceOf("android.graphics.Bitmap")) {
                val bmpSize = sizeMap[heapObject.objectId]
                // A Bitmap missing from sizeMap adds 0, so it is judged by shallow size alone.
                byteSize += bmpSize ?: 0
            }
            if (byteSize >= getThreshold()) {
                reporter.leakingReasons.add("Large object used $byteSize bytes")
            }
        }
    }

    /**
     * Mirrors the size rules of inspect as a yes/no answer. Class objects and object arrays always
     * return false.
     */
    override fun isLeakingObject(heapObject: HeapObject): Boolean {
        val primitiveArray = heapObject.asPrimitiveArray
        if (primitiveArray != null) {
            return primitiveArray.byteSize >= getThreshold()
        }
        if (heapObject is HeapObject.HeapInstance) {
            val heapInstance = heapObject as HeapObject.HeapInstance
            if (heapInstance.instanceOf("android.graphics.Bitmap")) {
                val bmpSize = sizeMap[heapObject.objectId]
                var byteSize = heapInstance.byteSize
                byteSize += bmpSize ?: 0
                return byteSize >= getThreshold()
            }
            // Non-Bitmap instances count only their own fields' bytes, not the objects they
            // reference.
            return heapInstance.byteSize >= getThreshold()
        }
        return false
    }

    companion object {
        private const val DEFAULT_THRESHOLD_MEG = 1024 * 1024
    }
}
