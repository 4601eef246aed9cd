// Stand-in for the host platform's HRImageUrlUtil.
package kd.hr.hbp.common.util;

import kd.bos.url.UrlService;

public class HRImageUrlUtil {
    public static String getImageFullUrl(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : UrlService.getDomainContextUrl() + "/" + path;
    }
}
