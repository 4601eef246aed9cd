// Stand-in for the host platform's UrlService.
package kd.bos.url;

public class UrlService {
    public static String getDomainContextUrl() {
        // Always this local address, not the host's configured domain.
        return "http://localhost:8080/ierp";
    }
}
