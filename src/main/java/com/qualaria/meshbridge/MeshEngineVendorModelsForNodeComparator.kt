/*
 * Compares map entries only by Int key, lowest key first.
 */
package com.qualaria.meshbridge

class MeshEngineVendorModelsForNodeComparator<T> : Comparator<Map.Entry<Int, *>> {
    override fun compare(a: Map.Entry<Int, *>, b: Map.Entry<Int, *>): Int =
        compareValues(a.key, b.key)
}
