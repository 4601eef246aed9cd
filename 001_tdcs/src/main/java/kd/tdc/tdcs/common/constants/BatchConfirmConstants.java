/*
 * Two string keys: an operation parameter name and a cache key.
 */
package kd.tdc.tdcs.common.constants;

public interface BatchConfirmConstants {

    String OP_PARAM_ISOPCANCEL = "isopcancel";

    String CACHE_FAILPKID = "failpkid";
}
