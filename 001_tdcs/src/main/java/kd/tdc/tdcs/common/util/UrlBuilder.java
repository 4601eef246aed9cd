/*
 * Builds a URL by appending to one StringBuilder in call order. It starts with the trimmed context
 * path, "/?formId=" and the trimmed form id, then adds "&key=value" for each setParameter call;
 * builder returns the text so far.
 */
package kd.tdc.tdcs.common.util;

/**
 * 构建URL地址
 */
public class UrlBuilder {

    private static final char PARAMETER_PREFIX_SEGMENT = '&';
    private static final char PARAMETER_SUFFIX_SEGMENT = '=';
    private static final String PREFIX_FORM_ID = "/?formId=";

    private final StringBuilder urlStrBuilder;

    /**
     * URL地址的构建其实就是进行字符串的拼接
     *
     * @param domainContextUrl 域上下文路径
     * @param formId           标识单据页面FormId的入参
     */
    public UrlBuilder(final String domainContextUrl, final String formId) {
        // A null context path or form id fails here with NullPointerException at trim.
        urlStrBuilder = new StringBuilder(domainContextUrl.trim());
        // 拼接formId
        urlStrBuilder.append(PREFIX_FORM_ID);
        urlStrBuilder.append(formId.trim());
    }

    /**
     * 设置参数
     *
     * @param parameterKey   参数Key
     * @param parameterValue 参数值
     * @return 构建者对象
     */
    public UrlBuilder setParameter(final String parameterKey, final String parameterValue) {
        // Example: setParameter(" a ", "1") appends "&a=1". The formId part already opened the
        // query, so every parameter begins with &. Keys and values are only trimmed; no characters
        // are escaped.
        urlStrBuilder.append(PARAMETER_PREFIX_SEGMENT);
        urlStrBuilder.append(parameterKey.trim());
        urlStrBuilder.append(PARAMETER_SUFFIX_SEGMENT);
        urlStrBuilder.append(parameterValue.trim());
        return this;
    }

    /**
     * 构建URL地址
     *
     * @return 构建完成的URL
     */
    public String builder() {
        return urlStrBuilder.toString();
    }

}
